/*
 * Reads or writes one String key of the named SharedPreferences file, opened with the caller's
 * mode; the single instance holds no state, so every call opens the file by name again.
 */
package com.obnetia.framework.util;

import android.content.Context;

/** Reads and writes one string of a SharedPreferences file. */
public class SharePreferencesHelper {
    private static final SharePreferencesHelper instance = new SharePreferencesHelper();

    public static SharePreferencesHelper getInstance() {
        return instance;
    }

    public String getCommonPreferences(Context context, int mode, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, mode).getString(key, defValue);
    }

    public void setCommonPreferences(Context context, int mode, String fileName, String key, String value) {
        // apply() updates memory at once and writes the file in the background.
        context.getSharedPreferences(fileName, mode).edit().putString(key, value).apply();
    }
}
