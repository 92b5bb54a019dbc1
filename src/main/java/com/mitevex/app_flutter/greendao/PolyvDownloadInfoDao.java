/*
 * Maps PolyvDownloadInfo objects to and from rows of one SQLite table with twenty columns.
 * createTable and dropTable manage the table. bindValues writes an entity into an insert or update
 * statement, and readKey and the readEntity overloads read a cursor row back. The column order is
 * shared by the Properties ordinals, the CREATE TABLE statement, the bind indices and the cursor
 * offsets, so a column that is added or moved must change in all four. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.mitevex.app_flutter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "POLYV_DOWNLOAD_INFO", in the form greenDAO generates it.
 */
public class PolyvDownloadInfoDao extends AbstractDao<PolyvDownloadInfo, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "POLYV_DOWNLOAD_INFO";

    /**
     * Properties of entity PolyvDownloadInfo; the ordinals are the column offsets.
     */
    public static class Properties {
        /**
         * Only Id is the primary key, shown by the fourth argument being true; its column is named
         * _id, following the Android cursor convention, unlike the upper-case names of the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property Duration = new Property(2, String.class, "duration", false, "DURATION");
        /**
         * Primitive types here (long, int) become NOT NULL columns in createTable, and the bind
         * and read code treats them as never null.
         */
        public final static Property Filesize = new Property(3, long.class, "filesize", false, "FILESIZE");
        public final static Property Bitrate = new Property(4, int.class, "bitrate", false, "BITRATE");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Percent = new Property(6, long.class, "percent", false, "PERCENT");
        public final static Property Total = new Property(7, long.class, "total", false, "TOTAL");
        public final static Property FileType = new Property(8, int.class, "fileType", false, "FILE_TYPE");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property VideoId = new Property(10, String.class, "videoId", false, "VIDEO_ID");
        public final static Property ImgPath = new Property(11, String.class, "imgPath", false, "IMG_PATH");
        public final static Property ClassName = new Property(12, String.class, "className", false, "CLASS_NAME");
        public final static Property ClassId = new Property(13, String.class, "classId", false, "CLASS_ID");
        public final static Property CourseName = new Property(14, String.class, "courseName", false, "COURSE_NAME");
        public final static Property CourseId = new Property(15, String.class, "courseId", false, "COURSE_ID");
        public final static Property MyClassID = new Property(16, String.class, "myClassID", false, "MY_CLASS_ID");
        public final static Property VideoSource = new Property(17, String.class, "videoSource", false, "VIDEO_SOURCE");
        public final static Property CcVideoSource = new Property(18, String.class, "ccVideoSource", false, "CC_VIDEO_SOURCE");
        /**
         * The column name must stay identical to the one in createTable and in tables that already
         * exist on devices.
         */
        public final static Property DonwloadErrorMessage = new Property(19, String.class, "donwloadErrorMessage", false, "DONWLOAD_ERROR_MESSAGE");
    }

    public PolyvDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false it fails in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite hand out ids that are never reused, even after rows
        // are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"POLYV_DOWNLOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"VID\" TEXT," +
                "\"DURATION\" TEXT," +
                "\"FILESIZE\" INTEGER NOT NULL," +
                "\"BITRATE\" INTEGER NOT NULL," +
                "\"TITLE\" TEXT," +
                "\"PERCENT\" INTEGER NOT NULL," +
                "\"TOTAL\" INTEGER NOT NULL," +
                "\"FILE_TYPE\" INTEGER NOT NULL," +
                "\"STATUS\" INTEGER NOT NULL," +
                "\"VIDEO_ID\" TEXT," +
                "\"IMG_PATH\" TEXT," +
                "\"CLASS_NAME\" TEXT," +
                "\"CLASS_ID\" TEXT," +
                "\"COURSE_NAME\" TEXT," +
                "\"COURSE_ID\" TEXT," +
                "\"MY_CLASS_ID\" TEXT," +
                "\"VIDEO_SOURCE\" TEXT," +
                "\"CC_VIDEO_SOURCE\" TEXT," +
                "\"DONWLOAD_ERROR_MESSAGE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes SQLite raise an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POLYV_DOWNLOAD_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PolyvDownloadInfo entity) {
        // Earlier bindings are cleared first because a statement can be reused: a null string
        // below is simply left unbound, and SQLite then stores NULL for it.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Statement indices start at 1, one above the column offset: _id at offset 0 binds to
            // 1, VID at offset 1 binds to 2, and so on up to 20.
            stmt.bindLong(1, id);
        }
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(3, duration);
        }
        // Primitive fields such as this one are always bound, which matches their NOT NULL
        // columns.
        stmt.bindLong(4, entity.getFilesize());
        stmt.bindLong(5, entity.getBitrate());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        stmt.bindLong(7, entity.getPercent());
        stmt.bindLong(8, entity.getTotal());
        stmt.bindLong(9, entity.getFileType());
        stmt.bindLong(10, entity.getStatus());
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(11, videoId);
        }
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(12, imgPath);
        }
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(14, classId);
        }
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(15, courseName);
        }
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(16, courseId);
        }
        String myClassID = entity.getMyClassID();
        if (myClassID != null) {
            stmt.bindString(17, myClassID);
        }
        String videoSource = entity.getVideoSource();
        if (videoSource != null) {
            stmt.bindString(18, videoSource);
        }
        String ccVideoSource = entity.getCcVideoSource();
        if (ccVideoSource != null) {
            stmt.bindString(19, ccVideoSource);
        }
        String donwloadErrorMessage = entity.getDonwloadErrorMessage();
        if (donwloadErrorMessage != null) {
            stmt.bindString(20, donwloadErrorMessage);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PolyvDownloadInfo entity) {
        // Wraps the platform statement so that both overloads share the single binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's columns; a NULL there gives a null key
        // rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * offset is the cursor column where this entity's columns start, so with offset 5 the _id
     * column is read at 5 and VID at 6.
     */
    @Override
    public PolyvDownloadInfo readEntity(Cursor cursor, int offset) {
        // The constructor takes the eighteen values of columns 1 to 18 in column order; id and the
        // error message are not among its arguments, so they are set afterwards.
        PolyvDownloadInfo entity = new PolyvDownloadInfo(
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3),
                cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getLong(offset + 6),
                cursor.getLong(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDonwloadErrorMessage(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PolyvDownloadInfo entity, int offset) {
        // Refills an existing object in place, setting all twenty fields, including id and the
        // error message, in the same column order as the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDuration(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Primitive columns are read without isNull checks because their columns are declared NOT
        // NULL.
        entity.setFilesize(cursor.getLong(offset + 3));
        entity.setBitrate(cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPercent(cursor.getLong(offset + 6));
        entity.setTotal(cursor.getLong(offset + 7));
        entity.setFileType(cursor.getInt(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setVideoId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImgPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setClassName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setClassId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCourseName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCourseId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMyClassID(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVideoSource(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCcVideoSource(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDonwloadErrorMessage(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(PolyvDownloadInfo entity, long rowId) {
        // Stores the SQLite row id as the entity's id, so the inserted object carries its new key;
        // for an INTEGER PRIMARY KEY the row id and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PolyvDownloadInfo entity) {
        // Null-safe: a null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PolyvDownloadInfo entity) {
        // An entity without an id counts as not yet stored, for example before its first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the library that stored entities of this type may be updated in
        // place.
        return true;
    }
}
