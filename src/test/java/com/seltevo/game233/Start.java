package com.seltevo.game233;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (not a test; the normal test run leaves it out): launches the app under Robolectric
 * through its launcher intent, plays the Unity side's first call Init, and prints the log, with
 * each message the game receives under the tag UnitySendMessage. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        UnityPlayerActivity activity = (UnityPlayerActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        activity.Init("GameMain", app.getFilesDir().getPath(), "zh", "zh_cn");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
