package com.dorreren.app_flutter.uitl;

import android.os.Environment;

import java.io.File;

public class MultiUtils {

    /**
     * Makes the folder on external storage where CC downloads land, and returns it.
     */
    public static File createDownloadPath() {
        File folder = new File(Environment.getExternalStorageDirectory(), "HuodeDownload");
        folder.mkdirs();
        return folder;
    }
}
