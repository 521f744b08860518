package com.obnetia.framework.util.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * Asks the system for permissions, with no UI of its own: it hands the outcome to the callback
 * and finishes. One request runs at a time; its callback is kept here while the activity runs.
 */
public class PermissionFragmentActivity extends FragmentActivity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    static final int REQUEST_CODE = 0x3A;

    private static PermissionCallback sCallback;

    public static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, PermissionFragmentActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = DmPermissionsUtil.findDeniedPermissions(this, permissions);
        PermissionCallback callback = sCallback;
        sCallback = null;
        finish();
        if (denied.isEmpty()) {
            callback.permissionGranted();
        } else {
            callback.permissionDenied(denied);
        }
    }
}
