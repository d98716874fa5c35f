/*
 * Requests a runtime permission on API 23 or later when it is not yet granted; below 23 nothing
 * happens. The answer reaches the activity's onRequestPermissionsResult with permissionNumber as
 * the request code.
 */
package com.quadetro.system;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class Permission {

    /**
     * Asks for permission
     */
    public static void check(final Activity activity, String permissionManifest, String[] permissionReq, int permissionNumber){
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = activity.checkSelfPermission(permissionManifest);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            } else {

                activity.requestPermissions(permissionReq,
                        permissionNumber);

            }
        }
    }
}
