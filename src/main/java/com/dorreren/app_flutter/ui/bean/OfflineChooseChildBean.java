/*
 * Mutable holder for one video row. It has a no-argument constructor for filling by setters and an
 * 18-argument constructor in field order. total, fileType and bitrate are strings here, while
 * PolyvDownloadInfo keeps them as numbers, so moving data between the two types needs conversion.
 * fileType and status can be written but not read, since neither has a getter. No value is checked
 * or defaulted, so any value not passed stays null or 0.
 */
package com.dorreren.app_flutter.ui.bean;

/**
 * One video of the chooser or of the cached list.
 */
public class OfflineChooseChildBean {
    private String offline_videoName;
    private String offline_img;
    private long offline_fileSize;
    /**
     * offlineVideoSouce, videoSource and ccVideoSource are three separate fields, taken as the
     * 4th, 15th and 16th constructor arguments.
     */
    private String offlineVideoSouce;
    private String offline_duration;
    /**
     * percent is a long but total is a String, so total must be parsed before any progress ratio
     * can be computed.
     */
    private long percent;
    private String total;
    /**
     * Write-only: the constructor and setFileType store it, but nothing in this class reads it
     * back.
     */
    private String fileType;
    private String bitrate;
    private String classId;
    private String className;
    private String courseName;
    private String courseId;
    private String myClassId;
    private String videoSource;
    private String ccVideoSource;
    /**
     * Write-only as well: there is no getStatus, so nothing outside this class can read the status
     * back.
     */
    private int status;
    private String videoId;

    /**
     * Leaves every field at its default: null strings and 0 numbers.
     */
    public OfflineChooseChildBean() {
    }

    /**
     * Most neighbouring parameters are Strings, so a swapped pair compiles. Callers must follow
     * the parameter order exactly.
     */
    public OfflineChooseChildBean(String offline_videoName, String offline_img, long offline_fileSize, String offlineVideoSouce,
                                  String offline_duration, long percent, String total, String fileType, String bitrate,
                                  String classId, String className, String courseName, String courseId, String myClassId,
                                  String videoSource, String ccVideoSource, int status, String videoId) {
        this.offline_videoName = offline_videoName;
        this.offline_img = offline_img;
        this.offline_fileSize = offline_fileSize;
        this.offlineVideoSouce = offlineVideoSouce;
        this.offline_duration = offline_duration;
        this.percent = percent;
        this.total = total;
        this.fileType = fileType;
        this.bitrate = bitrate;
        this.classId = classId;
        this.className = className;
        this.courseName = courseName;
        this.courseId = courseId;
        this.myClassId = myClassId;
        this.videoSource = videoSource;
        this.ccVideoSource = ccVideoSource;
        this.status = status;
        this.videoId = videoId;
    }

    public String getOffline_videoName() {
        return offline_videoName;
    }

    public void setOffline_videoName(String offline_videoName) {
        this.offline_videoName = offline_videoName;
    }

    public String getOffline_img() {
        return offline_img;
    }

    public void setOffline_img(String offline_img) {
        this.offline_img = offline_img;
    }

    public long getOffline_fileSize() {
        return offline_fileSize;
    }

    public void setOffline_fileSize(long offline_fileSize) {
        this.offline_fileSize = offline_fileSize;
    }

    public String getOfflineVideoSouce() {
        return offlineVideoSouce;
    }

    public void setOfflineVideoSouce(String offlineVideoSouce) {
        this.offlineVideoSouce = offlineVideoSouce;
    }

    public String getOffline_duration() {
        return offline_duration;
    }

    public void setOffline_duration(String offline_duration) {
        this.offline_duration = offline_duration;
    }

    public long getPercent() {
        return percent;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    public String getMyClassId() {
        return myClassId;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
