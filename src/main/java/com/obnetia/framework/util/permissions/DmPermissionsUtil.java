/*
 * Wraps Android runtime permission checks in a fluent builder plus static helpers. with() stores
 * the activity in a static field, permisson() saves the requested permissions in a static array
 * and works out which are still denied, callback() stores the listener, and request() either
 * reports the grant at once or passes the whole saved array to PermissionFragmentActivity. The
 * activity and the array are static, so each new builder or getPermissionList call replaces what
 * earlier callers set.
 */
package com.obnetia.framework.util.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.obnetia.framework.util.DcLogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DmPermissionsUtil {
    /**
     * Runtime permissions exist only from API 23 (Marshmallow); below that they are granted at
     * install time.
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns null for anything that is neither a support Fragment nor an Activity, including
     * null.
     */
    public static Activity getActivity(Object obj) {
        if (obj instanceof Fragment) {
            return ((Fragment) obj).getActivity();
        }
        if (obj instanceof Activity) {
            return ((Activity) obj);
        }
        return null;
    }

    /**
     * Subset of the last permisson() call that is not yet granted; stays null until permisson()
     * runs.
     */
    private List<String> pers;
    private PermissionCallback callback;
    /**
     * Shared by every instance; request() sends this whole array, not only the denied subset.
     */
    private static String[] mPermissions;

    private static Activity mActivity;

    public static Activity getActivity() {
        return mActivity;
    }

    public static void setActivity(Activity mActivity) {
        DmPermissionsUtil.mActivity = mActivity;
    }

    /**
     * Overwrites the shared activity, so the most recently built instance decides which activity
     * later calls use.
     */
    public DmPermissionsUtil(Activity mActivity) {
        DmPermissionsUtil.mActivity = mActivity;
    }

    public static DmPermissionsUtil with(Activity activity) {
        return new DmPermissionsUtil(activity);
    }

    /**
     * At least one permission must be passed, because the first element is read for logging.
     */
    public DmPermissionsUtil permisson(String... permissons) {
        DcLogUtil.d("permissons=" + permissons[0]);
        pers = getPermissionList(mActivity, permissons);
        return this;
    }

    public DmPermissionsUtil callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * callback must already be set. If nothing is denied, for example below API 23 where the
     * denied list is always empty, the grant is reported at once with no system dialog.
     */
    public void request() {
        if (pers == null || pers.size() <= 0) {
            callback.permissionGranted();
            return;
        }
        if (mPermissions == null || mPermissions.length <= 0)
            return;
        PermissionFragmentActivity.request(mActivity, mPermissions, callback);
    }

    public static String[] getPermissions() {
        return mPermissions;
    }

    public static List<String> findDeniedPermissions(Context activity, String... permission) {
        List<String> denyPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String value : permission) {
                if (ActivityCompat.checkSelfPermission(activity, value) != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(value);
                }
            }
        }
        return denyPermissions;
    }

    public static List<String> getPermissionList(Context context, String... permissions) {
        mPermissions = permissions;
        DcLogUtil.d("sdk 权限管理 permissions = " + mPermissions[0]);
        List<String> pers = findDeniedPermissions(context, mPermissions);
        DcLogUtil.d("sdk 权限管理 pers = " + pers);
        return pers;
    }

    //拒绝并且不在询问
    public static List<String> findNeverAskAgainPermissions(Activity activity, String... permissions) {
        List<String> list = new ArrayList<>();
        for (String value : permissions) {
            // Not granted and no rationale to show counts as permanently denied; before the user
            // has ever been asked, a permission can also match this test.
            if (ActivityCompat.checkSelfPermission(activity, value) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, value) == false) {
                list.add(value);
            }
        }
        return list;
    }

    //拒绝但可再次被询问
    public static List<String> findDeniedPermissionWithoutNeverAskAgain(Activity activity, String... permissions) {
        List<String> list = new ArrayList<>();
        for (String value : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, value) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, value) == true) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Checks whether any of the given permissions is denied with "never ask again".
     */
    public static boolean hasNeverAskAgainPermission(Activity activity, List<String> permissions) {
        // Below API 23 nothing can be denied at runtime, so the loop is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds a declared method of the class carrying the given annotation with the given request code.
     */
    public static <A extends Annotation> Method findMethodWithRequestCode(Class object, Class<A> annotation, int requestCode) {
        // getDeclaredMethods covers only methods declared on this exact class, not inherited ones;
        // the first match wins, and null means no handler has that code.
        for (Method method : object.getDeclaredMethods()) {
            if (method.getAnnotation(annotation) != null && isEqualRequestCodeFromAnnotation(method, annotation, requestCode)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Only the three OnDcPermission annotation types are recognised, and any other type yields
     * false. The method must carry the annotation, which findMethodWithRequestCode checks before
     * calling.
     */
    public static boolean isEqualRequestCodeFromAnnotation(Method method, Class annotation, int requestCode) {
        if (annotation.equals(OnDcPermissionDenied.class)) {
            return requestCode == method.getAnnotation(OnDcPermissionDenied.class).value();
        }
        if (annotation.equals(OnDcPermissionGranted.class)) {
            return requestCode == method.getAnnotation(OnDcPermissionGranted.class).value();
        }
        if (annotation.equals(OnDcPermissionNeverAskAgain.class)) {
            return requestCode == method.getAnnotation(OnDcPermissionNeverAskAgain.class).value();
        }

        return false;
    }

    public static String toString(List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return "";
        }

        return toString(permissions.toArray(new String[permissions.size()]));
    }

    public static String toString(String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            // Example: android.permission.CAMERA and android.permission.READ_CONTACTS become
            // CAMERA,READ_CONTACTS.
            builder.append(permission.replaceFirst("android.permission.", ""))
                    .append(",");
        }
        // Drops the trailing comma; the empty check above guarantees the loop appended at least
        // one entry.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }
}
