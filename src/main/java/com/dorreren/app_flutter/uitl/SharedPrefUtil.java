/*
 * Gives all callers one shared handle on the SharedPreferences file named
 * "FlutterSharedPreferences". init must store a Context before getInstance is called, or
 * getInstance throws. The first getInstance opens the file and creates one Editor. Both are kept
 * in statics and handed out through spu and editor.
 */
package com.dorreren.app_flutter.uitl;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {
    private static SharedPrefUtil instance = new SharedPrefUtil();
    private static Context mContext;
    private static final String fileName = "FlutterSharedPreferences";
    static SharedPreferences prefs;
    static SharedPreferences.Editor saveEditor;

    /**
     * Some keys carry the "flutter." prefix and others do not, so they are separate entries in the
     * same file.
     */
    public static String USER_INFO = "flutter.USER_INFO";
    public static String BASE_IMAGE_URL = "flutter.BASE_IMAGE_URL";
    public static String THEME_COLOR = "flutter.THEME_COLOR";
    public static String CURRENT_CLASS_SUM = "CURRENT_CLASS_SUM";
    public static String ALLOW_WIFI_DOWNLOAD = "flutter.ALLOW_WIFI_DOWNLOAD";
    public static String IS_TIPS_MOBILENET_DOWNLOAD = "IS_TIPS_MOBILENET_DOWNLOAD";
    public static String PLAYER_TYPE = "flutter.PLAYER_TYPE";

    public static void init(Context context) {
        mContext = context;
    }

    public static SharedPrefUtil getInstance() {
        if (mContext == null) {
            throw new IllegalArgumentException("未初始化");
        }
        // The file and editor are opened only once; a later init with another Context does not
        // reopen them.
        if (prefs == null) {
            prefs = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // One Editor is shared by every caller, so edits from different places pile up in it
            // until someone commits or applies.
            saveEditor = prefs.edit();
        }
        return instance;
    }

    public SharedPreferences spu() {
        return prefs;
    }

    public SharedPreferences.Editor editor() {
        return saveEditor;
    }
}
