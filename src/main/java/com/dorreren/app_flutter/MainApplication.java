/*
 * Holds process-wide state that is set once when the process starts: the application context, the
 * prepared preferences, a greenDAO session on download.db and FlutterBoost. The static getters
 * serve code that has no Context of its own, and they return null until onCreate has run.
 */
package com.dorreren.app_flutter;

import android.app.Application;
import android.content.Context;

import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.idlefish.flutterboost.FlutterBoost;
import com.mitevex.app_flutter.greendao.DaoMaster;
import com.mitevex.app_flutter.greendao.DaoSession;

public class MainApplication extends Application {
    private static Context context;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SharedPrefUtil.init(this);
        // Opens download.db for writing on the main thread. Every caller of getDbDaoSession then
        // shares this one session.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "download.db").getWritableDb()).newSession();
        FlutterBoost.instance().setup(this);
    }

    public static Context getContext() {
        return context;
    }

    public static DaoSession getDbDaoSession() {
        return daoSession;
    }
}
