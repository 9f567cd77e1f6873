/*
 * Checks for and requests the fine location permission with request code 1001. The activity's
 * result callback, forwarded to onRequestPermissionsResult, can then recognise the answer to that
 * request.
 */
package com.ralralio.homecontroller.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1001;

    // the ACCESS_FINE_LOCATION permission check
    public static boolean hasFineLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Request the ACCESS_FINE_LOCATION permission
    public static void requestFineLocationPermission(Activity activity) {
        // The request is made only when the permission is not already granted, so no dialog
        // appears otherwise.
        if (!hasFineLocationPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    // Handle the permission request results
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array means the request was cancelled, so index 0 is read only
            // when something is present.
            if (grantResults.length > 0) {
                // Only the first entry is read, matching the single permission requested.
                boolean fineLocationGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }
}
