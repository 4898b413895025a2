/*
 * Reads and writes strings in one private preferences file. getString returns defValue for a
 * missing key, and putString writes with commit, so the value is already stored when the call
 * returns.
 */
package net.seldeno.washer.utils;

import android.content.Context;

import net.seldeno.washer.app.AppConstant;

/**
 * Strings in the app's preferences file, AppConstant.SP_FILE_NAME.
 */
public class SpUtil {

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(AppConstant.SP_FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(AppConstant.SP_FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
