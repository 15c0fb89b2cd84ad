/*
 * Checks the permission state needed here: coarse location always, background location as well
 * from Android 10 (Q) onward, and for checkPermission also an exemption from battery
 * optimizations.
 */
package cn.valsaro.device.motor.beacon.ble;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import cn.valsaro.support.business.NBPermissionHelperKt;

public class BeaconUtil {

    /**
     * Given as a literal permission string rather than a Manifest constant.
     */
    public static final String ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    public static boolean checkLocationPermissionApproved(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // ACCESS_COARSE_LOCATION permission is not granted
            return false;
        }

        // On releases before Q only the coarse location check applies, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(context, ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public static boolean checkPermission(Context context) {
        // The battery optimization check runs first, and the location checks run only if it
        // passes.
        return NBPermissionHelperKt.isIgnoringBatteryOptimizations(context) && checkLocationPermissionApproved(context);
    }
}
