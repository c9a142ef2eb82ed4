/*
 * Static helpers for runtime permissions: checkPermission reports whether one permission is held,
 * and showPermissionDialog asks the system for one permission under REQUEST_CODE_ASK_PERMISSIONS,
 * which the activity's result callback has to compare against.
 */
package com.lanbetec.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    public static boolean checkPermission(Activity context,
                                          String permission) {
        // Check Permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            // Before API 23 permissions are granted at install time, so every permission counts as
            // held.
            return true;
        }
    }

    // permission request
    public static void showPermissionDialog(Activity context,
                                            String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                permission)) {
            // The result arrives in the activity's onRequestPermissionsResult with requestCode
            // 100.
            ActivityCompat.requestPermissions(context, new String[]{permission},
                    REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(context, new String[]{permission},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    public static void showAppSettingDialog(Activity context) {

    }
}
