/*
 * Checks DmPermissionsUtil under Robolectric in four areas. A request for a missing permission
 * launches PermissionFragmentActivity, whose result reaches the callback. The never-ask-again and
 * denied lists split according to the rationale flag. Handler lookup matches both annotation type
 * and request code. The permission list has a text form. Each test gets a fresh Activity and an
 * outcome list that the shared callback writes to.
 */
package com.obnetia.framework.util.permissions;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DmPermissionsUtilTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> outcome = new ArrayList<>();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void permissionGranted() {
            outcome.add("granted");
        }

        @Override
        public void permissionDenied(List<String> deniedPermissions) {
            outcome.add("denied " + deniedPermissions);
        }
    };

    @Test
    public void deniedPermissionIsAskedThroughPermissionFragmentActivityThenGranted() {
        DmPermissionsUtil.with(activity).permisson(RECORD_AUDIO).callback(callback).request();
        // The request starts PermissionFragmentActivity with an intent; the test builds the
        // activity from that same intent so it reads the permissions the util put in.
        Intent asking = shadowOf(activity).getNextStartedActivity();
        PermissionFragmentActivity permissions = Robolectric.buildActivity(PermissionFragmentActivity.class, asking).setup().get();
        assertEquals(Arrays.asList(RECORD_AUDIO), Arrays.asList(shadowOf(permissions).getLastRequestedPermission().requestedPermissions));

        // PermissionFragmentActivity asks the system for the denied list again instead of reading
        // grantResults, so the grant must be made here first or the callback would report a
        // denial.
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        permissions.onRequestPermissionsResult(PermissionFragmentActivity.REQUEST_CODE,
                new String[]{RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(Arrays.asList("granted"), outcome);
        // The activity finishes itself before calling back.
        assertTrue(permissions.isFinishing());
    }

    @Test
    public void neverAskAgainAndDeniedLists() {
        // RECORD_AUDIO is granted and CAMERA is not: a missing permission with no rationale to
        // show counts as never ask again, and the granted one is in neither list.
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        assertEquals(Arrays.asList(CAMERA), DmPermissionsUtil.findNeverAskAgainPermissions(activity, CAMERA, RECORD_AUDIO));
        assertTrue(DmPermissionsUtil.findDeniedPermissionWithoutNeverAskAgain(activity, CAMERA, RECORD_AUDIO).isEmpty());
        assertTrue(DmPermissionsUtil.hasNeverAskAgainPermission(activity, Arrays.asList(CAMERA)));

        // With a rationale to show, CAMERA moves from the never-ask-again list to the plain denied
        // list.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertTrue(DmPermissionsUtil.findNeverAskAgainPermissions(activity, CAMERA, RECORD_AUDIO).isEmpty());
        assertEquals(Arrays.asList(CAMERA), DmPermissionsUtil.findDeniedPermissionWithoutNeverAskAgain(activity, CAMERA, RECORD_AUDIO));
    }

    /**
     * Code 2 has both a granted and a denied handler, so a lookup must match the annotation type
     * as well as the code.
     */
    static class Handlers {
        @OnDcPermissionGranted(1)
        void grantedOne() {
        }

        @OnDcPermissionGranted(2)
        void grantedTwo() {
        }

        @OnDcPermissionDenied(2)
        void deniedTwo() {
        }
    }

    @Test
    public void findMethodWithRequestCodeMatchesAnnotationAndCode() throws Exception {
        assertEquals(Handlers.class.getDeclaredMethod("grantedTwo"),
                DmPermissionsUtil.findMethodWithRequestCode(Handlers.class, OnDcPermissionGranted.class, 2));
        assertEquals(Handlers.class.getDeclaredMethod("deniedTwo"),
                DmPermissionsUtil.findMethodWithRequestCode(Handlers.class, OnDcPermissionDenied.class, 2));
        assertNull(DmPermissionsUtil.findMethodWithRequestCode(Handlers.class, OnDcPermissionDenied.class, 1));
        assertNull(DmPermissionsUtil.findMethodWithRequestCode(Handlers.class, OnDcPermissionNeverAskAgain.class, 1));
    }

    @Test
    public void toStringDropsThePlatformPrefix() {
        // Each name loses its android.permission. prefix and the names are joined with commas; an
        // empty list gives an empty string.
        assertEquals("CAMERA,RECORD_AUDIO", DmPermissionsUtil.toString(Arrays.asList(CAMERA, RECORD_AUDIO)));
        assertEquals("", DmPermissionsUtil.toString(Collections.<String>emptyList()));
    }
}
