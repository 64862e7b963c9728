/*
 * Static and instance helpers parse JSON with Gson or org.json. Failures are logged under "TAG"
 * and turned into null or empty results instead of being thrown.
 */
package com.gensee.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 数据解析工具
 *
 */

public class ParseJson {
    /**
     * Shared by all calls to parseJsonByGson. A Gson instance is safe to use from several threads.
     */
    private  static Gson mGson = new Gson();
   /**
    * Returns null when parsing fails or the JSON does not fit clazz.
    */
   public static <T> T parseJsonByGson(String jsonStr,Class<T> clazz){
       try {
           T t = mGson.fromJson(jsonStr, clazz);
           return t;
       } catch (JsonParseException e) {
           Log.e("TAG", "" + e.getMessage());
       } catch (Exception e) {
           Log.e("TAG", "" + e.getMessage());
       }
       return null;
   }

    /**
     * Unlike the static helpers, this one needs an instance and builds a new Gson on every call.
     * Returns null when parsing fails.
     */
    public List parseNewsByGson(String jsonStr) {

        List list = null;
        Log.d("TAG", "jsonStr: "+ jsonStr );
        try {
            // 创建Gson对象
            Gson gson = new Gson();
            // The raw List type gives elements of Gson's default types, such as maps, strings and
            // doubles.
            Type type = new TypeToken<List>() {
            }.getType();
            list = gson.fromJson(jsonStr, type);

        } catch (JsonParseException e) {
            e.printStackTrace();
            Log.e("TAG", "" + e.getMessage());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "" + e.getMessage());

        }
        return list;
    }

    /**
     * 返回的list对象，可以通过传进来的list对象取得所需要的数据
     * @param jsonStr
     * @param list
     * @return
     */
    public static List<String> parseJsonBySdk(String jsonStr,List<String> list ) {

        // Builds one entry per key, in key order, with each key trimmed. optString gives "" for a
        // missing key. Example: {"a":"1"} with keys ["a"," b "] gives ["1",""]. Invalid JSON or a
        // null key list gives an empty list.
        List<String> ListStr = new ArrayList<>();
        try {
            JSONObject stuJson = new JSONObject(jsonStr);
            for(int i = 0; i<list.size(); i++){
                ListStr.add(stuJson.optString(list.get(i).toString().trim()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("TAG", "" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "" + e.getMessage());
        }

        return ListStr;
    }

}
