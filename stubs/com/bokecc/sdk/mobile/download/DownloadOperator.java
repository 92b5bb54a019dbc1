/*
 * Stand-in for the CC (bokecc) download SDK, which no registry serves: a working replacement with
 * only the members this app calls. One download task: it fetches the video from the video host
 * into its file on a thread of its own, resuming where the file ends.
 */
package com.bokecc.sdk.mobile.download;

import java.io.File;
import java.io.IOException;

import stubserver.VideoHost;

public class DownloadOperator {
    private final VodDownloadBean bean;
    private final File file;
    private volatile Object run;

    public DownloadOperator(VodDownloadBean bean, File file) {
        this.bean = bean;
        this.file = file;
    }

    public VodDownloadBean getVodDownloadBean() {
        return bean;
    }

    public synchronized void start() {
        if (run != null) {
            return;
        }
        final Object token = run = new Object();
        bean.setStatus(200);
        new Thread(() -> download(token)).start();
    }

    public synchronized void pause() {
        run = null;
        if (bean.getStatus() == 200) {
            bean.setStatus(300);
        }
    }

    private void download(Object token) {
        synchronized (file) {
            if (run != token) {
                return;
            }
            try {
                if (VideoHost.fetch(bean.getVideoId(), file, (done, total) -> {
                    bean.setProgress(done, total);
                    return run == token;
                })) {
                    bean.setStatus(400);
                }
            } catch (IOException e) {
                bean.setStatus(500);
            }
            synchronized (this) {
                if (run == token) {
                    run = null;
                }
            }
        }
    }
}
