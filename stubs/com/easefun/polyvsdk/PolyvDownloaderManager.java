/*
 * Stand-in for the Polyv download SDK, which no registry serves: a working replacement with only
 * the members this app calls. Holds one downloader per video, bitrate and file type, and
 * the pool they run in: a download past the pool's size waits.
 */
package com.easefun.polyvsdk;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PolyvDownloaderManager {
    static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Map<String, PolyvDownloader> downloaders = new ConcurrentHashMap<>();

    public static String getKey(String vid, int bitrate, int fileType) {
        return vid + "_" + bitrate + "_" + fileType;
    }

    public static PolyvDownloader getPolyvDownloader(String vid, int bitrate) {
        return getPolyvDownloader(vid, bitrate, 0);
    }

    public static PolyvDownloader getPolyvDownloader(String vid, int bitrate, int fileType) {
        return downloaders.computeIfAbsent(getKey(vid, bitrate, fileType), key -> new PolyvDownloader(vid, bitrate, fileType));
    }

    public static boolean isWaitingDownload(String vid, int bitrate) {
        return isWaitingDownload(vid, bitrate, 0);
    }

    public static boolean isWaitingDownload(String vid, int bitrate, int fileType) {
        PolyvDownloader downloader = downloaders.get(getKey(vid, bitrate, fileType));
        return downloader != null && downloader.isWaiting();
    }

    /**
     * Lets the downloader go and hands it back, so that the caller can stop or delete it.
     */
    public static PolyvDownloader clearPolyvDownload(String vid, int bitrate) {
        return clearPolyvDownload(vid, bitrate, 0);
    }

    public static PolyvDownloader clearPolyvDownload(String vid, int bitrate, int fileType) {
        PolyvDownloader downloader = downloaders.remove(getKey(vid, bitrate, fileType));
        return downloader != null ? downloader : new PolyvDownloader(vid, bitrate, fileType);
    }

    /**
     * Starts the downloaders of these keys (see getKey).
     */
    public static void startUnfinished(List<String> keys, Context context) {
        for (String key : keys) {
            int fileTypeAt = key.lastIndexOf('_');
            int bitrateAt = key.lastIndexOf('_', fileTypeAt - 1);
            getPolyvDownloader(key.substring(0, bitrateAt), Integer.parseInt(key.substring(bitrateAt + 1, fileTypeAt)),
                    Integer.parseInt(key.substring(fileTypeAt + 1))).start(context);
        }
    }
}
