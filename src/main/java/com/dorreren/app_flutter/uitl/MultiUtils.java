package com.dorreren.app_flutter.uitl;

import android.os.Environment;

import java.io.File;

public class MultiUtils {

    /**
     * Makes the folder on external storage where CC downloads land.
     */
    public static void createDownloadPath() {
        new File(Environment.getExternalStorageDirectory(), "HuodeDownload").mkdirs();
    }
}
