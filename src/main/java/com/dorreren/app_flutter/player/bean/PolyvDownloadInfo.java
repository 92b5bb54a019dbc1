/*
 * Mutable record with one field per stored value, a no-argument constructor and full getters and
 * setters. The 18-argument constructor fills everything except id and donwloadErrorMessage, which
 * are set only through their setters. status is compared with DownloadStatus values elsewhere:
 * OfflineActivity lists the rows whose status is DOWNLOADING or PAUSE, and CcDownloadManager
 * pauses or resumes a CC task by it. ccVideoSource links a row to its CC task.
 */
package com.dorreren.app_flutter.player.bean;

/**
 * One video download: a row of table POLYV_DOWNLOAD_INFO (greenDAO entity, see PolyvDownloadInfoDao).
 */
public class PolyvDownloadInfo {
    /**
     * A nullable Long. It is null in any object built by either constructor, and within this class
     * only setId gives it a value.
     */
    private Long id;
    private String vid;
    private String duration;
    private long filesize;
    private int bitrate;
    private String title;
    private long percent;
    private long total;
    /**
     * PolyvErrorMessageUtils treats 0 as a video and any other value as a file when it words the
     * error.
     */
    private int fileType;
    /**
     * Holds a DownloadStatus status value. Rows that are neither DOWNLOADING nor PAUSE are left
     * off the in-progress screen.
     */
    private int status;
    private String videoId;
    private String imgPath;
    private String className;
    private String classId;
    private String courseName;
    private String courseId;
    private String myClassID;
    private String videoSource;
    /**
     * CcDownloadManager finds the CC task for this row by comparing the task's video id with this
     * value. It must therefore equal the video id the task was started with, or pause and resume
     * reach no task.
     */
    private String ccVideoSource;
    /**
     * Neither constructor sets it; only setDonwloadErrorMessage fills it. The misspelled name is
     * also used by the getter and the setter.
     */
    private String donwloadErrorMessage;

    /**
     * Leaves every field at its default: null references and 0 numbers.
     */
    public PolyvDownloadInfo() {
    }

    /**
     * Many neighbouring parameters share a type (String, long, int), so a swapped pair compiles
     * without warning. Arguments must follow the field order exactly.
     */
    public PolyvDownloadInfo(String vid, String duration, long filesize, int bitrate, String title, long percent, long total, int fileType, int status, String videoId, String imgPath, String className, String classId, String courseName, String courseId, String myClassID, String videoSource, String ccVideoSource) {
        this.vid = vid;
        this.duration = duration;
        this.filesize = filesize;
        this.bitrate = bitrate;
        this.title = title;
        this.percent = percent;
        this.total = total;
        this.fileType = fileType;
        this.status = status;
        this.videoId = videoId;
        this.imgPath = imgPath;
        this.className = className;
        this.classId = classId;
        this.courseName = courseName;
        this.courseId = courseId;
        this.myClassID = myClassID;
        this.videoSource = videoSource;
        this.ccVideoSource = ccVideoSource;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPercent() {
        return percent;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getMyClassID() {
        return myClassID;
    }

    public void setMyClassID(String myClassID) {
        this.myClassID = myClassID;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getCcVideoSource() {
        return ccVideoSource;
    }

    public void setCcVideoSource(String ccVideoSource) {
        this.ccVideoSource = ccVideoSource;
    }

    public String getDonwloadErrorMessage() {
        return donwloadErrorMessage;
    }

    public void setDonwloadErrorMessage(String donwloadErrorMessage) {
        this.donwloadErrorMessage = donwloadErrorMessage;
    }
}
