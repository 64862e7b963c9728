/*
 * Stores passage text per user in the grammar table. Each row is keyed by a gid string and grouped
 * by group_id and origin. Callers add rows, delete them by user and gid, and look up one passage,
 * the gids in a group, or how many rows share an origin. Each method opens and closes its own
 * database handle.
 */
package com.alnoria.toefl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class GrammarDao {
    private Context context;
    private DatabaseHelper helper;
    private String table;
    /**
     * Holder reused by findInfo, which resets it at the start of each call; it keeps the last
     * result between calls.
     */
    private String passage;

    public GrammarDao(Context context) {
        super();
        this.context = context;
        helper = DatabaseHelper.getInstance();
        table = DatabaseHelper.TABLE_GRAMMAR;
    }

    public long add(String userid, String origin, int groupid, String gid, String passage) {
        long m;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", userid);
        values.put("origin", origin);
        values.put("group_id", groupid);
        values.put("gid", gid);
        values.put("passage", passage);
        // Returns the new row id, or -1 if the insert fails. Adding the same user and gid twice
        // stores two rows.
        m = db.insert(table, null, values);
        db.close();
        return m;
    }

    public int delete(String userid, String gid) {
        int m;
        SQLiteDatabase db = helper.getWritableDatabase();
        m = db.delete(table, "user_id = ? and gid = ?", new String[]{userid, gid});
        db.close();
        return m;
    }

    public String findInfo(String userid, String gid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(table, new String[]{"passage"}, "user_id= ? and gid = ?", new String[]{userid, gid}, null, null, null);
        passage = null;
        // When several rows match, the loop keeps the last one in cursor order. When nothing
        // matches, the method returns null.
        while (c.moveToNext()) {
            passage = c.getString(0);
        }
        db.close();
        c.close();
        return passage;
    }

    public List<String> findGids(String userid, int groupid) {
        List<String> gIds = new ArrayList<String>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // groupid is passed as text because selection arguments are strings. SQLite converts it to
        // a number when comparing it with the integer group_id column.
        Cursor c = db.query(table, new String[]{"gid"}, "user_id= ? and group_id = ?", new String[]{userid, groupid + ""}, null, null, null);
        while (c.moveToNext()) {
            String gId = c.getString(0);
            gIds.add(gId);
        }
        db.close();
        c.close();
        return gIds;
    }

    /**
     * Counts matching rows by collecting each origin value into a list and returning the list's
     * size, which is 0 when nothing matches.
     */
    public int findCount(String userid, String origin) {
        List<String> origins = new ArrayList<String>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(table, new String[]{"origin"}, "user_id = ? and origin = ?", new String[]{userid, origin}, null, null, null);
        while (c.moveToNext()) {
            String myOrigin = c.getString(0);
            origins.add(myOrigin);
        }
        db.close();
        c.close();
        return origins.size();
    }
}
