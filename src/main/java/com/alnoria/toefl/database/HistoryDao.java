/*
 * Keeps a per-user history in the history table; each row holds a time, a module name and a detail
 * string. add limits a user to 100 rows by deleting the oldest time before inserting. findTime
 * returns a user's times newest first, and findInfo looks up rows by one time value. findAllInfo
 * turns a user's rows into History objects, with year, month and day taken from the stored time.
 */
package com.alnoria.toefl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnoria.toefl.entity.History;
import com.alnoria.toefl.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 历史记录, 达到100条时先删除一条再添加
 */
public class HistoryDao {
    private Context context;
    private DatabaseHelper helper;
    private String table;

    public HistoryDao(Context context) {
        super();
        this.context = context;
        helper = DatabaseHelper.getInstance();
        table = DatabaseHelper.TABLE_HISTORY;
    }

    /**
     * The trim runs only when the count is exactly 100. With 100 rows whose oldest time is 1000,
     * rows with time 1000 are deleted and the new row is inserted, leaving 100. Otherwise both
     * branches insert the same values.
     */
    public long add(String id, long time, String module, String detail) {
        if (findTime(id).size() == 100) {
            // Collections.min picks the smallest, and therefore oldest, time. findTime is queried
            // a second time here to get the list.
            delete(Collections.min(findTime(id)));
            long m = -1;
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_id", id);
            values.put("time", time);
            values.put("module", module);
            values.put("detail", detail);
            m = db.insert(table, null, values);
            db.close();
            return m;
        } else {
            long m;
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_id", id);
            values.put("time", time);
            values.put("module", module);
            values.put("detail", detail);
            m = db.insert(table, null, values);
            db.close();
            return m;
        }
    }

    public int delete(long time) {
        int m;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Matches on time alone, so every row with this exact value is removed, whatever its
        // user_id.
        m = db.delete(table, "time = ?", new String[]{String.valueOf(time)});
        db.close();
        return m;
    }

    public List<Long> findTime(String id) {
        List<Long> timeList = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(table, new String[]{"time", "user_id"}, "user_id=?", new String[]{id}, null, null, null);
        while (c.moveToNext()) {
            long time = c.getLong(0);
            timeList.add(time);
        }
        db.close();
        c.close();
        // 按时间从新到旧排序
        Collections.sort(timeList, new Comparator<Long>() {
            @Override
            public int compare(Long lhs, Long rhs) {
                if (lhs < rhs) {
                    return 1;
                } else if (lhs > rhs) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return timeList;

    }

    public List<String> findInfo(String time) {
        List<String> info = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Returns a flat list of alternating module and detail values, so two matching rows give
        // module1, detail1, module2, detail2. Callers pair the values by position.
        Cursor c = db.query(table, new String[]{"module", "detail"}, "time = ?", new String[]{time}, null, null, null);
        while (c.moveToNext()) {
            String module = c.getString(0);
            info.add(module);
            String detail = c.getString(1);
            info.add(detail);
        }
        db.close();
        c.close();
        return info;
    }

    public List<History> findAllInfo(String id) {
        List<History> info = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(table, new String[]{"module", "detail", "time"}, "user_id=?", new String[]{id}, null, null, "time desc");
        while (c.moveToNext()) {
            String module = c.getString(0);
            History history = new History();
            history.setModule(module);
            String detail = c.getString(1);
            history.setDetail(detail);
            long time = c.getLong(2);
            // The stored time is read as milliseconds since the epoch. getYear counts from 1900
            // and getMonth from 0, which is why 1900 and 1 are added. The parts come from the
            // device's default time zone.
            Date d = new Date(time);
            int year = d.getYear() + 1900;
            int month = d.getMonth() + 1;
            history.setMonth(TimeUtil.translate(month));
            history.setTime(time);
            history.setYear(year);
            history.setDate(TimeUtil.toDate(d.getDate()));
            info.add(history);
        }
        db.close();
        c.close();
        return info;
    }


}
