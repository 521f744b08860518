/*
 * Checks the launch path from Game.build().setup(): by default the SDK initialises,
 * UnityPlayer.currentActivity is the new activity, and a splash ImageView sits first in
 * mUnityPlayer until hide_splash removes it and cancels the start toast. With the system property
 * egl.gles.version set to 2, the test expects no player and a showing alert with the
 * not_opengl_es3 text.
 */
package com.seltevo.game233;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsSdkAndUnityUnderTheSplashUntilHideSplash() {
        UnityPlayerActivity activity = Game.build().setup().get();

        assertTrue(Game.logs(UnityPlayerActivity._TAG).contains("初始化成功"));
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(activity.mUnityPlayer.getChildAt(0) instanceof ImageView);
        assertEquals("正在初始化游戏引擎", ShadowToast.getTextOfLatestToast());

        // After a successful start, check_fix_sdk_init must not take its reinitialise path.
        activity.check_fix_sdk_init();
        assertFalse(Game.logs(UnityPlayerActivity._TAG).contains("重新初始化sdk"));

        activity.hide_splash();
        assertEquals(0, activity.mUnityPlayer.getChildCount());
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void withoutOpenGlEs3OnlyTheDialogShows() {
        // The property is cleared in finally so that other tests in the same JVM see the default
        // version again.
        System.setProperty("egl.gles.version", "2");
        try {
            UnityPlayerActivity activity = Game.build().setup().get();

            assertNull(activity.mUnityPlayer);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.not_opengl_es3), shadowOf(dialog).getMessage().toString());
        } finally {
            System.clearProperty("egl.gles.version");
        }
    }
}
