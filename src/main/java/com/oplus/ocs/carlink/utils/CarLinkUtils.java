/*
 * Static helpers shared across the SDK: they read package version codes and manifest meta-data
 * through the PackageManager of CarLink's application context, convert objects between types by a
 * Gson JSON round trip, test bits of CarLink's flag, and fan out error reports. The lookups fall
 * back to a plain value (-1 or 0) instead of throwing when the context is missing or a call fails,
 * so callers must check for those values. reportError ties the pieces together: it consults flag
 * bit 0x2, the CarLink callback and the debuggable state before logging.
 */
package com.oplus.ocs.carlink.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.oplus.ocs.carlink.CarLink;
import com.oplus.ocs.carlink.ICallback;
import com.oplus.ocs.carlink.control.CarControl;
import com.oplus.ocs.carlink.control.callback.CallbackDispatcher;

/**
 * Common utilities of the SDK.
 */
public final class CarLinkUtils {

    private static final String TAG = "Utils";

    /**
     * Gets the version code of the given package.
     *
     * @param packageName a {@link String} object.
     * @return the version code, if can not get version code, return {@value Constants#VERSION_CODE_INVALID}
     */
    public static int getVersionCode(final String packageName) {
        // Depends on CarLink already holding an application context; without one the method
        // returns VERSION_CODE_INVALID at once.
        Context context = CarLink.getApplicationContext();
        if (null == context || TextUtils.isEmpty(packageName)) {
            CarLinkLog.error(TAG, "params is null.");
            return Constants.VERSION_CODE_INVALID;
        }

        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            CarLinkLog.error(TAG, "packageManager is null.");
            return Constants.VERSION_CODE_INVALID;
        }
        try {
            // Flags 0 asks for no extra sections of PackageInfo; only versionCode is read from the
            // result.
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            // A package that is not installed lands here and falls through to VERSION_CODE_INVALID
            // (-1).
            CarLinkLog.error(TAG, "name not found exception " + packageName);
        }
        return Constants.VERSION_CODE_INVALID;
    }

    /**
     * Convert [from] to [clazz] type
     *
     * @param <T>   The convert type
     * @param from  Data conversion
     * @param clazz The convert type class object
     * @return The data of target type
     */
    public static <T> T convertToType(final Object from, final Class<T> clazz) {
        // Keeps null away from Gson; null input always gives null output.
        if (null == from) {
            return null;
        }
        // Round trip: serialise to JSON, then parse into clazz, so only fields whose JSON names
        // match carry over. If serialising fails, toJsonString gives an empty string, which
        // fromJsonString turns into null, so callers see null both for null input and for a failed
        // conversion.
        return fromJsonString(toJsonString(from), clazz);
    }

    /**
     * Convert json string to [clazz] type
     *
     * @param json  Data string
     * @param clazz The convert type class object
     * @param <T>   The convert type
     * @return The data of target type
     */
    private static <T> T fromJsonString(final String json, final Class<T> clazz) {
        // Covers both null and the empty string that toJsonString returns on failure.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new Gson per call keeps the helper stateless, at the cost of building it again
            // each time.
            final Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        } catch (final Exception e) {
            // Malformed JSON or a type mismatch is logged without the exception and reported as
            // null.
            CarLinkLog.error(TAG, "Exception when convert string to T");
        }
        return null;
    }

    /**
     * Convert [data]  to json string
     *
     * @param data Data conversion
     * @return String of data
     */
    private static String toJsonString(final Object data) {
        if (null == data) {
            return "";
        }
        // Any Gson failure is swallowed and becomes the empty string, which the caller treats as
        // no data.
        try {
            final Gson gson = new Gson();
            return gson.toJson(data);
        } catch (final Exception ignored) {
        }
        return "";
    }


    /**
     * Dispatches an error to the registered callbacks and logs it.
     */
    public static void reportError(final int errorCode, final String errorMsg) {
        // The dispatcher path runs only when bit 0x2 of CarLink's flag is set; it does not replace
        // the single callback below, so with the bit set both receive the same error.
        if (isFlag2Enabled()) {
            new CallbackDispatcher(CarControl.getCallbacks()).notifyError(errorCode, errorMsg);
        }

        final ICallback callback = CarLink.getCallback();
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }

        // Debuggable builds also get a system notification carrying the code and message.
        if (CarLink.isDebuggable()) {
            showDebugNotification("code: " + errorCode + "msg: " + errorMsg);
        }
        // Logged last, after every listener has run, and only the code goes to the log.
        CarLinkLog.debug(TAG, "on error, with code : " + errorCode);
    }


    public static boolean isFlag1Enabled() {
        // Masks bit 0x1: a flag of 1 or 3 gives true, a flag of 2 gives false.
        return (CarLink.getFlag() & 0x1) == 1;
    }

    public static boolean isFlag2Enabled() {
        // Masks bit 0x2 and compares with 2: a flag of 2 or 3 gives true, a flag of 1 gives false.
        return (CarLink.getFlag() & 0x2) == 2;
    }

    /**
     * Reads the feature flags declared in the meta-data of the car link app.
     */
    private static int getCarLinkFeatureSupport() {
        Context context = CarLink.getApplicationContext();
        if (context == null) {
            return 0;
        }
        // Any failure, such as the package not being installed or metaData being null, is caught
        // and yields 0, meaning no features; a missing key also gives 0 because Bundle.getInt
        // defaults to 0.
        try {
            return context
                    .getPackageManager()
                    .getApplicationInfo(
                            "com.heytap.opluscarlink",
                            PackageManager.GET_META_DATA)
                    .metaData
                    .getInt("com.oplus.carlink.sdk.feature_support");
        } catch (Throwable e) {
            CarLinkLog.error(TAG, "get carlink feature support feature failed!");
        }
        return 0;
    }

    public static boolean hasFeature(final int feature) {
        // True only when every bit of feature is present: with support 3, features 1, 2 and 3
        // pass; with support 2, feature 3 fails. A feature of 0 always passes, and each call reads
        // the meta-data again.
        return (getCarLinkFeatureSupport() & feature) == feature;
    }

    /**
     * 获取车机App的功能
     */
    public static int getCarAppFeatureSupport() {
        Context context = CarLink.getApplicationContext();
        if (context == null) {
            return 0;
        }
        try {
            // Reads the host application's own manifest meta-data, not another package's, with the
            // same 0 fallback on any failure or missing key.
            return context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData
                    .getInt("carapp.feature_support");
        } catch (Throwable e) {
            CarLinkLog.debug(TAG, "");
        }
        return 0;
    }

    public static int getCompanyId() {
        Context context = CarLink.getApplicationContext();
        if (context == null) {
            return -1;
        }
        try {
            // -1 comes back only when there is no context or the lookup throws; a manifest without
            // the key yields 0 from Bundle.getInt, so both values can mean no company id.
            return context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData
                    .getInt("oplus.app.carlink.sdk.companyid");
        } catch (Throwable e) {
            CarLinkLog.debug(TAG, "");
        }
        return -1;
    }


    private static void showDebugNotification(final String msg) {
        final Context context = CarLink.getApplicationContext();
        if (context == null) {
            return;
        }
        // getSystemService may return null, so channel creation and posting are each guarded
        // below.
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // This channel id must equal notificationChannelId below, or the notification would target
        // a channel that was never created.
        final NotificationChannel notificationChannel =
                new NotificationChannel(
                        "notification_channel_id_10",
                        "Foreground Service Notification",
                        NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.setDescription("Channel description");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        notificationChannel.enableVibration(true);

        if (null != notificationManager) {
            notificationManager.createNotificationChannel(notificationChannel);
        }

        final String notificationChannelId = "notification_channel_id_10";
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, notificationChannelId);

        // A built-in framework drawable is used, so the SDK needs no icon resource of its own.
        final int drawableId = android.R.drawable.ic_search_category_default;

        notificationBuilder.setContentTitle("CarLink SDK Debug").setContentText(msg).setSmallIcon(drawableId).setWhen(System.currentTimeMillis());
        if (null != notificationManager) {
            final Notification notification = notificationBuilder.build();
            // The fixed id 1 makes each new debug error replace the previous notification instead
            // of adding another.
            notificationManager.notify(1, notification);
        }
    }

}
