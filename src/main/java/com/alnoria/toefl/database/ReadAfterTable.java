/*
 * Stores per-user practice results in SQLite for two modules: modulType 1 uses table readafternew
 * and every other value uses retellnew. Rows are found by group_id, by the current user's id read
 * from the ToolsPreferences key "id" (0 when unset) and by a sequence number. addRecordScore keeps
 * one row per key, findList gathers a group's rows into three maps inside a MapEntity, and the
 * delete methods clear one group or a whole table. Each method reassigns the shared db, sql and
 * cursor fields before using them.
 */
package com.alnoria.toefl.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnoria.toefl.entity.MapEntity;
import com.alnoria.toefl.utils.ToolsPreferences;

import java.util.HashMap;

public class ReadAfterTable {
    /**
     * Static, so every instance shares the last handle fetched; each method assigns it again from
     * DatabaseHelper before use.
     */
    private static SQLiteDatabase db;
    String table;
    private String sql;
    private Cursor cursor;
    private static String userid;
    /** delete lessonid's units **/
    public void deleteUnit(int q_id,int modulType){
        db = DatabaseHelper.getInstance().getWritableDatabase();
        // This local userid shadows the static field, and an unset preference yields "0", so rows
        // then match user 0. Example: deleteUnit(5, 2) removes the retellnew rows with group_id 5
        // for that user.
        String userid = ToolsPreferences.getPreferences("id",0)+"";
        switch (modulType){
            case 1://readafter
                sql = "DELETE FROM readafternew where group_id ="+q_id+" and user_id="+userid;
                db.execSQL(sql);
                break;
            default://retell
                sql = "DELETE FROM retellnew where group_id ="+q_id+" and user_id="+userid;
                db.execSQL(sql);
                break;
        }
    }

    /** delete all units of the module **/
    public void deleteAll(int modulType){
        // Unlike deleteUnit, no group or user condition is added, so every row of the chosen table
        // is removed, for all users.
        db = DatabaseHelper.getInstance().getWritableDatabase();
        switch (modulType){
            case 1:
                sql = "DELETE FROM readafternew";
                break;
            default:
                sql = "DELETE FROM retellnew";
                break;
        }
        db.execSQL(sql);
    }

    /** add records**/
    public void addRecordScore(int q_id,int squenceNumber,String audiopath,String colorText,int passOrNot,int modulType){
        // The preference is read on each call, so records follow whichever user id is stored at
        // that moment.
        String userid = ToolsPreferences.getPreferences("id",0)+"";
        db = DatabaseHelper.getInstance().getWritableDatabase();
        switch (modulType){
            case 1:
                table="readafternew";
                cursor = db.query("readafternew",null, "group_id = ? and user_id=? and number=?", new String[]{""+q_id,userid,""+squenceNumber}, null, null, null);
                break;
            default:
                table = "retellnew";
                cursor = db.query("retellnew",null, "group_id = ? and user_id=? and number=?", new String[]{""+q_id,userid,""+squenceNumber}, null, null, null);
                break;
        }

        // Only existence is checked. A row for the same group, user and number leads to an update
        // and no row leads to an insert, so each key keeps at most one row written here.
        if(cursor.moveToNext()){
            //update
            ContentValues c = new ContentValues();
            // passOrNot 是否通过
            // audio 是录音路径
            c.put("passOrNot", passOrNot);
            c.put("group_id",q_id);
            c.put("number",squenceNumber);
            c.put("audio",audiopath);
            c.put("textcolor",colorText);
            // user_id is left out of the values because the where clause already fixes it to the
            // current user.
            db.update(table,c,"group_id=? and user_id=? and number=?", new String[]{""+q_id,userid,""+squenceNumber});

        }else{
            //insert
            ContentValues c = new ContentValues();
            c.put("passOrNot", passOrNot);
            c.put("group_id",q_id);
            c.put("number",squenceNumber);
            c.put("audio",audiopath);
            c.put("textcolor",colorText);
            // The insert must carry user_id so that later lookups filtered by user find this row.
            c.put("user_id",userid);
            db.insert(table, null, c);
        }
        cursor.close();
        db.close();
    }


    /** find word's passOrNot list**/
    public MapEntity findList(int q_id,int modulType ){
        String userid = ToolsPreferences.getPreferences("id",0) +"";
        db = DatabaseHelper.getInstance().getWritableDatabase();
        switch (modulType) {
            case 1:
                cursor = db.query("readafternew", null, "group_id = ? and user_id=?", new String[]{"" + q_id, userid}, null, null, null);
                break;
            default:
                cursor = db.query("retellnew", null, "group_id = ? and user_id=?", new String[]{"" + q_id, userid}, null, null, null);
                break;
        }

        MapEntity list = new MapEntity();

        HashMap<Integer,Integer> passOrNot = new HashMap<Integer, Integer>();
        HashMap<Integer,String> audio = new HashMap<Integer, String>();
        HashMap<Integer,String> colorText = new HashMap<Integer, String>();

        // Each map is keyed by the number column, and a later row with the same number overwrites
        // an earlier one. Example: rows (number 1, passOrNot 1) and (number 2, passOrNot 0) give
        // passOrNot {1=1, 2=0}.
        while(cursor.moveToNext()){
            int number = cursor.getInt(cursor.getColumnIndex("number"));
            passOrNot.put(number,cursor.getInt(cursor.getColumnIndex("passOrNot")));
            audio.put(number,cursor.getString(cursor.getColumnIndex("audio")));
            colorText.put(number,cursor.getString(cursor.getColumnIndex("textcolor")));
            // 取出passornot 这条记录， 通过number
            list.setAudio(audio);
            list.setPassOrNot(passOrNot);
            list.setColorText(colorText);
        }
        cursor.close();
        db.close();
        return list;
    }
}
