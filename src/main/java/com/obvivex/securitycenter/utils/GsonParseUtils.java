/*
 * Gson parsing helpers that create a new Gson on each call and differ in how they fail.
 * parseSingleBean logs and returns null, parseListBean lets exceptions propagate, and listKeyMaps
 * prints the stack trace and keeps an empty list.
 */
package com.obvivex.securitycenter.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonParseUtils {

    //单个bean
    public static <T> T parseSingleBean(String response, Class<T> clz) {
        T t = null;
        try {
            // Null or empty input returns null without creating a Gson.
            if (TextUtils.isEmpty(response)) {
                return t;
            }
            Gson gson = new Gson();
            t = gson.fromJson(response,clz);
        } catch (Exception e) {
            Log.i("GsonParseUtils", "GsonParseUtils-parseSingleBean-e=" + e);
        }
        return t;
    }

    //数组bean
    public static <T> T parseListBean(String response, Class<T> clz) {
        // The target type comes from ParameterizedTypeImpl built on clz, and Gson's result for
        // that type is returned as T.
        ParameterizedType parameterizedType = new ParameterizedTypeImpl(clz);
        Gson gson = new Gson();
        return gson.fromJson(response, parameterizedType);
    }

    /**
     * List<Map<String , Object>>
     */
    public static List<Map<String , Object>> listKeyMaps(String json){

        List<Map<String,Object>> list = new ArrayList<>();;
        Gson gson = new Gson();
        try {
            // Gson returns null for null or empty json, and that null replaces the empty list.
            // Untyped JSON numbers in the maps come back as Double.
            list = gson.fromJson(json, new TypeToken<List<Map<String,Object>>>() {}.getType());
        }catch (Exception e){
            e.printStackTrace();

        }
        return list;
    }

}
