/*
 * Download states of a video, each carrying a numeric code from 100 to 500.
 */
package com.dorreren.app_flutter.service;

/**
 * <p>下载视频的状态<p>
 */
public enum DownloadStatus {
    WAITED(100), DOWNLOADING(200), PAUSE(300), DOWNLOADED(400),DOWNLOADFAIL(500);
    public int status;

    private DownloadStatus(int status) {
        this.status = status;
    }
}
