package com.velradex.rose.photo.frames.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.permission.PermissionHelper;

/**
 * The older home screen's way to the storage permission, over PermissionHelper; and whether ads
 * are off, from a stored flag that nothing in the app sets.
 */
public abstract class ActivityHelper {
    public static void setup(Activity activity, String appName) {
        PermissionHelper.initPermissions(activity, appName);
    }

    public static boolean isAdFree(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE).getBoolean("ad_free", false);
    }

    /** Runs the action now when the permission is held, else once it is granted. */
    public static void runWithPermissions(Activity activity, Runnable action) {
        PermissionHelper.requestStoragePermission(activity, action::run);
    }

    public static void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                           PermissionCallback callback) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(new PermissionResult(permissions, grantResults));
                return;
            }
        }
        if (grantResults.length > 0) {
            callback.onGranted();
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(PermissionResult result);
    }

    /** The permissions asked for and what the user answered. */
    public static class PermissionResult {
        public final String[] permissions;
        public final int[] grantResults;

        PermissionResult(String[] permissions, int[] grantResults) {
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }
}
