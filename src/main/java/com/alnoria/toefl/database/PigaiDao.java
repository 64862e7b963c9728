/*
 * Stores correction records in the pigai table. Each row holds a question id, an answer text, a
 * time, a token, an audio length, a type and a number. One shared instance adds rows, deletes them
 * by question id and an optional time, checks whether a matching record exists, and loads matching
 * rows as PiGaiData. Every method gets a handle from DatabaseHelper and closes it before
 * returning.
 */
package com.alnoria.toefl.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PigaiDao {
    private String table;
    private DatabaseHelper helper;
    private static PigaiDao instance = null;

    /**
     * Checks for null, then checks again under the class lock, so concurrent first calls build
     * only one instance.
     */
    public static PigaiDao getInstance()
    {
        if(instance == null){
            synchronized (PigaiDao.class)
            {
                if(instance == null)
                {
                    instance = new PigaiDao();
                }
            }

        }
        return instance;
    }
    private PigaiDao(){
        helper = DatabaseHelper.getInstance();
        table = DatabaseHelper.TABLE_PIGAI;
    }

    public long add(String question_id, String question_answer, String time, String token, int audiolength, int type, int number) {
        long result;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("question_id", question_id);
        values.put("question_answer", question_answer);
        values.put("time", time);
        values.put("token", token);
        values.put("audiolength", audiolength);
        values.put("type", type);
        values.put("number", number);
        // Returns the new row id, or -1 if the insert fails.
        result = db.insert(table, null, values);
        db.close();
        return result;
    }
    public int delete(String question_id, String time) {
        int result;
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null time widens the match to every row for the question id, whatever its time.
        if (time != null) {
            result = db.delete(table, "question_id = ? and time=?", new String[]{question_id, time});
        } else {
            result = db.delete(table, "question_id = ? ", new String[]{question_id});
        }
        db.close();
        return result;
    }
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + table);
        db.close();
    }
    public boolean find(String question_id, String token, int type) {
        boolean result;
        SQLiteDatabase db = helper.getReadableDatabase();
        // type is passed as text, so 2 becomes "2", because selection arguments are strings. The
        // result is true as soon as one row matches.
        Cursor c = db.query(table, null, "question_id = ? and token = ? and type=?", new String[]{question_id, token, type + ""}, null, null, null);
        if (c.moveToNext()) {
            result = true;
        } else {
            result = false;
        }
        db.close();
        c.close();
        return result;
    }
    /**
     * Runs the same check as the three-argument find, narrowed to one time value.
     */
    public boolean find(String question_id, String token, int type, String time) {
        boolean result;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(table, null, "question_id = ? and token = ? and type=? and time=?", new String[]{question_id, token,type+"", time}, null, null, null);
        if (c.moveToNext()) {
            result = true;
        } else {
            result = false;
        }
        db.close();
        c.close();
        return result;
    }
    public List<PiGaiData> findAll(String question_id, String token, int type) {
        List<PiGaiData> result = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null projection returns all columns in create order: 0 _id, 1 question_id, 2
        // question_answer, 3 time, 4 token, 5 audiolength, 6 type, 7 number. The indexes below
        // depend on that order, so reordering the pigai create statement in DatabaseHelper changes
        // what each setter receives.
        Cursor cursor = db.query(table, null, "question_id = ? and token = ? and type=?", new String[]{question_id, token, type + ""}, null, null, null);
        while (cursor.moveToNext()) {
            // Columns 0 to 3 are read here only for the log line.
            String stuid = cursor.getString(0);
            String stuid1 = cursor.getString(1);
            String stuid2 = cursor.getString(2);
            String stuid3 = cursor.getString(3);
            Logger.i("test","stuid=="+stuid+"stuid1=="+stuid1+"stuid2=="+stuid2+	"stuid3=="+stuid3);
            PiGaiData piGaidata = new PiGaiData();
            piGaidata.setId(cursor.getString(1));//question_id
            piGaidata.setAudio_url(cursor.getString(2));//question_answer
            piGaidata.setTime(cursor.getString(3));//time
            // The token at index 4 is skipped. audiolength and type are read as strings, so an
            // audio length of 30 arrives as "30".
            piGaidata.setAudio_length(cursor.getString(5));//audiolength
            piGaidata.setCorrectType(cursor.getString(6));//type
            piGaidata.setNumber(cursor.getInt(7));
            result.add(piGaidata);
        }
        cursor.close();
        db.close();
        return result;
    }
}
