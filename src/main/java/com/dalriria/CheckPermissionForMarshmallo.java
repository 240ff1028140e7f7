/*
 * Checks and requests CALL_PHONE at runtime. Below API 23, a permission declared in the manifest
 * already reads as granted.
 */
package com.dalriria;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** The CALL_PHONE permission that calling a distributor needs. */
public class CheckPermissionForMarshmallo {
    public boolean checkPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity) {
        // The activity's onRequestPermissionsResult receives requestCode 1 for this request, so it
        // must match on that number.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
    }
}
