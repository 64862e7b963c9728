/*
 * Clears the cached audio folder for Constant.TPOWRITE once per raise of VERSION_CODE, using the
 * updateaudiofiles table to remember the last version applied. clear reads the stored version
 * through getCacheVersion. When that value is lower, it deletes the folder and calls
 * updateCacheVersion, which inserts a first row when the stored value was 0 and otherwise rewrites
 * the existing value.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnoria.toefl.database.DatabaseHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.global.Constant;

public class ClearCacheFiles {

	private Context context;
	private DatabaseHelper helper;
	private int VERSION_CODE = 3;

	public ClearCacheFiles(Context context) {
		this.context = context;
		helper = DatabaseHelper.getInstance();
	}
	@Deprecated
	public void clear() {
		int cacheVersion = getCacheVersion();
		// With VERSION_CODE 3, an empty table reads as 0, so the cache is cleared and 3 is
		// inserted; a stored 3 skips the whole step.
		if (VERSION_CODE > cacheVersion) {
			Logger.d("清除综合填空缓存", "开始清除");
			FileOperate.clearCache(context, "audio/" + Constant.TPOWRITE);
			updateCacheVersion(cacheVersion, VERSION_CODE);
		}
	}

	private int getCacheVersion() {
		int i = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("updateaudiofiles", null, null, null, null, null, null);
		if (cursor.getCount() == 0) {
			i =  0;
		} else {
			cursor.moveToFirst();
			// Only the first row counts, and its second column (index 1) is taken as the stored
			// version.
			i = cursor.getInt(1);
		}
		cursor.close();
		return i;
	}

	@Deprecated
	private void updateCacheVersion(int version, int newVeresion) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			// a version of 0 means no row has been stored yet
			if (version == 0) {
				ContentValues values = new ContentValues();
				values.put("cache_version", newVeresion);
				db.insert("updateaudiofiles", null, values);
			} else {
				// There is no WHERE clause, so every row in the table receives the new version.
				String sql = String.format("update updateaudiofiles set cache_version=%d", newVeresion);
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Returning here skips setTransactionSuccessful, so endTransaction in finally rolls
			// the write back.
			return;
		} finally {
			db.endTransaction();
			db.close();
		}
	}

}
