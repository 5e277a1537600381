/*
 * Static Gson helpers share one Gson in a public static field, created by the first call that
 * finds it null. getInstance is an instance method that returns the same object. The json2Object
 * variants turn malformed JSON into null instead of throwing.
 */
package com.obvivex.securitycenter.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Description: gson解析工具类
 */

public class GjsonUtil {
    public static Gson gson = null;
    public GjsonUtil(){

    }

    public Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static String Object2Json(Object obj) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(obj);
    }
    public static String Object2Json(Object obj,Type type) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(obj, type);
    }

    public static <T> T json2Object(String json, Class<T> cls) {
        if (gson == null) {
            gson = new Gson();
        }
        T t = null;
        try{
            // Only JsonSyntaxException becomes null here and other exceptions propagate; Gson
            // itself also returns null for null or empty input.
            t = gson.fromJson(json, cls);
        }catch(JsonSyntaxException e){
            return null;
        }
        return t;
    }

    /**
     * This Type overload is for generic targets such as a TypeToken's type; the caller casts the
     * Object result.
     */
    public static Object json2Object(String json,Type type) {
        if (gson == null) {
            gson = new Gson();
        }
        Object t = null;
        try{
            t = gson.fromJson(json, type);
        }catch(JsonSyntaxException e){
            return null;
        }
        return t;
    }

}
