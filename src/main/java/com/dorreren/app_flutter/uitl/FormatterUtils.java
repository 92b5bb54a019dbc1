package com.dorreren.app_flutter.uitl;

import android.content.Context;
import android.text.format.Formatter;

public class FormatterUtils {

    /**
     * A byte count as the system writes sizes, e.g. 1.5 MB.
     */
    public static String getFormatterFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
