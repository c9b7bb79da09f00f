/*
 * Static helpers for checking the Bluetooth adapter and location permission. When a check fails, a
 * fine location request is started whose result reaches the activity's permission callback with
 * REQUEST_ACCESS_FINE_LOCATION.
 */
package com.ixvidex.atick.tools;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvidex.atick.App;

public class BleTools {

    /**
     * Request code that the activity's permission callback compares against to recognise this
     * request.
     */
    public static final int REQUEST_ACCESS_FINE_LOCATION = 1022;

    public static boolean isBleEnabled() {
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false on devices that have no Bluetooth adapter.
        return defaultAdapter != null && defaultAdapter.isEnabled();
    }

    /**
     * Checks the given permission against the application context. When it is missing, this asks
     * for fine location access and returns false at once; the grant arrives later through the
     * callback.
     */
    public static boolean checkPermission(Activity activity, String permission)
    {
        int permissionCheck = ContextCompat.checkSelfPermission(App.getApp().getApplicationContext(),
                permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION  },
                    REQUEST_ACCESS_FINE_LOCATION);
            return false;
        }
        return true;
    }

    /**
     * Asks for fine location without checking first.
     */
    public static void requestLocationPermissionsGranted(Activity activity)
    {
        ActivityCompat.requestPermissions(
                activity,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION  },
                REQUEST_ACCESS_FINE_LOCATION);
    }
}
