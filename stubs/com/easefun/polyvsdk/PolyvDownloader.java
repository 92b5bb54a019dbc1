/*
 * Stand-in for the Polyv download SDK, which no registry serves: a working replacement with only
 * the members this app calls. One video download: started, it waits for a place in the
 * manager's pool, then fetches the video from the video host into its file, resuming where the file
 * ends. Listeners are called on the main thread.
 */
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderSpeedListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStopListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderWaitingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Future;

import stubserver.VideoHost;

public class PolyvDownloader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String vid;
    private final String fileName;
    private final Object fileLock = new Object();
    private volatile Object run;
    private volatile Object stopped;
    private volatile boolean waiting;
    private Future<?> task;
    private IPolyvDownloaderProgressListener2 progressListener;
    private IPolyvDownloaderSpeedListener speedListener;
    private IPolyvDownloaderStartListener2 startListener;
    private IPolyvDownloaderWaitingListener waitingListener;
    private IPolyvDownloaderStopListener stopListener;

    PolyvDownloader(String vid, int bitrate, int fileType) {
        this.vid = vid;
        this.fileName = vid + "_" + bitrate + "_" + fileType + ".mp4";
    }

    private File file() {
        return new File(Environment.getExternalStorageDirectory() + "/polyvdownload", fileName);
    }

    public synchronized void start(Context context) {
        if (run != null) {
            return;
        }
        final Object token = run = new Object();
        waiting = true;
        MAIN.post(() -> {
            if (waitingListener != null) {
                waitingListener.onEnterWaiting();
            }
        });
        task = PolyvDownloaderManager.POOL.submit(() -> download(token));
    }

    public synchronized void stop() {
        if (run == null) {
            return;
        }
        stopped = run;
        run = null;
        waiting = false;
        task.cancel(false);
        MAIN.post(() -> {
            if (stopListener != null) {
                stopListener.onStop();
            }
        });
    }

    public boolean isDownloading() {
        return run != null && !waiting;
    }

    boolean isWaiting() {
        return run != null && waiting;
    }

    /**
     * Stops the download and deletes its file.
     */
    public boolean delete() {
        stop();
        synchronized (fileLock) {
            return file().delete();
        }
    }

    public boolean deleteVideo() {
        return delete();
    }

    private void download(final Object token) {
        synchronized (fileLock) {
            if (run != token) {
                return;
            }
            waiting = false;
            MAIN.post(() -> {
                if (startListener != null) {
                    startListener.onStart();
                }
            });
            final long[] lastTick = {System.currentTimeMillis(), 0};
            try {
                final File file = file();
                boolean whole = VideoHost.fetch(vid, file, (done, total) -> {
                    MAIN.post(() -> {
                        // Progress that was on its way when the download stopped is dropped.
                        if (stopped != token && progressListener != null) {
                            progressListener.onDownload(done, total);
                        }
                    });
                    long now = System.currentTimeMillis();
                    if (now - lastTick[0] >= 1000) {
                        final int speed = (int) ((done - lastTick[1]) * 1000 / (now - lastTick[0]));
                        lastTick[0] = now;
                        lastTick[1] = done;
                        MAIN.post(() -> {
                            if (stopped != token && speedListener != null) {
                                speedListener.onSpeed(speed);
                            }
                        });
                    }
                    return run == token;
                });
                if (whole && finish(token)) {
                    final int length = (int) file.length();
                    MAIN.post(() -> {
                        if (progressListener != null) {
                            progressListener.onDownloadSuccess(length);
                        }
                    });
                }
            } catch (IOException e) {
                if (finish(token)) {
                    final PolyvDownloaderErrorReason reason = new PolyvDownloaderErrorReason(e instanceof FileNotFoundException
                            ? PolyvDownloaderErrorReason.ErrorType.HTTP_ERROR : PolyvDownloaderErrorReason.ErrorType.IO_ERROR, e);
                    MAIN.post(() -> {
                        if (progressListener != null) {
                            progressListener.onDownloadFail(reason);
                        }
                    });
                }
            }
        }
    }

    /**
     * Ends this run unless a stop came first.
     */
    private synchronized boolean finish(Object token) {
        if (run != token) {
            return false;
        }
        run = null;
        return true;
    }

    public void setPolyvDownloadProressListener2(IPolyvDownloaderProgressListener2 listener) {
        progressListener = listener;
    }

    public void setPolyvDownloadSpeedListener(IPolyvDownloaderSpeedListener listener) {
        speedListener = listener;
    }

    public void setPolyvDownloadStartListener2(IPolyvDownloaderStartListener2 listener) {
        startListener = listener;
    }

    public void setPolyvDownloadWaitingListener(IPolyvDownloaderWaitingListener listener) {
        waitingListener = listener;
    }

    public void setPolyvDownloadStopListener(IPolyvDownloaderStopListener listener) {
        stopListener = listener;
    }
}
