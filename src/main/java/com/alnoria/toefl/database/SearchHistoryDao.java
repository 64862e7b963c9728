/*
 * Reads and writes a user's search history in table searchHistory, one row per entry holding user
 * id, content, date and module. The constructor opens the database through DatabaseHelper's
 * openDatabase and keeps that handle for every later call. close calls closeDatabase on the same
 * singleton, so it belongs after the last use of an instance. The methods that touch the handle
 * are synchronized on the instance.
 */
package com.alnoria.toefl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnoria.toefl.module.playback.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDb;
    private String mTableSearchhistory;
    private Context mContext;

    public SearchHistoryDao(Context context) {
        mContext = context;
        mDatabaseHelper = DatabaseHelper.getInstance();
        mTableSearchhistory = "searchHistory";//回放搜索历史
        mDb = mDatabaseHelper.openDatabase();
    }

    public void add(SearchHistory searchHistory) {
        long date = searchHistory.getDate();
        this.add(searchHistory.getUserId(), searchHistory.getContent(),
                date, searchHistory.getModule());
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 on failure; the public add discards
     * this value.
     */
    private synchronized long add(String userId, String content, long date, String module) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("content", content);
        values.put("date", date);
        values.put("module",module);
        long result = mDb.insert(mTableSearchhistory, null, values);
        return result;
    }

    public synchronized void close() {
        DatabaseHelper.getInstance().closeDatabase();
    }

    /**
     * Removes every entry for the given user and returns the number of rows deleted.
     */
    public synchronized int delete(String userId) {
        int delete = mDb.delete(mTableSearchhistory, "user_id = ? ", new String[]{userId});
        return delete;
    }

    public synchronized List<SearchHistory> findAllInfo(String userId) {
        List<SearchHistory> info = new ArrayList<>();
        Cursor cursor = mDb.query(
                mTableSearchhistory,
                new String[]{"module",
                        "content",
                        "date"
                },
                "user_id= ?",
                new String[]{userId}, null, null, null);
        while (cursor.moveToNext()) {
            // Columns are read by position, so indexes 0, 1 and 2 must stay in step with the
            // projection order module, content, date.
            String module= cursor.getString(0);
            SearchHistory history = new SearchHistory();
            history.setModule(module);
            String content = cursor.getString(1);
            history.setContent(content);
            long date = cursor.getLong(2);
            history.setDate(date);
            // The user id is taken from the argument, not from the row, because it is not in the
            // projection.
            history.setUserId(userId);
            info.add(history);
            
        }
        cursor.close();
        return info;
    }
}
