/*
 * Holds one configured Gson that the JSON helpers and Retrofit's converter share, so request
 * bodies, responses and stored JSON all follow the same exclusion rule.
 */
package com.melrivel.roundtable.mobile.util;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Gson wrapper. fromJson never throws: null, empty or malformed text gives null.
 */
public class JsonUtil {
    /**
     * Fields of Android framework types (Order's Bitmaps) are left out: they are no JSON data,
     * and Gson cannot reflect into them on a Java 9+ host.
     */
    private static final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // No field is skipped by name; exclusion depends only on the field's class, below.
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Any class whose name begins with "android.", such as android.graphics.Bitmap, is
            // skipped, so such fields are neither written nor read.
            return clazz.getName().startsWith("android.");
        }
    }).create();

    private JsonUtil() {
    }

    /**
     * The Gson used here, also for Retrofit's converter.
     */
    public static Gson gson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        // Casting to Type sends both overloads through the same null and error handling.
        return fromJson(json, (Type) cls);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
