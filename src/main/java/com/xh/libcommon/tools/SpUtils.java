package com.xh.libcommon.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values; every value that the SDK saves is text.
 */
public class SpUtils {
    private static SharedPreferences sp() {
        return AppContext.get().getSharedPreferences("xh_sdk", Context.MODE_PRIVATE);
    }

    public static void putValue(String key, Object value) {
        sp().edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object getValue(String key, Object defaultValue) {
        return sp().getString(key, String.valueOf(defaultValue));
    }
}
