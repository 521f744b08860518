package com.seltevo.game233;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prilelor.gameapi.baseqq.QQManager;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches the app through its launcher intent, as a device does, and reads what the game was sent. */
public final class Game {
    public static ActivityController<UnityPlayerActivity> build() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(UnityPlayerActivity.class, launch);
    }

    /** The started activity after the game's Init; the QQ session, which outlives a test in the shared sandbox, is cleared. */
    public static UnityPlayerActivity start() {
        UnityPlayerActivity activity = build().setup().get();
        QQManager.getInstance(activity).mTencent.logout(activity);
        activity.Init("Game", activity.getFilesDir().getPath(), "zh", "zh_cn");
        idle();
        return activity;
    }

    /** Each message sent to the game, as "gameObject method message". */
    public static List<String> messages() {
        return logs(UnityPlayer.MESSAGE_TAG);
    }

    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the game was sent the message, for work that ends on another thread. */
    public static void awaitMessage(String message) throws InterruptedException {
        for (int i = 0; i < 500 && !messages().contains(message); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
