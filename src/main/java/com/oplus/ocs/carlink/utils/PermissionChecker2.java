/*
 * Checks, through the PackageManager of a given context, whether a package holds either of two
 * Bluetooth permissions; holding one of them is enough.
 */
package com.oplus.ocs.carlink.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Provide permission check
 */
public final class PermissionChecker2 {
    private static final String TAG = "PermissionChecker";

    private static final String OPLUS_BT_PERMISSION =
            "com.oplus.permission.safe.BLUETOOTH";

    private static final String OPPO_BT_PERMISSION =
            "com.oppo.permission.safe.BLUETOOTH";

    /**
     * Judge caller whether have bluetooth permission
     *
     * @param context     Context of sdk
     * @param packageName The caller's package name
     * @return Whether have bluetooth permission
     */
    public static boolean hasBluetoothPermission(final Context context,
                                                 final String packageName) {
        // A null context or package manager counts as not granted instead of throwing.
        if (context == null) {
            CarLinkLog.error(TAG, "context is null!");
            return false;
        }

        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            CarLinkLog.error(TAG, "can not get package manager");
            return false;
        }

        // The OPLUS permission is checked first and the OPPO one only if that fails, so a package
        // granted either passes.
        if (pm.checkPermission(OPLUS_BT_PERMISSION, packageName)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (pm.checkPermission(OPPO_BT_PERMISSION, packageName)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // Reached only when both checks fail.
        CarLinkLog.warn(TAG, "permission not granted!!");
        return false;
    }
}
