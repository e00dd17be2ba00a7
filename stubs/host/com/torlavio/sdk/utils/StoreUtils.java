package com.torlavio.sdk.utils;

import android.content.Context;

/** Stand-in for the SDK host's store: SharedPreferences. */
public class StoreUtils {
    private static final String NAME = "marsdk";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
