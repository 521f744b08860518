package com.obnetia.framework.util;

import android.app.Application;

/** The SDK's hold on the Application, set by JyslSDK.init. */
public class x {
    private static Application app;

    public static Application app() {
        return app;
    }

    public static void init(Application application) {
        app = application;
    }
}
