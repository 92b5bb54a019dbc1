/*
 * Stand-in for the Polyv download SDK, which no registry serves: a working replacement with only
 * the members this app calls. Listener of a download, called on the main thread.
 */
package com.easefun.polyvsdk.download.listener;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

public interface IPolyvDownloaderProgressListener2 {
    void onDownload(long current, long total);

    void onDownloadSuccess(int totalLength);

    void onDownloadFail(PolyvDownloaderErrorReason errorReason);
}
