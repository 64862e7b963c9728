/*
 * Keeps a table of downloaded items, each with a name, a flag and a file path, through static
 * methods on the DatabaseHelper singleton. save replaces any row with the same name, and the
 * delete methods remove one row or all rows. checkUpdate reconciles rows with files on disk and
 * with ToolsPreferences entries that use the row name as their key.
 */
package com.alnoria.toefl.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnoria.toefl.utils.ToolsPreferences;

import java.io.File;

/**
 * 已下載列表存儲
*/
public class Recorddownload {

	private static String TABLE = "Recorddownload";

	// 删除一条记录
	public static void deleteOne(String name) {
		String sql = "DELETE FROM " + TABLE + " where name=?";
		SQLiteDatabase s = DatabaseHelper.getInstance().open();
		// The whole table is queried only to test whether it has any rows. The delete by name runs
		// only then, and a name that is not present removes nothing.
		Cursor cursor = s.query(TABLE, new String[] { "name", "flag", "path" },null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			s.execSQL(sql, new Object[] { name });
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	// 删除所有记录
	public static void deleteAll() {
		String sql = "DELETE FROM " + TABLE ;
		SQLiteDatabase s = DatabaseHelper.getInstance().open();
		s.execSQL(sql);
		s.close();
	}

	/** 保存数据库头信息 */
	public static void save(String name, int flag,String path) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				// Deleting by name before inserting keeps at most one row per name. Both steps
				// share the transaction, so if either throws, the old row stays.
				db.delete(TABLE, "name=?", new String[] { name });
				String sql = "INSERT INTO " +  TABLE+ "(name,flag,path) VALUES (?,?,?)";
				Object[] bindArgs = { name, flag, path };
				db.execSQL(sql, bindArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				// 事务未成功完成则回滚
	        } finally {
				db.endTransaction();
	        }
		} catch (Exception e) {
			// Failures from opening the database are only logged, so the caller gets no sign that
			// the save did not happen.
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/** 根据下载状态变化 修改本地缓存状态 */
	public static void checkUpdate() {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "name", "flag", "path" },"flag=?", new String[] { "1" }, null, null, null);
		// For each row with flag 1, the file at its path is deleted if present, the preference
		// under the row name is reset to 0 if that key exists, and the row's flag is set to 0.
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex("path"));
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			String name = cursor.getString(cursor.getColumnIndex("name"));
			if (ToolsPreferences.isContainKey(name)) {
				ToolsPreferences.setPreferences(name, 0);
			}
			ContentValues values = new ContentValues();
			values.put("flag", 0);
			db.update(TABLE, values, "name=?",new String[] {name});
		}

		// The first cursor is closed before the cursor variable is reassigned here.
		cursor.close();
		cursor = db.query(TABLE, new String[] { "name", "flag", "path" },"flag=?", new String[] { "3" }, null, null, null);
		// Rows with flag 3 are reset in the same way, but only when their file is gone. Rows whose
		// file still exists keep flag 3.
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex("path"));
			File file = new File(path);
			if (!file.exists()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				if (ToolsPreferences.isContainKey(name)) {
					ToolsPreferences.setPreferences(name, 0);
				}
				ContentValues values = new ContentValues();
				values.put("flag", 0);
				db.update(TABLE, values, "name=?",new String[] {name});
			}
		}
		cursor.close();
		db.close();
	}
}
