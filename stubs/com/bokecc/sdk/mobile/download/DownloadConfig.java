/*
 * Stand-in for the CC (bokecc) download SDK, which no registry serves: a working replacement with
 * only the members this app calls. What to download: the video id and the file name it gets.
 */
package com.bokecc.sdk.mobile.download;

public class DownloadConfig {
    private final String videoId;
    private final String fileName;

    /**
     * Account, definition, mode, key and path arguments are accepted as the app passes them; the
     * stand-in needs only the video id and the file name.
     */
    public DownloadConfig(String videoId, String userId, String fileName, int definition, int mode, String apiKey, int encrypt, String path) {
        this.videoId = videoId;
        this.fileName = fileName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getFileName() {
        return fileName;
    }
}
