/*
 * Runs runtime permission requests for a caller that must be an Activity, a support Fragment or,
 * from API 23, a platform Fragment; checkCallerType throws IllegalArgumentException for anything
 * else. requestPermissions2 and requestPermissionsWithDialog show a rationale dialog when the
 * system says one is due, then request through requestPermissionsCompat. The caller must pass its
 * own permission result to onRequestPermissionsResult, which sorts the permissions and reports
 * them through PermissionCallback when the caller implements it.
 */
package cn.valsaro.libraries.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.valsaro.libraries.dialog.CustomAlertDialog;

public class PermissionUtils {

    /**
     * Extends the platform result callback, so an implementer also has onRequestPermissionsResult,
     * from which it can forward to the static method here.
     */
    public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void onAllPermissionsGranted();
    }

    @TargetApi(11)
    private static Activity getActivity2(Object caller) {
        // Returns null for other types and for a fragment with no activity, and callers then show
        // no dialog.
        if (caller instanceof Activity) {
            return ((Activity) caller);
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).getActivity();
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).getActivity();
        }
        return null;
    }

    /**
     * Expects permissions and grantResults of equal length, as the system delivers them. Callbacks
     * run in a fixed order: granted, then denied, then onAllPermissionsGranted only when nothing
     * was denied. An empty result, as from a cancelled request, fires none of them.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object caller) {
        checkCallerType(caller);

        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        if (!granted.isEmpty() && caller instanceof PermissionCallback) {
            ((PermissionCallback) caller).onPermissionsGranted(requestCode, granted);
        }

        if (!denied.isEmpty() && caller instanceof PermissionCallback) {
            ((PermissionCallback) caller).onPermissionsDenied(requestCode, denied);
        }

        if (!granted.isEmpty() && denied.isEmpty() && caller instanceof PermissionCallback) {
            ((PermissionCallback) caller).onAllPermissionsGranted();
        }
    }


    /**
     * The rationale dialog cannot be cancelled. The positive button requests the permissions, and
     * the negative button reports all of them to onPermissionsDenied without asking the system.
     */
    public static void requestPermissionsWithDialog(
            final Object caller,
            String rationale,
            @StringRes int positiveButton,
            @StringRes int negativeButton,
            final int requestCode,
            final String... perms) {

        checkCallerType(caller);

        boolean shouldShowRationale = false;
        for (String perm : perms) {
            // The || short-circuits, so shouldShowRationale stops being called once one permission
            // needs a rationale.
            shouldShowRationale = shouldShowRationale || shouldShowRationale(caller, perm);
        }

        if (shouldShowRationale) {
            final Activity activity = getActivity2(caller);
            // With no activity, the method returns with no request and no callback.
            if (activity == null) {
                return;
            }

            new CustomAlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when the button is clicked, using the caller captured when
                            // the dialog was built.
                            requestPermissionsCompat(caller, perms, requestCode);
                        }
                    })
                    .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (caller instanceof PermissionCallback) {
                                ((PermissionCallback) caller).onPermissionsDenied(requestCode, Arrays.asList(perms));
                            }
                        }
                    })
                    .create()
                    .show();
        } else {
            requestPermissionsCompat(caller, perms, requestCode);
        }
    }

    /**
     * Same as requestPermissionsWithDialog, with the platform OK and Cancel strings as button
     * labels.
     */
    public static void requestPermissions2(final Object caller, String rationale, final int requestCode, String... perms) {
        requestPermissionsWithDialog(caller,
                rationale,
                android.R.string.ok,
                android.R.string.cancel,
                requestCode,
                perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Below Android M permissions are granted at install, so this returns true; an empty perms
        // array also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean result = true;
        for (String perm : perms) {
            // Once one permission is denied, the && skips the remaining checks.
            result = result && (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationale(Object caller, String perm) {

        // Unsupported caller types report false, which showGoToSettingsDialog counts as needing
        // settings.
        if (caller instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale(((Activity) caller), perm);
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).shouldShowRequestPermissionRationale(perm);
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).shouldShowRequestPermissionRationale(perm);
        } else {
            return false;
        }
    }

    /**
     * Returns false and shows nothing when every permission still shows a rationale, including for
     * an empty list. Otherwise it returns true, even when there is no activity and so no dialog.
     * The positive button opens this app's details page in system settings, and negativeClick may
     * be null.
     */
    public static boolean showGoToSettingsDialog(
            final Object object,
            String requireSettingsString,
            @StringRes int positiveButton,
            @StringRes int negativeButton,
            @Nullable DialogInterface.OnClickListener negativeClick,
            List<String> permissions) {

        // Settings are needed once a permission no longer shows a rationale
        boolean required = false;
        for (String perm : permissions) {
            if (!shouldShowRationale(object, perm)) {
                required = true;
            }
        }

        if (!required) {
            return false;
        }

        final Activity activity = getActivity2(object);
        if (activity == null) {
            return true;
        }

        new CustomAlertDialog.Builder(activity)
                .setMessage(requireSettingsString)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        // The result comes back to the caller's onActivityResult with
                        // APP_SETTING_REQUEST_CODE.
                        startIntentForResult(object, intent);
                    }
                })
                .setNegativeButton(negativeButton, negativeClick)
                .create()
                .show();

        return true;
    }

    /**
     * A platform Fragment is accepted only from API 23, where its requestPermissions exists; a
     * null caller matches no type and gets the generic message.
     */
    private static void checkCallerType(Object caller) {
        boolean isActivity = caller instanceof Activity;
        boolean isSupportFragment = caller instanceof Fragment;
        boolean isAppFragment = caller instanceof android.app.Fragment;
        boolean isMinSdkM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (!(isSupportFragment || isActivity || (isAppFragment && isMinSdkM))) {
            if (isAppFragment) {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

    /**
     * Request code sent with the settings intent, the same for every caller.
     */
    private static final int APP_SETTING_REQUEST_CODE = 16061;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void startIntentForResult(Object caller, Intent intent) {
        if (caller instanceof Activity) {
            ((Activity) caller).startActivityForResult(intent, APP_SETTING_REQUEST_CODE);
        } else if (caller instanceof Fragment) {
            ((Fragment) caller).startActivityForResult(intent, APP_SETTING_REQUEST_CODE);
        } else if (caller instanceof android.app.Fragment) {
            ((android.app.Fragment) caller).startActivityForResult(intent, APP_SETTING_REQUEST_CODE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissionsCompat(Object caller, String[] perms, int requestCode) {
        checkCallerType(caller);
        if (caller instanceof Activity) {
            // Fragments call their own requestPermissions so that the result reaches the fragment
            // rather than its activity.
            ActivityCompat.requestPermissions(((Activity) caller), perms, requestCode);
        } else if (caller instanceof Fragment) {
            ((Fragment) caller).requestPermissions(perms, requestCode);
        } else if (caller instanceof android.app.Fragment) {
            ((android.app.Fragment) caller).requestPermissions(perms, requestCode);
        }
    }
}
