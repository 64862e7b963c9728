/*
 * Persists video download records in table videodownloadinfo through a handle opened once in the
 * constructor; rows are looked up by user id plus cc_id. updateDownloadInfo uses findIsExist to
 * choose between update and insert. reloadDownloadInfo rebuilds the current user's records into a
 * map keyed by cc_id, and the find methods turn single columns into boolean checks.
 * buildDownloadInfo converts a row into an object and parses the stored create_time text back into
 * a Date. close releases the handle through DatabaseHelper's closeDatabase.
 */
package com.alnoria.toefl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnoria.toefl.module.videocache.model.DownloadInfo;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToolsPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCacheDao {

    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDb;
    private String mTableVideoDownload;
    private Context mContext;

    public VideoCacheDao(Context context) {
        mContext = context;
        mDatabaseHelper = DatabaseHelper.getInstance();
        mTableVideoDownload = "videodownloadinfo";
        mDb = mDatabaseHelper.openDatabase();
    }

    /**
     * All inserts of the batch share one transaction, so they are committed together when
     * endTransaction runs.
     */
    public void add(Collection<DownloadInfo> downloadInfos) {
        mDb.beginTransaction();
        for (DownloadInfo info : downloadInfos) {
            this.add(info);
        }
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    public synchronized long add(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("user_id", info.getUserId());
        values.put("title", info.getTitle());
        values.put("progress", info.getProgress());
        values.put("progress_text", info.getProgressText());
        values.put("status", info.getStatus());
        // create_time is stored as text from TimeUtil.formatDate. buildDownloadInfo reads it back
        // with the pattern yyyy-MM-dd HH:mm:ss, so the two formats must agree or the row cannot be
        // loaded.
        values.put("create_time", TimeUtil.formatDate(info.getCreateTime()));
        values.put("definition", info.getDefinition());
        values.put("video_id", Long.valueOf(info.getVideoId()));
        values.put("video_class_name", info.getVideoClassName());
        values.put("video_class_img", info.getVideoClassImg());
        values.put("watch_purview", info.getWatchPurview());
        values.put("video_size", Long.valueOf(info.getVideoSize()));
        values.put("video_course_name", info.getVideoCourseName());
        values.put("cc_id", info.getCcId());
        values.put("video_course_id", Long.valueOf(info.getVideoCourseId()));
        values.put("is_new", info.getIsNew());
        long result = mDb.insert(mTableVideoDownload, null, values);
        return result;
    }

    /**
     * Sets watch_purview on every row matching the user and cc_id; no row is created if none
     * match.
     */
    public synchronized void updateAccessable(String cansee, String userId, String ccId) {
        ContentValues values = new ContentValues();
        values.put("watch_purview", cansee);
        String whereClause = "user_id=? and cc_id=?";
        String[] whereArgs = new String[]{userId, ccId};
        mDb.update(mTableVideoDownload, values, whereClause, whereArgs);
    }

    public synchronized void updateIsNew(int isNew, String cc_id) {
        // Unlike the other updates, this one takes the user from the stored preference "id" (0
        // when unset), not from a parameter.
        String userId = "" + ToolsPreferences.getPreferences("id", 0);
        ContentValues values = new ContentValues();
        values.put("is_new", isNew);
        String whereClause = "user_id=? and cc_id=?";
        String[] whereArgs = new String[]{userId, cc_id};
        mDb.update(mTableVideoDownload, values, whereClause, whereArgs);
    }

    /**
     * Only status, progress and video_size change; every other column keeps the value written at
     * insert.
     */
    public synchronized void update(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("status", info.getStatus());
        values.put("progress", info.getProgress());
        values.put("video_size", Long.valueOf(info.getVideoSize()));
        String whereClause = "user_id=? and cc_id=?";
        String[] whereArgs = new String[]{info.getUserId(), info.getCcId()};
        mDb.update(mTableVideoDownload, values, whereClause, whereArgs);
    }

    public synchronized void close() {
        DatabaseHelper.getInstance().closeDatabase();
    }

    /**
     * Existing rows get only the three fields that update writes, while a new row gets every
     * column from add.
     */
    public synchronized void updateDownloadInfo(DownloadInfo info) {
        if (this.findIsExist(info.getUserId(), info.getCcId())) {
            this.update(info);
        } else {
            this.add(info);
        }
    }

    public synchronized int deleteAll() {
        return mDb.delete(mTableVideoDownload, null, null);
    }

    /**
     * The argument is compared with cc_id, not video_id, and no user condition is added, so rows
     * of every user with that cc_id are removed.
     */
    public synchronized int delete(String videoId) {
        int delete = mDb.delete(mTableVideoDownload, "cc_id = ? ", new String[]{videoId});
        return delete;
    }


    public synchronized Map<String, DownloadInfo> reloadDownloadInfo() {
        Map<String, DownloadInfo> downloadInfoMap = new HashMap<>();
        String userId = ToolsPreferences.getPreferences("id", 0) + "";
        List<DownloadInfo> allInfo = this.findAllInfo(userId);
        for (DownloadInfo info : allInfo) {
            // The map is keyed by cc_id, so if the user has several rows with the same cc_id, the
            // last one read wins.
            downloadInfoMap.put(info.getCcId(), info);
        }
        return downloadInfoMap;
    }

    public synchronized boolean findIsExist(String userId, String ccId) {
        Cursor cursor = mDb.query(mTableVideoDownload,
                new String[]{"status"},
                "user_id=? and cc_id=?",
                new String[]{userId, ccId}, null, null, null);
        boolean isExist = false;
        // Any matching row counts as existing; the status column it fetches is never read.
        if (cursor.moveToNext()) {
            isExist = true;
            cursor.close();
        } else {
            cursor.close();
        }
        return isExist;
    }

    public synchronized boolean findAccessable(String userId, String ccId) {
        String cansee = "";
        Cursor cursor = mDb.query(mTableVideoDownload,
                new String[]{"watch_purview"},
                "user_id=? and cc_id=?",
                new String[]{userId, ccId}, null, null, null);
        while (cursor.moveToNext()) {
            cansee = cursor.getString(cursor.getColumnIndex("watch_purview"));
        }
        cursor.close();
        // With several matching rows, the last row's watch_purview decides. With no row, cansee
        // stays empty and the result is false. Example: "1" gives true and "2" gives false.
        return cansee.equals("0") || cansee.equals("1") ? true : false;
    }

    public synchronized boolean findIsNew(String userId, String ccId) {
        int isNew = -1;
        Cursor cursor = mDb.query(mTableVideoDownload,
                new String[]{"is_new"},
                "user_id=? and cc_id=?",
                new String[]{userId, ccId}, null, null, null);
        while (cursor.moveToNext()) {
            isNew = cursor.getInt(cursor.getColumnIndex("is_new"));
        }
        cursor.close();
        // -1 marks that no row matched, so a missing row gives false, as does any is_new value
        // other than 0.
        return isNew == 0 ? true : false;
    }

    /**
     * 检测是否存在离线
     */
    public synchronized boolean findIsCache(String userId, String ccId) {
        int status = -1;
        Cursor cursor = null;
        try {
            cursor = mDb.query(mTableVideoDownload,
                    new String[]{"status"},
                    "user_id=? and cc_id=?",
                    new String[]{userId, ccId}, null, null, null);
            while (cursor.moveToNext()) {
                status = cursor.getInt(cursor.getColumnIndex("status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failed query is only logged and leaves status at -1, which reads as not cached; only a
        // status of exactly 400 returns true.
        return status == 400 ? true : false;
    }

    public synchronized List<DownloadInfo> findAllInfo(String userId) {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery("SELECT * FROM " + mTableVideoDownload + " WHERE user_id=?",
                    new String[]{userId});
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list comes back.
            cursor.moveToFirst();
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                DownloadInfo downloadInfo = buildDownloadInfo(cursor);
                downloadInfos.add(downloadInfo);
            }
        } catch (Exception e) {
            // An error in any row, such as an unparsable create_time, ends the loop here, and the
            // returned list holds only the rows built before it.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadInfos;
    }

    private static DownloadInfo buildDownloadInfo(Cursor cursor) throws ParseException {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A new formatter is made on each call. A null create_time, or one that does not match
        // yyyy-MM-dd HH:mm:ss, throws here and propagates to findAllInfo.
        Date createTime = formater.parse(cursor.getString(cursor.getColumnIndex("create_time")));
        return new DownloadInfo(
                cursor.getInt(cursor.getColumnIndex("video_id")),
                cursor.getString(cursor.getColumnIndex("cc_id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getInt(cursor.getColumnIndex("progress")),
                cursor.getString(cursor.getColumnIndex("progress_text")),
                cursor.getInt(cursor.getColumnIndex("status")),
                createTime,
                cursor.getInt(cursor.getColumnIndex("definition")),
                cursor.getString(cursor.getColumnIndex("user_id")),
                cursor.getString(cursor.getColumnIndex("video_class_name")),
                cursor.getString(cursor.getColumnIndex("video_class_img")),
                cursor.getString(cursor.getColumnIndex("watch_purview")),
                cursor.getLong(cursor.getColumnIndex("video_size")),
                cursor.getString(cursor.getColumnIndex("video_course_name")),
                cursor.getLong(cursor.getColumnIndex("video_course_id")),
                cursor.getInt(cursor.getColumnIndex("is_new"))
        );
    }

}
