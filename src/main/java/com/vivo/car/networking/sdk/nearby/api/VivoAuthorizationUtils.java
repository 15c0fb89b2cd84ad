/*
 * Reads and writes a car key authorization flag held by a content provider, and relays changes to
 * it and clicks on its authorization dialog to the caller. getAuthorizationStatus queries the
 * status, and on/off write it through changeStatus. The status listener gets the current value at
 * once and then a fresh query after each change notification on the update URI. The dialog
 * listener watches a confirm URI and a cancel URI, each suffixed with the caller's package name,
 * and reports true or false on AidlThreadPool. Listeners and observers sit in static volatile
 * fields, so each kind keeps one registration, which the synchronized set and cancel methods
 * replace or drop.
 */
package com.vivo.car.networking.sdk.nearby.api;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.car.networking.sdk.CarLinkSDK;
import com.vivo.car.networking.sdk.util.AidlThreadPool;
import com.vivo.car.networking.sdk.util.LogUtil;

/**
 * CarLink 授权接口类
 */
public class VivoAuthorizationUtils {

    private static final String TAG = "AuthorizationUtils";
    /**
     * Last listener given to setAuthStatusListener; the registered observer keeps its own
     * reference, captured when it was created.
     */
    private static volatile ISwitchListener sAuthStatusSwitchListener;
    private static volatile IOnClickListener sAuthDialogClicklistener;
    /**
     * Used both as the write target in changeStatus and as the exact URI the status observer
     * watches.
     */
    private static final String UPDATE_AUTHORIZATION_STATUS = "content://com.vivo.car.networking.carkeyauthorization/update_authorization_status";
    private static final String QUERY_AUTHORIZATION_STATUS = "content://com.vivo.car.networking.carkeyauthorization/query_authorization_status";
    /**
     * Base URIs; the dialog observers register on base + "/" + the caller's package name rather
     * than on these strings alone.
     */
    private static final String QUERY_AUTHORIZATION_DIALOG_CLICK_CONFIRM = "content://com.vivo.car.networking.carkeyauthorization/query_authorization_dialog_click_confirm";
    private static final String QUERY_AUTHORIZATION_DIALOG_CLICK_CANCEL = "content://com.vivo.car.networking.carkeyauthorization/query_authorization_dialog_click_cancel";
    /**
     * Null until the first registration and not reset after unregistering, so later unregister
     * calls pass the old instance again.
     */
    private static volatile ContentObserver sAuthStatusObserver;
    private static volatile ContentObserver sAuthDialogConfirmObserver;
    private static volatile ContentObserver sAuthDialogCancelObserver;

    /**
     * 监听开关
     *
     * @param context  上下文
     * @param listener 监听回调
     * @hide
     */
    public static synchronized void setAuthStatusListener(final Context context, final ISwitchListener listener) {
        if (listener == null || context == null) {
            LogUtil.d(TAG, "listener is null or context is null!");
            return;
        }
        // Stored before the query, so a SecurityException below still leaves the listener set even
        // though no observer gets registered.
        sAuthStatusSwitchListener = listener;
        try {
            // May return true without querying when the control service version is 1 or lower (see
            // getAuthorizationStatus).
            boolean authorizationStatus = getAuthorizationStatus(context);
            // Gives the listener the current value before the observer exists, so it does not have
            // to wait for a change notification.
            sAuthStatusSwitchListener.onChanged(authorizationStatus);
            registereObserver(context, sAuthStatusSwitchListener);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "carNetworking need upgrade ", e);
        }
    }

    /**
     * 取消监听开关
     *
     * @param context 上下文
     * @hide
     */
    public static synchronized void cancelAuthStatusListener(final Context context) {
        if (context == null) {
            LogUtil.d(TAG, "context is null");
            return;
        }
        sAuthStatusSwitchListener = null;
        try {
            unregisterObserver(context);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "carNetworking need upgrade ", e);
        }
    }

    private static void registereObserver(final Context context, final ISwitchListener listener) {
        // Drops any earlier observer first, so repeated set calls leave only one observer
        // delivering to the newest listener.
        unregisterObserver(context);
        sAuthStatusObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The Handler on the main looper means this query runs on the main thread.
                boolean authorizationStatus = getAuthorizationStatus(context);
                listener.onChanged(authorizationStatus);
            }
        };
        // notifyForDescendants is false, so only notifications on exactly this URI trigger the
        // observer, not on sub-paths.
        context.getContentResolver().registerContentObserver(Uri.parse(UPDATE_AUTHORIZATION_STATUS), false, sAuthStatusObserver);
    }

    private static void unregisterObserver(final Context context) {
        if (sAuthStatusObserver != null) {
            context.getContentResolver().unregisterContentObserver(sAuthStatusObserver);
        }
    }

    /**
     * 监听“允许访问CarLink”弹窗点击事件
     *
     * @param context  上下文
     * @param listener 监听回调
     */
    public static synchronized void setAuthDialogClickListener(final Context context, final IOnClickListener listener) {
        if (listener == null || context == null) {
            LogUtil.d(TAG, "listener is null or context is null!");
            return;
        }
        sAuthDialogClicklistener = listener;
        try {
            registerAuthDialogObserver(context, sAuthDialogClicklistener);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "carNetworking need upgrade ", e);
        }
    }

    /**
     * 取消监听“允许访问CarLink”弹窗点击事件
     *
     * @param context 上下文
     */
    public static synchronized void cancelAuthDialogClickListener(final Context context) {
        if (context == null) {
            LogUtil.d(TAG, "context is null");
            return;
        }
        sAuthDialogClicklistener = null;
        try {
            unregisterAuthDialogObserver(context);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "carNetworking need upgrade ", e);
        }
    }

    private static void registerAuthDialogObserver(final Context context, final IOnClickListener listener) {
        // Removes both earlier observers first so a second registration does not deliver clicks
        // twice.
        unregisterAuthDialogObserver(context);
        sAuthDialogConfirmObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // The observer fires on the main looper; the listener itself runs on the pool
                // thread.
                AidlThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(true);
                    }
                });
            }
        };
        sAuthDialogCancelObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                AidlThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(false);
                    }
                });
            }
        };
        // notifyForDescendants is false, so only a notification on the exact package-suffixed URI
        // triggers the observer.
        context.getContentResolver().registerContentObserver(Uri.parse(QUERY_AUTHORIZATION_DIALOG_CLICK_CONFIRM + "/" + context.getPackageName()), false, sAuthDialogConfirmObserver);
        context.getContentResolver().registerContentObserver(Uri.parse(QUERY_AUTHORIZATION_DIALOG_CLICK_CANCEL + "/" + context.getPackageName()), false, sAuthDialogCancelObserver);
    }

    private static void unregisterAuthDialogObserver(final Context context) {
        if (sAuthDialogConfirmObserver != null) {
            context.getContentResolver().unregisterContentObserver(sAuthDialogConfirmObserver);
        }
        if (sAuthDialogCancelObserver != null) {
            context.getContentResolver().unregisterContentObserver(sAuthDialogCancelObserver);
        }
    }


    /**
     * Returns true only when the provider reports at least one updated row; see changeStatus.
     */
    public static boolean on(Context context) {
        return changeStatus(context, true);
    }

    /**
     * The code is sent only when non-empty; null or "" behaves like on(context).
     */
    public static boolean on(Context context, String code) {
        return changeStatus(context, true, code);
    }

    public static boolean off(Context context) {
        return changeStatus(context, false);
    }

    /**
     * 获取车联网CtrlService的授权状态
     * @param context 上下文
     * @return 已授权-true，已闭合-false
     */
    public static boolean getAuthorizationStatus(final Context context) {
        // Any failure (null context, null cursor, or an exception while reading) yields false, the
        // same as "not authorized".
        LogUtil.checkMainThread(TAG, "getAuthorizationStatus");
        if (context == null) {
            LogUtil.d(TAG, "Context is null");
            return false;
        }
        // Older control services have no status to query, so they count as authorized: a reported
        // version of 1 returns true here.
        if (CarLinkSDK.getInstance().getCtrlSupportVersion(context) <= 1) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(QUERY_AUTHORIZATION_STATUS), null, null, null, null);
            if (cursor == null) {
                LogUtil.d(TAG, "cursor is null");
                return false;
            }
            // The return value is ignored; with an empty cursor, or if the column is missing
            // (index -1), getInt throws and the catch returns false.
            cursor.moveToFirst();
            int status = cursor.getInt(cursor.getColumnIndex("authorization_status"));
            // Only the value 1 means authorized; 0 or any other integer gives false.
            return status == 1;
        } catch (Exception e) {
            LogUtil.e(TAG, "cursor get fail:", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 授权、取消授权
     * @param context 上下文
     * @param enable true-授权，false-取消授权
     * @return 成功/失败
     */
    private static boolean changeStatus(final Context context, boolean enable) {
        return changeStatus(context, enable, null);
    }

    private static boolean changeStatus(final Context context, boolean enable, String code) {
        LogUtil.checkMainThread(TAG, "changeStatus");
        if (context == null) {
            LogUtil.d(TAG, "context is null");
            return false;
        }
        // The unstable client keeps a crash of the provider process from taking the caller down;
        // try-with-resources closes it on every path.
        try (ContentProviderClient providerClient = context.getContentResolver().acquireUnstableContentProviderClient(Uri.parse(UPDATE_AUTHORIZATION_STATUS))) {
            if (providerClient == null) {
                LogUtil.d(TAG, "providerClient is null");
                return false;
            }
            ContentValues contentValues = new ContentValues();
            // Stored as a Boolean, not as 0/1, even though the query side reads an int column of
            // the same name.
            contentValues.put("authorization_status", enable);
            if (!TextUtils.isEmpty(code)) {
                contentValues.put("code", code);
            }
            LogUtil.d(TAG, "apply to authorize");
            return providerClient.update(Uri.parse(UPDATE_AUTHORIZATION_STATUS), contentValues, null, null) > 0;
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "update car auth status err, is carNetworking installed?");
        } catch (UnsupportedOperationException e) {
            LogUtil.e(TAG, "update car auth status err, is your package online?");
        } catch (RemoteException e) {
            LogUtil.e(TAG, "update car auth status err", e);
        }
        return false;
    }

    /**
     * Fired on an AidlThreadPool thread, once per notification on the matching URI.
     */
    public interface IOnClickListener {
        /**
         * 点击回调
         * @param value true-点击“允许访问”按钮，false-点击“取消”按钮
         */
        void onClick(boolean value);
    }

    /**
     * Called on the caller's thread during setAuthStatusListener and on the main thread for later
     * changes.
     */
    public interface ISwitchListener {
        /**
         * 授权状态变化回调
         * @param status true-已授权，false-已闭合
         */
        void onChanged(boolean status);
    }
}
