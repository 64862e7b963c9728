/*
 * Saves and reads a score string for each user and item in the memory_passage_score table, opening
 * and closing a database handle in each call.
 */
package com.alnoria.toefl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MemoryPassageScoreDao {

    private Context context;
    private DatabaseHelper helper;
    private String table;

    public MemoryPassageScoreDao(Context context) {
        super();
        this.context = context;
        this.helper = DatabaseHelper.getInstance();
        this.table = DatabaseHelper.TABLE_MEMORY_PASSAGE_SCORE;
    }

    public long add(String user_id, String item, String score) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("item", item);
        values.put("score", score);
        // Each add inserts a new row rather than replacing an old one, so a user and item can have
        // several scores.
        long result = db.insert(table, null, values);
        db.close();
        return result;
    }

    public String find(String user_id, String item) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Starts as an empty string, which is returned when nothing matches. When several rows
        // match, the last one in cursor order wins.
        String score = "";
        Cursor c = db.query(table, new String[]{"score"}, "user_id=? and item=?", new String[]{user_id, item}, null, null, null);
        while (c.moveToNext()) {
            score = c.getString(0);
        }
        db.close();
        c.close();
        return score;
    }
}
