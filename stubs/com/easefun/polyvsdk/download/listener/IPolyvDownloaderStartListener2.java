/*
 * Stand-in for the Polyv download SDK, which no registry serves: a working replacement with only
 * the members this app calls. Listener of a download, called on the main thread.
 */
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderStartListener2 {
    void onStart();
}
