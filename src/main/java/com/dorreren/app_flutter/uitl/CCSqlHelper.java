/*
 * Wraps one SQLite file, cc_download.db, with the table CC_DOWNLOAD_INFO keyed by VIDEO_ID. A
 * lazily created, process-wide instance built on the application context serves all callers.
 * saveDownloadInfo upserts a whole VodDownloadBean, getDownloadInfo rebuilds one by column
 * position, and deleteDownloadFile drops a row. The column order in onCreate and the indexes read
 * back must stay in step.
 */
package com.dorreren.app_flutter.uitl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bokecc.sdk.mobile.download.VodDownloadBean;

/**
 * Keeps the CC download records: video id, file name, status, format and the bytes done of all.
 */
public class CCSqlHelper extends SQLiteOpenHelper {
    private static final String TABLE = "CC_DOWNLOAD_INFO";
    private static CCSqlHelper instance;

    private CCSqlHelper(Context context) {
        super(context, "cc_download.db", null, 1);
    }

    public static synchronized CCSqlHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context because the singleton lives as long as the process, so
            // it keeps no activity alive.
            instance = new CCSqlHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the cursor indexes 1 to 5 that getDownloadInfo reads.
        db.execSQL("CREATE TABLE " + TABLE + " (VIDEO_ID TEXT PRIMARY KEY, FILE_NAME TEXT, STATUS INTEGER, FORMAT TEXT, START INTEGER, END INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveDownloadInfo(VodDownloadBean bean) {
        ContentValues values = new ContentValues();
        values.put("VIDEO_ID", bean.getVideoId());
        values.put("FILE_NAME", bean.getFileName());
        values.put("STATUS", bean.getStatus());
        values.put("FORMAT", bean.getFormat());
        values.put("START", bean.getStart());
        values.put("END", bean.getEnd());
        // CONFLICT_REPLACE turns a second save for the same video id into an overwrite of the
        // whole row, so each video keeps exactly one record.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Never null: a video without a record gets an empty one, with status 0 and no format.
     */
    public VodDownloadBean getDownloadInfo(String videoId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "VIDEO_ID = ?", new String[]{videoId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return new VodDownloadBean(videoId, "", 0, "", 0, 0);
            }
            // Index 0 is VIDEO_ID, which is already known, so reading starts at 1: FILE_NAME,
            // STATUS, FORMAT, START, END.
            return new VodDownloadBean(videoId, cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getLong(4), cursor.getLong(5));
        }
    }

    /**
     * Drops the record; the file itself is deleted by the caller.
     */
    public void deleteDownloadFile(String videoId) {
        getWritableDatabase().delete(TABLE, "VIDEO_ID = ?", new String[]{videoId});
    }
}
