/*
 * Static helpers that turn JSON text into Java objects, either through a shared Gson or through
 * org.json. Every parse error is caught and logged instead of thrown. Callers therefore get null
 * from the bean parser and null from the list parser, while the key extractor returns an empty or
 * partly filled list.
 */
package com.alnoria.toefl.module.chat.utils;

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
 * @description:高效通用解析Json数据
 * 1. 使用Gson解析JSON数据
 * 2. 使用官方的Json SDK解析JSON数据
 */
public class ParseJson {
    /**
     * One Gson instance is shared by parseJsonByGson; Gson instances are thread-safe, so
     * concurrent static calls can reuse it.
     */
    private static Gson mGson=new Gson();

    /**
     * Gson解析单个bean对象
     *
     */
    public static <T> T parseJsonByGson(String jsonStr,Class<T> clzz){
        // Stays null when Gson throws, so every caller must null-check the result.
        T t=null;
        try {
            t=mGson.fromJson(jsonStr,clzz);
        }catch(JsonParseException e){
            Log.e("TAG", "" + e.getMessage());
        }catch(Exception e){
            Log.e("TAG", "" + e.getMessage());
        }
        return t;
    }

    /**
     * Gson解析新闻POJO对象组合
     */
    public List parseNewsByGson(String jsonStr){
        Log.d("TAG","jsonStr: "+jsonStr);
        List list = null;
        try{
            Gson gson=new Gson();
            // A raw List token carries no element type, so Gson fills the list with its generic
            // maps, strings, doubles and nested lists rather than bean objects.
            Type type = new TypeToken<List>(){}.getType();

            list = gson.fromJson(jsonStr, type);
        } catch(JsonParseException e){
            e.printStackTrace();
            Log.e("TAG", "" + e.getMessage());
        }catch(Exception e){
            e.printStackTrace();
            Log.e("TAG", "" + e.getMessage());
        }
        return list;
    }

    /**
     * 使用官方sdk解析单条JSON数据
     */
    public static List<String> parseJsonBySdk(String jsonStr, List<String> list){
        // Filled in the order of the requested keys; on a parse error it is returned as far as it
        // got, often empty.
        List<String> ListStr=new ArrayList<String>();
        try{
            JSONObject stuJson=new JSONObject(jsonStr);
            for(int i=0;i<list.size();i++){
                // optString yields an empty string for a missing key, so the output keeps one
                // entry per key, e.g. keys ["name","age"] on {"name":"A"} give ["A",""].
                ListStr.add(stuJson.optString(list.get(i).toString().trim()));
            }
        }catch(JSONException e){
            e.printStackTrace();
            Log.e("TAG", "" + e.getMessage());
        }catch(Exception e){
            e.printStackTrace();
            Log.e("TAG", "" + e.getMessage());
        }
        return ListStr;
    }

}
