/*
 * Shares one Gson instance for converting objects to JSON and back. A list parser converts array
 * elements one at a time with the given class, so callers need no generic type token.
 */
package com.obrevo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class WLCGGsonUtils {
    private static final Gson sGson = new Gson();

    private WLCGGsonUtils() {
    }

    public static String toJSONString(Object object) {
        return sGson.toJson(object);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        // Gson returns null here for null or empty json text.
        return sGson.fromJson(json, clazz);
    }

    /** Null for null or JSON null input; throws for text that is not a JSON array. */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonNull()) {
            return null;
        }
        List<T> list = new ArrayList<>();
        // getAsJsonArray throws IllegalStateException when the text is a JSON object or primitive.
        // Each element is converted on its own with clazz: for example, [1,2] with Integer.class
        // gives a list of 1 and 2.
        for (JsonElement item : element.getAsJsonArray()) {
            list.add(sGson.fromJson(item, clazz));
        }
        return list;
    }
}
