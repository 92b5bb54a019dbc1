/*
 * Reports the free space on the primary external storage as display text.
 */
package com.dorreren.app_flutter.player;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.dorreren.app_flutter.uitl.FormatterUtils;

public class PolyvStorageUtils {

    /**
     * The free space of external storage, formatted, e.g. 12.3 GB.
     */
    public static String getExternalStorageLastSize(Context context) {
        // getAvailableBytes counts only the blocks an app may use, which can be fewer than all the
        // free blocks.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return FormatterUtils.getFormatterFileSize(context, statFs.getAvailableBytes());
    }
}
