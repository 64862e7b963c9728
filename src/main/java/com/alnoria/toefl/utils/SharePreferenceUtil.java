/*
 * Keeps user, login and display settings in one named SharedPreferences file for each instance,
 * through typed setters and getters on fixed keys. Each setter commits synchronously through an
 * editor created once in the constructor. Getters return a fixed default when a key is absent. A
 * few methods use their own files ("hasPlan", "IsAnalysisData", "memberRemainDays") instead of the
 * instance's file.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnoria.toefl.view.global.Constant;

/**
 * SharedPreferences工具类
 */
public class SharePreferenceUtil {
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private Context mContext;

	public SharePreferenceUtil(Context context, String SharedPreferenceFileName) {
		sp = context.getSharedPreferences(SharedPreferenceFileName,
				Context.MODE_PRIVATE);
		// This one editor is reused by every setter, and each setter commits right after its put.
		editor = sp.edit();
	}

	public void clear() {
		// Removes keys only from this instance's file. The separately named files used by the
		// static methods and setMemberRemainDays are left untouched.
		editor.clear();
		editor.commit();
	}

	public void setIsFirstGrammer(boolean isFirstGrammer) {
		editor.putBoolean("ISFIRSTGRAMMER", isFirstGrammer);
		editor.commit();
	}

	public boolean getIsFirstGramme() {
		// The default is true, so the value reads as true until setIsFirstGrammer stores false.
		return sp.getBoolean("ISFIRSTGRAMMER", true);
	}

	public void setIsFirstDictation(boolean isFirstDictation) {
		editor.putBoolean("ISFIRSTDICTATION", isFirstDictation);
		editor.commit();
	}

	public boolean getIsFirstDictation() {
		return sp.getBoolean("ISFIRSTDICTATION", true);
	}

	public void setOrigin(String origin) {
		editor.putString("origin", origin);
		editor.commit();
	}

	public String getOrigin() {
		return sp.getString("origin", "");
	}

	public void setPhone(String phone) {
		editor.putString("phone", phone);
		editor.commit();
	}

	public String getPhone() {
		return sp.getString("phone", "");
	}

	public void setEmail(String email) {
		editor.putString("email", email);
		editor.commit();
	}

	public String getEmail() {
		return sp.getString("email", "");
	}

	public void setToken(String token) {
		editor.putString("token", token);
		editor.commit();
	}

	public String getToken() {
		// Without a stored token, this returns Constant.NOT_LOGIN rather than an empty string.
		return sp.getString("token", Constant.NOT_LOGIN);
	}

	public void setId(String id) {
		editor.putString("id", id);
		editor.commit();
	}

	public String getId() {
		return sp.getString("id", "");
	}

	public String getUserName() {
		// Returns "匿名" when no username has been stored.
		return sp.getString("username", "匿名");
	}

	public void setUserName(String name) {
		editor.putString("username", name);
		editor.commit();
	}

	public String getName() {
		return sp.getString("name", "");
	}

	public void setName(String name) {
		editor.putString("name", name);
		editor.commit();
	}

	/**
	 * Stores one boolean per username in the "hasPlan" file, with false as the default for unknown
	 * users.
	 */
	public static boolean getHasPlan(Context context, String username) {
		SharedPreferences sp = context.getSharedPreferences("hasPlan",
				Context.MODE_PRIVATE);
		return sp.getBoolean(username, false);

	}

	public static void setIsAnalysisData(Context context, String username) {
		SharedPreferences sp = context.getSharedPreferences("IsAnalysisData",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Always writes true, so this method can only set the flag, never clear it.
		edit.putBoolean(username, true);
		edit.commit();
	}

	/**
	 * Writes to the "memberRemainDays" file through the passed context, so clear() on this
	 * instance does not remove the value.
	 */
	public void setMemberRemainDays(Context mContext, int memberRemainDays) {
		SharedPreferences sp = mContext.getSharedPreferences("memberRemainDays",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("memberRemainDays", memberRemainDays);
		edit.commit();

	}

	public void setIsSuccess(boolean isSuccess) {
		editor.putBoolean("isSuccess", isSuccess);
		editor.commit();
	}

	public boolean getIsSuccess() {
		return sp.getBoolean("isSuccess", false);
	}

	public void setIsShowBf(boolean IsShowBf) {
		editor.putBoolean("IsShowBf", IsShowBf);
		editor.commit();
	}

	public boolean getIsShowBf() {
		return sp.getBoolean("IsShowBf", false);
	}

	public void setIsShowBfHome(boolean IsShowBf) {
		editor.putBoolean("IsShowBfHome", IsShowBf);
		editor.commit();
	}

	public boolean getIsShowBfHome() {
		return sp.getBoolean("IsShowBfHome", false);
	}
	public void setTimeBf(long TimeBf) {
		editor.putLong("TimeBf", TimeBf);
		editor.commit();
	}

	public long getTimeBf() {
		return sp.getLong("TimeBf", 0);
	}

	public void setConsultPhone(String ConsultPhone) {
		// When DataProcess.isNull reports the value as null, nothing is written and the previously
		// stored number stays.
		if (!DataProcess.isNull(ConsultPhone)) {
			editor.putString("ConsultPhone", ConsultPhone);
			editor.commit();
		}
	}

	public String getConsultPhone() {
		// Falls back to the KEFUNUMBER constant from the shopping library when no number has been
		// saved.
		return sp.getString("ConsultPhone",
				com.jalrodex.shoppinglib.global.Constant.KEFUNUMBER);

	}

	public void setReadAfterGuid() {
		// Both guide flags can only be set to true here.
		editor.putBoolean("readafterGuid", true);
		editor.commit();
	}
	public void setRetellGuid() {
		editor.putBoolean("retellGuid", true);
		editor.commit();
	}
	public void setProduceId(int productId) {
		// The value is stored under the key "productId".
		editor.putInt("productId", productId);
		editor.commit();
		
	}
	public void setVersionCode(int VersionCode) {
		editor.putInt("VersionCode", VersionCode);
		editor.commit();
		
	}
	public int getVersionCode() {
		return sp.getInt("VersionCode", 0);

	}
	public void setRegistTime(String RegistTime) {
		editor.putString("RegistTime", RegistTime);
		editor.commit();
		
	}
}
