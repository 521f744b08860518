package com.obnetia.framework.util;

import android.util.Log;

/** The SDK's log, under one tag. */
public class DcLogUtil {
    public static final String TAG = "JyslSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
