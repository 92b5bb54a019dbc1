/*
 * Stand-in for the CC (bokecc) download SDK, which no registry serves: a working replacement with
 * only the members this app calls. The record of one CC download.
 */
package com.bokecc.sdk.mobile.download;

public class VodDownloadBean {
    private final String videoId;
    private final String fileName;
    private volatile int status;
    private final String format;
    private volatile long start;
    private volatile long end;

    /**
     * status: 100 waiting, 200 downloading, 300 paused, 400 downloaded, 500 failed; start and end
     * are the bytes done and the bytes in all.
     */
    public VodDownloadBean(String videoId, String fileName, int status, String format, long start, long end) {
        this.videoId = videoId;
        this.fileName = fileName;
        this.status = status;
        this.format = format;
        this.start = start;
        this.end = end;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFormat() {
        return format;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    void setProgress(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
