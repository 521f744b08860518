package com.obnetia.framework.util.permissions;

import java.util.List;

/** The outcome of a DmPermissionsUtil request. */
public interface PermissionCallback {
    void permissionGranted();

    void permissionDenied(List<String> deniedPermissions);
}
