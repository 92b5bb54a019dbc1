/*
 * Stores and queries rows describing Polyv video downloads through a greenDAO session taken from
 * the application. Inserts, deletes and updates are queued on one background thread, so they run
 * one at a time in the order submitted. Reads run at once on the caller's thread, so a read issued
 * right after a write may not see it yet. Several queries group rows by class to give per-class
 * counts for completed, downloading or paused lists. One query regroups a class's rows by course
 * into the same group and child beans the offline chooser uses.
 */
package com.dorreren.app_flutter.player.sqlite;

import android.database.Cursor;
import android.text.TextUtils;

import com.mitevex.app_flutter.greendao.DaoSession;
import com.mitevex.app_flutter.greendao.PolyvDownloadInfoDao;
import com.dorreren.app_flutter.MainApplication;
import com.dorreren.app_flutter.bean.PolyDownloadClassBean;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.WhereCondition;

public class PolyDownloadDBUtils {

    /**
     * Set by getInstance; every method reads these statics, so getInstance must run before any
     * other call.
     */
    private static DaoSession daoSession;
    /**
     * One worker thread serializes all queued writes and keeps their order.
     */
    private final static Executor SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();
    private static PolyvDownloadInfoDao downloadInfoDao;
    private static PolyDownloadDBUtils downloadDBUtils;

    public static PolyDownloadDBUtils getInstance() {
        // Each call creates a new instance and reassigns the shared static session and DAO, so all
        // instances use the same statics.
        downloadDBUtils = new PolyDownloadDBUtils();
        daoSession = MainApplication.getDbDaoSession();
        /*表的操作*/
        downloadInfoDao = daoSession.getPolyvDownloadInfoDao();
        return downloadDBUtils;
    }

    /**
     * 单条插入
     * @param polyvDownloadInfo
     */
    public void insertPolyDownloadInfo(final PolyvDownloadInfo polyvDownloadInfo) {
        // Replaces any existing row that has the same key instead of failing on it.
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                downloadInfoDao.insertOrReplace(polyvDownloadInfo);
            }
        });
    }

    /**
     * 批量插入
     * @param polyvDownloadInfoList
     */
    public void inserPolyDownloadInfoList(final List<PolyvDownloadInfo> polyvDownloadInfoList) {
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
               // Plain insert of the whole list inside one transaction, unlike the replacing
               // single insert above.
               downloadInfoDao.insertInTx(polyvDownloadInfoList);
            }
        });
    }

    /**
     * 删除数据
     *
     * @param downloadInfo polyvDownloadInfo
     */
    public void deletePolyDownloadInfo(final PolyvDownloadInfo downloadInfo) {
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                downloadInfoDao.delete(downloadInfo);
            }
        });
    }

    /**
     * 更新数据
     * @param polyvDownloadInfo
     */
    public void updatePolyvDownloadInfo(final PolyvDownloadInfo polyvDownloadInfo) {
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                downloadInfoDao.update(polyvDownloadInfo);
            }
        });
    }

    /**
     * 根据 videoID 更新 Status
     * @param status status
     * @param vid  vid
     */
    public void updatePolyvDownloadInfo(final int status, final String vid) {
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Sets the status on every row whose vid matches, with the status number bound as
                // a string parameter.
                daoSession.getDatabase().execSQL("update POLYV_DOWNLOAD_INFO set status = ? where vid = ?", new String[]{String.valueOf(status), vid});
            }
        });
    }

    /*是否重复添加*/
    public boolean isAdd(PolyvDownloadInfo polyvDownloadInfo) {
        // A row counts as already added only when vid, bitrate and file type all match; it runs
        // synchronously, so pending queued inserts are not seen.
        List<PolyvDownloadInfo> list = downloadInfoDao.queryBuilder().where(PolyvDownloadInfoDao.Properties.Vid.eq(polyvDownloadInfo.getVid())
                , PolyvDownloadInfoDao.Properties.Bitrate.eq(polyvDownloadInfo.getBitrate())
                , PolyvDownloadInfoDao.Properties.FileType.eq(polyvDownloadInfo.getFileType())).list();
        return list != null && list.size() > 0;
    }

    /*获取全部数据*/
    public List<PolyvDownloadInfo> getAll() {
        // Returns every row in the table, unfiltered.
        return downloadInfoDao.queryBuilder().list();
    }

    /**
     * 根据班级分组
     */
    public List<PolyDownloadClassBean> getAllGroupBy() {
        // A row counts as completed when PERCENT equals TOTAL and TOTAL is nonzero; for example, a
        // class with three rows, two of them at 500 of 500, gives DOWNLOAD_COUNT 2. In SQLite the
        // name, image and my-class columns come from one row of each group.
        String query = "select CLASS_NAME,CLASS_ID,MY_CLASS_ID,COUNT(CLASS_ID)as DOWNLOAD_COUNT,IMG_PATH from POLYV_DOWNLOAD_INFO where " +
                "PERCENT == TOTAL and TOTAL != 0 GROUP BY CLASS_ID";
        Cursor cursor = daoSession.getDatabase().rawQuery(query, null);
        List<PolyDownloadClassBean> polyDownloadClassBeans = new ArrayList<>();
        try {
            // Columns are looked up by name, so the SELECT aliases must keep these exact names or
            // getColumnIndexOrThrow throws.
            while (cursor.moveToNext()) {
                String className = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_NAME"));
                String classId = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_ID"));
                String downloadCountSum = cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOAD_COUNT"));
                String imgPath = cursor.getString(cursor.getColumnIndexOrThrow("IMG_PATH"));
                String myClassID = cursor.getString(cursor.getColumnIndexOrThrow("MY_CLASS_ID"));
                polyDownloadClassBeans.add(new PolyDownloadClassBean(className, classId, downloadCountSum, imgPath,myClassID));
            }
        } catch (Exception e) {
            // A failure mid-read is only logged, and the rows read so far are still returned.
            LogUtil.e(e.getMessage());
        }
        // The cursor is closed after the catch, so it is released even when reading failed.
        cursor.close();
        return polyDownloadClassBeans;
    }

    /*下载完毕分组查班级*/
    public List<PolyDownloadClassBean> getClassByNotContaineDownloaded(int status) {
        Cursor cursor = null;
        List<PolyDownloadClassBean> polyDownloadClassBeans = new ArrayList<>();
        try {
            // Counts rows per class that have exactly the given status.
            cursor = daoSession.getDatabase().rawQuery("select CLASS_ID " +
                    ",CLASS_NAME" +
                    ",IMG_PATH" +
                    ",count(CLASS_ID) as DOWNLOAD_COUNT" +
                    ",MY_CLASS_ID " +
                    " from POLYV_DOWNLOAD_INFO where STATUS == ?  group by CLASS_ID", new String[]{String.valueOf(status)});
            while (cursor.moveToNext()) {
                String classId = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_ID"));
                String className = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_NAME"));
                String imgPath = cursor.getString(cursor.getColumnIndexOrThrow("IMG_PATH"));
                String downloadCount = cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOAD_COUNT"));
                String myClassID = cursor.getString(cursor.getColumnIndexOrThrow("MY_CLASS_ID"));
                polyDownloadClassBeans.add(new PolyDownloadClassBean(className, classId, downloadCount, imgPath,myClassID));
            }
        } finally {
           // The finally block closes the cursor even when the query or the read throws.
           if (null != cursor) {
               cursor.close();
           }
        }
        return polyDownloadClassBeans;
    }

    /*获取对应vid的下载数据*/
    public List<PolyvDownloadInfo> getDownloadInfoByVideoId(String vid) {
        return downloadInfoDao.queryBuilder().where(PolyvDownloadInfoDao.Properties.Vid.eq(vid)).list();
    }

    /*获取对应班级的下载数据*/
    public List<PolyvDownloadInfo> getDownloadInfoByClassId(String classId) {
        return downloadInfoDao.queryBuilder().where(PolyvDownloadInfoDao.Properties.ClassId.eq(classId)).list();
    }

    public List<PolyvDownloadInfo> getDownloadInfoByClassIdAndStatus(int status, String classId) {
        // Both conditions must hold: the class matches and the status equals the given value.
        return downloadInfoDao.queryBuilder().where(PolyvDownloadInfoDao.Properties.ClassId.eq(classId), PolyvDownloadInfoDao.Properties.Status.eq(status)).list();
    }

    public List<PolyvDownloadInfo> getDownloadInfoByClassIdAndStatus(String classId) {
        // The class condition is applied twice, once through the property and once inside the raw
        // condition string.
        return downloadInfoDao.queryBuilder().where(PolyvDownloadInfoDao.Properties.ClassId.eq(classId), new WhereCondition.StringCondition("STATUS == 200 or STATUS == 300 and CLASS_ID = ? ",classId)).list();
    }

    /*切换正在下载*/
    public List<PolyDownloadClassBean> getClassInfoByStatus(int status) {
        // Same grouping as the status query above, with the count column named DOWNLOADING_COUNT.
        String query = "select CLASS_ID,CLASS_NAME,IMG_PATH,MY_CLASS_ID,COUNT(CLASS_ID) as DOWNLOADING_COUNT from POLYV_DOWNLOAD_INFO where STATUS == ? GROUP BY CLASS_ID";
        Cursor cursor = daoSession.getDatabase().rawQuery(query, new String[]{String.valueOf(status)});
        List<PolyDownloadClassBean> polyDownloadClassBeans = new ArrayList<>();
        while (cursor.moveToNext()) {
            String classId = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_ID"));
            String className = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_NAME"));
            String downloadingCount = cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOADING_COUNT"));
            String imgPath = cursor.getString(cursor.getColumnIndexOrThrow("IMG_PATH"));
            String myClassID = cursor.getString(cursor.getColumnIndexOrThrow("MY_CLASS_ID"));
            polyDownloadClassBeans.add(new PolyDownloadClassBean(className, classId, downloadingCount, imgPath,myClassID));
        }
        cursor.close();
        return polyDownloadClassBeans;
    }

    /**
     * 获取下载中+暂停中的班级信息
     */
    public List<PolyDownloadClassBean> getClassInfoDownloadingAndPaused() {
        // Statuses 200 and 300 are fixed here instead of being passed in, and rows with either
        // status are counted together per class.
        String query = "select CLASS_ID,CLASS_NAME,IMG_PATH,MY_CLASS_ID,COUNT(CLASS_ID) as DOWNLOADING_COUNT from POLYV_DOWNLOAD_INFO where STATUS == 200 or STATUS == 300 GROUP BY CLASS_ID";
        Cursor cursor = daoSession.getDatabase().rawQuery(query, new String[]{});
        List<PolyDownloadClassBean> polyDownloadClassBeans = new ArrayList<>();
        while (cursor.moveToNext()) {
            String classId = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_ID"));
            String className = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_NAME"));
            String downloadingCount = cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOADING_COUNT"));
            String imgPath = cursor.getString(cursor.getColumnIndexOrThrow("IMG_PATH"));
            String myClassID = cursor.getString(cursor.getColumnIndexOrThrow("MY_CLASS_ID"));
            polyDownloadClassBeans.add(new PolyDownloadClassBean(className, classId, downloadingCount, imgPath,myClassID));
        }
        cursor.close();
        return polyDownloadClassBeans;
    }

    /*切换下载完毕*/
    public List<PolyDownloadClassBean> getClassInfoByStatusAndClassId(int status, String classId) {
        List<PolyDownloadClassBean> polyDownloadClassBeans = new ArrayList<>();
        // An aggregate without GROUP BY returns exactly one row, even when nothing matches.
        String query = "select CLASS_ID,CLASS_NAME,IMG_PATH,MY_CLASS_ID,COUNT(CLASS_ID) as DOWNLOADING_COUNT from POLYV_DOWNLOAD_INFO where STATUS == ?" +
                " and CLASS_ID == ?";
        Cursor cursor = daoSession.getDatabase().rawQuery(query, new String[]{String.valueOf(status), classId});
        while (cursor.moveToNext()) {
            String newClassId = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_ID"));
            String className = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_NAME"));
            String imgPath = cursor.getString(cursor.getColumnIndexOrThrow("IMG_PATH"));
            String myClassID = cursor.getString(cursor.getColumnIndexOrThrow("MY_CLASS_ID"));
            String downloadingCount = cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOADING_COUNT"));
            PolyDownloadClassBean polyDownloadClassBean = new PolyDownloadClassBean(className, newClassId, downloadingCount, imgPath,myClassID);
            // When nothing matches, SQLite still returns one row with a count of "0" and null
            // columns, and this check leaves that row out of the result.
            if (!downloadingCount.equals("0")) {
                polyDownloadClassBeans.add(polyDownloadClassBean);
            }
        }
        cursor.close();
        return polyDownloadClassBeans;
    }

    /*根据课程ID查询*/
    public List<PolyvDownloadInfo> getDownloadInfoByCourseID(String courseID) {
        return downloadInfoDao.queryBuilder().where(PolyvDownloadInfoDao.Properties.CourseId.eq(courseID)).list();
    }

    public List<OfflineChooseGroupBean> getDownloadInfoByClassIdGroupByCourseId(String classId) {
        // The GROUP BY is placed inside the where text, so the query returns one row per course of
        // the class, which serves as that course's representative.
        List<PolyvDownloadInfo> polyvDownloadInfoList = downloadInfoDao.queryBuilder()
                .where(new WhereCondition.StringCondition("CLASS_ID = ? GROUP BY COURSE_ID",classId)).build().list();
        List<OfflineChooseGroupBean> offlineChooseGroupBeanList = new ArrayList<>();
        for (PolyvDownloadInfo polyvDownloadInfo : polyvDownloadInfoList) {
            // Fetches the course's rows by course ID alone, without filtering on the class.
            List<PolyvDownloadInfo> downloadInfoByCourseID = getDownloadInfoByCourseID(polyvDownloadInfo.getCourseId());
            OfflineChooseGroupBean offlineChooseGroupBean = new OfflineChooseGroupBean();
            offlineChooseGroupBean.setCourse_name(polyvDownloadInfo.getCourseName());
            List<OfflineChooseChildBean> offlineChooseChildBeanList = new ArrayList<>();
            for (PolyvDownloadInfo info : downloadInfoByCourseID) {
                // Each child is built from the stored row, with its status set to WAITED no matter
                // what status is stored.
                OfflineChooseChildBean offlineChooseChildBean = new OfflineChooseChildBean(
                        info.getTitle(), info.getImgPath(), info.getFilesize(), info.getVid(), info.getDuration(),
                        info.getPercent(), String.valueOf(info.getTotal()), String.valueOf(info.getFileType()), String.valueOf(info.getBitrate()),
                        info.getClassId(), info.getClassName(), info.getCourseName(), info.getCourseId(), info.getMyClassID(),
                        info.getVideoSource(), info.getCcVideoSource(), DownloadStatus.WAITED.status, info.getVideoId());
                offlineChooseChildBeanList.add(offlineChooseChildBean);
            }
            offlineChooseGroupBean.setSub_list(offlineChooseChildBeanList);
            offlineChooseGroupBeanList.add(offlineChooseGroupBean);
        }
        return offlineChooseGroupBeanList;
    }

    /*获取下载的文件大小*/
    public long getDownloadInfoFileSize(boolean selectedAll, String vids) {
        // When selectedAll is true this unfiltered sum over the whole table is used, with no bound
        // arguments.
        String sql = "select sum(FILESIZE) as totalFileSize from POLYV_DOWNLOAD_INFO";
        String[] args = null;
        if (!selectedAll) {
            args = splitVids(vids);
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            // One placeholder per value: two vids give "in (?,?)", and each value is bound as an
            // argument, not pasted into the SQL.
            sql = "select sum(FILESIZE) as totalFileSize from POLYV_DOWNLOAD_INFO where VID in (" + placeholders + ")";
        }
        LogUtil.e("文件大小", sql);
        // SUM returns NULL when no rows match, so getString yields null and the method returns 0
        // below.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        String totalFileSize = "";
        while (cursor.moveToNext()) {
            totalFileSize = cursor.getString(cursor.getColumnIndexOrThrow("totalFileSize"));
        }
        cursor.close();
        // The sum is parsed as a long, so the stored FILESIZE values are expected to be whole
        // numbers.
        if (!TextUtils.isEmpty(totalFileSize)) {
            return Long.parseLong(totalFileSize);
        }
        return 0;
    }

    /*将逗号分隔的vid列表拆分为单个取值*/
    private static String[] splitVids(String vids) {
        // Null or empty input gives an empty array, so the IN list has no placeholders.
        if (TextUtils.isEmpty(vids)) {
            return new String[0];
        }
        // Splits on every comma with no quote handling, so a comma inside a quoted value divides
        // that value in two.
        String[] parts = vids.split(",");
        String[] values = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String value = parts[i].trim();
            // Strips one pair of matching outer single or double quotes and turns doubled inner
            // quotes back into single ones: 'ab''c' becomes ab'c. Values without outer quotes are
            // only trimmed.
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1).replace("''", "'");
            } else if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1).replace("\"\"", "\"");
            }
            values[i] = value;
        }
        return values;
    }
}
