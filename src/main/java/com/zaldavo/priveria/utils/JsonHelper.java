package com.zaldavo.priveria.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps org.json replies onto beans by field name, public or private, with fastjson's lenient
 * conversions (a number sent as text, "" for a number).
 */
public class JsonHelper {

    /**
     * Returns null when json is null or does not fit clazz.
     */
    public static <T> T fromJsonToJava(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json.toString(), clazz, Feature.SupportNonPublicField);
        } catch (RuntimeException e) {
            Logger.d("JsonHelper", "fromJsonToJava " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * One bean per array element; elements that are not objects or do not fit are skipped, so the
     * list is never null.
     */
    public static <T> List<T> fromJsonToJava(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                T bean = fromJsonToJava(array.getJSONObject(i), clazz);
                if (bean != null) {
                    list.add(bean);
                }
            } catch (JSONException e) {
                Logger.d("JsonHelper", "fromJsonToJava item " + i + ": " + e.getMessage());
            }
        }
        return list;
    }
}
