/*
 * Records downloaded audio names in the audio table and answers whether a given name is marked as
 * downloaded. One instance is shared through getInstance. Each method gets a handle from
 * DatabaseHelper, runs one statement and closes the handle before returning.
 */
package com.alnoria.toefl.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 将下载成功的信息保存到DB
 */
public class DownDataSuccessDao {
    private String table;
    private static  DownDataSuccessDao instance = null;

    /**
     * Checks for null, then checks again under the class lock, so concurrent first calls still
     * build only one instance.
     */
    public static DownDataSuccessDao getInstance()
    {
        if(instance == null){
            synchronized (DownDataSuccessDao.class)
            {
                if(instance == null)
                {
                    instance = new DownDataSuccessDao();
                }
            }

        }
        return instance;
    }

    /**
     * Assigned when the object is created, before the constructor body runs.
     */
    private DatabaseHelper helper = DatabaseHelper.getInstance();
    private DownDataSuccessDao(){
        table = DatabaseHelper.TABLE_AUDIO;
    }

    /**
     * 根据id添加题目的完成状态,已经下载成功的
     * @param audioname
     * @param flag
     */
    public long add(String audioname, String flag) {
        // Returns the new row id, or -1 if the insert fails. Nothing stops the same audioname from
        // being added twice.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("audioname", audioname);
        values.put("flag", flag);
        long m = db.insert(table, null, values);
        db.close();
        return m;
    }

    /**
     * 根据id删除该id的条目
     * @param audioname
     * @return
     */
    public int delete(String audioname){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row with this name, whatever its flag.
        int m = db.delete(table, "audioname=?", new String[]{audioname});
        db.close();
        return m;
    }

    /**
     * 删除所有数据
     */
    public void deleteAll(){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + table);
        db.close();
    }

    /**
     * 查询是否下载过了,根据本地存放的id
     * @param audioname
     * @return
     */
    public boolean find(String audioname){
        boolean m;
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only rows whose flag is the string 1 count as downloaded; a row added with any other
        // flag makes find return false.
        Cursor c = db.query(table, null, "audioname = ? and flag = ?", new String[]{audioname, "1"}, null, null, null);
        if (c.moveToNext()) {
            m = true;
        } else {
            m = false;
        }
        db.close();
        c.close();
        return m;
    }
}
