/*
 * Reads and writes string and int values in SharedPreferences files that are selected by an
 * integer type code, on top of the inherited base class. persistenceUser copies a logged-in user's
 * fields into storage through the inherited key-value setter. It also updates two static in-memory
 * copies that other code reads. clear and cleanUserInfo erase stored files, which empties the user
 * data and the per-module settings.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.view.activities.login.loginbean.UserEntity;
import com.alnoria.toefl.view.global.Constant;

public class ToolsPreferences extends com.example.test.base.utils.ToolsPreferences {
    /**
     * The constants from here to default_setting name preference files opened by
     * getTDSettingPreferences; tdWordsGroup is not mapped to a type there.
     */
    public static final String IntegratedWritingPreferencesName = "IntegratedWriting";
    public static final String DictationPreferencesName = "Dictation";
    public static final String retellPreferencesName = "Retell";
    public static final String synthesizeTongue = "synthesizeTongue";
    public static final String synthesizeTongueLX = "synthesizeTongueLX";
    public static final String tdWordsGroup = "tdWordsGroup";
    public static final String memoryQuestionExercise = "memoryQuestionExercise";
    public static final String synthesizeWriting = "synthesizeWriting";
    public static final String tpoListen = "TPO";
    public static final String default_setting = "default_setting";
    public static final String FORCE_RELOGIN = "force_relogin";
    /**
     * Key for the refresh token written by persistenceUser.
     */
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String ROLE = "role";

    //用户基本资料
    public static final String ID = "id";
    public static final String AVATAR = "avatar";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String GENDER = "gender";
    public static final String TICKET = "ticket";

    //微信信息
    public static final String WEIXIN_HEADIMG_URL = "weixin_headimgurl";
    public static final String WEIXIN_NICKNAME = "weixin_nickname";
    public static final String WEIXIN_OPENID = "weixin_openid";
    public static final String WEIXIN_SEX = "weixin_sex";
    public static final String WEIXIN_UNIONID = "weixin_unionid";





    /**
     * user must be non-null, because every line dereferences it. Each value goes through the
     * inherited two-argument setPreferences, so it lands in whichever file that method uses, not
     * in one chosen by a type code.
     */
    public static void persistenceUser(UserEntity user){
        ToolsPreferences.setPreferences("token", user.getAccess_token());
        // the shop library's requests (RequestPayment, the payment processors) send this token; logout clears it
        com.jalrodex.shoppinglib.global.GlobalParameters.token = user.getAccess_token();
        ToolsPreferences.setPreferences("username", user.getUsername());
        ToolsPreferences.setPreferences("nickname", user.getNickname());
        // Keeps an in-memory copy of the username for code that reads Constant.USER_NAME instead
        // of preferences.
        Constant.USER_NAME = user.getUsername();
        setPreferences(AVATAR, user.getAvatar());
        setPreferences(EMAIL, user.getEmail());
        setPreferences(GENDER, user.getGender());
        setPreferences(ID, user.getId());
        setPreferences(PHONE, user.getPhone());
        setPreferences(ROLE, user.getRole());
        setPreferences(TICKET, user.getTicket());
        setPreferences(REFRESH_TOKEN, user.getRefresh_token());
        setPreferences(WEIXIN_HEADIMG_URL, user.getWeixin_headimgurl());
        setPreferences(WEIXIN_NICKNAME, user.getWeixin_nickname());
        setPreferences(WEIXIN_OPENID, user.getWeixin_openid());
        setPreferences(WEIXIN_SEX, user.getWeixin_sex());
        setPreferences(WEIXIN_UNIONID, user.getWeixin_unionid());
    }

   // Maps a preferences type to its file: -1 user, -2 default settings, 0..7 exercise modules
   private static SharedPreferences getTDSettingPreferences(int sharedPreferencesType) {
       // Any type outside -2, -1 and 0 to 7 yields null, and every caller below then throws
       // NullPointerException on its first call to prefs. For example, type 8 fails. Type -1 opens
       // the file named "user".
       return sharedPreferencesType == -1 ? GlobalApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE)
               : sharedPreferencesType == 0 ? GlobalApplication.getInstance().getSharedPreferences(retellPreferencesName, Context.MODE_PRIVATE)
               : sharedPreferencesType == 1 ? GlobalApplication.getInstance().getSharedPreferences(DictationPreferencesName, Context.MODE_PRIVATE)
               : sharedPreferencesType == 2 ? GlobalApplication.getInstance().getSharedPreferences(IntegratedWritingPreferencesName, Context.MODE_PRIVATE)
               : sharedPreferencesType == 3 ? GlobalApplication.getInstance().getSharedPreferences(synthesizeTongue, Context.MODE_PRIVATE)
               : sharedPreferencesType == 4 ? GlobalApplication.getInstance().getSharedPreferences(synthesizeWriting, Context.MODE_PRIVATE)
               : sharedPreferencesType == 5 ? GlobalApplication.getInstance().getSharedPreferences(tpoListen, Context.MODE_PRIVATE)
               : sharedPreferencesType == -2 ? GlobalApplication.getInstance().getSharedPreferences(default_setting, Context.MODE_PRIVATE)
               : sharedPreferencesType == 6 ? GlobalApplication.getInstance().getSharedPreferences(synthesizeTongueLX, Context.MODE_PRIVATE)
               : sharedPreferencesType == 7 ? GlobalApplication.getInstance().getSharedPreferences(memoryQuestionExercise, Context.MODE_PRIVATE)
               : null;
    }

    public static String getPreferences(int sharedPreferencesType, String key, String defaultValues) {
        SharedPreferences prefs = getTDSettingPreferences(sharedPreferencesType);
        // Returns defaultValues when the key is absent. SharedPreferences throws
        // ClassCastException if the key holds an int written by the int overload.
        return prefs.getString(key, defaultValues);
    }

    public static void setPreferences(int sharedPreferencesType, String key, String values) {
        SharedPreferences settings = getTDSettingPreferences(sharedPreferencesType);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, values);
        // commit() writes synchronously to disk before returning, so a read right after sees the
        // value. Its boolean result is not checked.
        editor.commit();
    }

    /**
     * Without a type code, this uses the superclass's no-argument getTDSettingPreferences, the
     * same store cleanUserInfo erases.
     */
    public static String getPreferences(String key, String defaultValues) {
        SharedPreferences prefs = getTDSettingPreferences();
        return prefs.getString(key, defaultValues);
    }

    public static void setPreferences(int sharedPreferencesType, String key, int values) {
        SharedPreferences settings = getTDSettingPreferences(sharedPreferencesType);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, values);
        editor.commit();
    }

    /**
     * Returns defaultValues only when the key is missing; a string stored under the same key makes
     * getInt throw ClassCastException.
     */
    public static int getPreferences(int sharedPreferencesType, String key, int defaultValues) {
        SharedPreferences prefs = getTDSettingPreferences(sharedPreferencesType);
        return prefs.getInt(key, defaultValues);
    }

    /**
     * Reports whether the key exists in that file regardless of its value type, so it can
     * distinguish a stored default from an absent key.
     */
    public static boolean isContainKey(int sharedPreferencesType, String key) {
        SharedPreferences prefs = getTDSettingPreferences(sharedPreferencesType);
        return prefs.contains(key);
    }

    /**
     * Empties the files for types -1 and 0 through 6; default_setting (-2) and
     * memoryQuestionExercise (7) keep their contents.
     */
    public static void clear() {
        getTDSettingPreferences(-1).edit().clear().commit();
        getTDSettingPreferences(1).edit().clear().commit();
        getTDSettingPreferences(2).edit().clear().commit();
        getTDSettingPreferences(3).edit().clear().commit();
        getTDSettingPreferences(4).edit().clear().commit();
        getTDSettingPreferences(0).edit().clear().commit();
        getTDSettingPreferences(5).edit().clear().commit();
        getTDSettingPreferences(6).edit().clear().commit();
    }

    public static void cleanUserInfo(){
        // Clears the file returned by the superclass's no-argument getter, not the type -1 "user"
        // file.
        getTDSettingPreferences().edit().clear().commit();
    }
}
