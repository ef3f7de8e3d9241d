/*
 * Reads and writes strings in the private preferences file "app". apply writes to disk in the
 * background, but a read right after a save in the same process already sees the new value.
 */
package com.app.devlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app.
 */
public class SharedPrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void saveData(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        (null == value ? editor.remove(key) : editor.putString(key, value)).apply();
    }

    public static String getData(Context context, String key) {
        // Absent keys give null.
        return prefs(context).getString(key, null);
    }
}
