package com.gism.sdk;

import android.util.Log;

import java.util.Map;

/** Stand-in for the GISM statistics SDK, which no registry serves: it logs each call and each event with its values. */
public class GismSDK {
    public static final String TAG = "GismSDK";

    public static void debug() {
        Log.i(TAG, "debug");
    }

    public static void init(GismConfig config) {
        Log.i(TAG, "init appID=" + config.appID + " appName=" + config.appName + " appChannel=" + config.appChannel);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "onLaunchApp");
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }

    public static void onEvent(Map<String, Object> event) {
        Log.i(TAG, "onEvent " + event);
    }
}
