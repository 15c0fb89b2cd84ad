/*
 * Lets a car-control client talk to an external content provider about its cars: it registers and
 * removes them, lists them, reports when one is found or lost over BLE, and pushes button status.
 * Each write method parses a fixed content URI, acquires an unstable provider client, calls
 * insert, delete or update, and turns the outcome into a boolean. Bad input, a missing provider
 * and remote errors are logged rather than thrown. Subclasses supply onCardVisible and may
 * override the card and status hooks, while the stored click listener is handed out through
 * getCardOnClickListener. The provider calls share no state; each acquires and closes its own
 * client.
 */
package com.vivo.car.networking.sdk.nearby.api.control;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.car.networking.sdk.nearby.api.ICardOnClickListener;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to control BLE nearby cars.
 */
public abstract class AbsControlManager {
    private static final String TAG = "AbsControlManager";

    /**
     * Each URI is parsed again on every call. The path picks the provider action, while the method
     * supplies the verb: insert for register, delete for unregister and clear, query for listing,
     * and update for connect, disconnect and push.
     */
    private static final String REGISTER =
            "content://com.vivo.car.networking.localcar/register_car";
    private static final String UNREGISTER =
            "content://com.vivo.car.networking.localcar/unregister_car";
    private static final String QUERY = "content://com.vivo.car.networking.localcar/query_car";

    private static final String ON_CONNECTED =
            "content://com.vivo.car.networking.localcar/on_connected";
    private static final String ON_DISCONNECTED =
            "content://com.vivo.car.networking.localcar/on_disconnected";

    private static final String PUSH_OPERATIONS =
            "content://com.vivo.car.networking.localcar/push_operations";

    private static final String CLEAR_ALL =
            "content://com.vivo.car.networking.localcar/clear_all_car";

    /**
     * May be null; getCardOnClickListener substitutes a logging listener in that case, so callers
     * never receive null from it.
     */
    private ICardOnClickListener mClickListener;

    /**
     * A null listener is accepted here; the fallback is applied later, in getCardOnClickListener.
     */
    public AbsControlManager(ICardOnClickListener clickListener) {
        mClickListener = clickListener;
        LogUtil.d(TAG, "init " + TAG);
    }

    /**
     * Returns the click listener, or a fallback that only logs when none was set.
     *
     * @return click listener
     */
    public ICardOnClickListener getCardOnClickListener() {
        // While the field is null, a fresh anonymous fallback is built on every call, so two
        // results are never the same instance.
        return mClickListener != null ? mClickListener : new ICardOnClickListener() {
            @Override
            public void onClick(String carUUID, String buttonKey, String carTypeCode,
                                IResult result) {
                LogUtil.d(TAG, "doesnt init mClickListener");
            }
        };
    }

    /**
     * Called when the card of the car becomes visible.
     *
     * @param carUUID unique id.
     * @throws RemoteException remote exception
     */
    public abstract void onCardVisible(String carUUID) throws RemoteException;

    /**
     * Called when the card of the car becomes invisible; does nothing by default.
     *
     * @param carUUID unique id.
     */
    public void onCardInvisible(String carUUID) {
    }

    /**
     * Hook for updating the status of a car; does nothing by default.
     *
     * @param carUUID unique id.
     */
    public void updateStatus(String carUUID) {
    }

    /**
     * Register the carInfo to carNetworking.
     *
     * @param context context
     * @param carInfo carInfo
     * @return is success
     */
    public final boolean registerCar(Context context, CarInfo carInfo) {
        LogUtil.checkMainThread(TAG, "registerCar");
        // Stays false on every failure path; only an insert that returns without throwing sets it
        // to true.
        boolean ret = false;
        if (context != null && carInfo != null) {
            // TextUtils.isEmpty rejects both null and zero-length values, so either field missing
            // ends here without touching the provider.
            if (!TextUtils.isEmpty(carInfo.carUUID)
                    && !TextUtils.isEmpty(carInfo.carTypeCode)) {
                ContentValues values = new ContentValues();
                values.put("carUUID", carInfo.carUUID);
                values.put("carTypeCode", carInfo.carTypeCode);
                Uri uri = Uri.parse(REGISTER);
                // try-with-resources closes the client when the block exits, including on the
                // early return below. An unstable client lets a crash of the provider process
                // surface as an exception here instead of also killing this process.
                try (ContentProviderClient contentProviderClient =
                             context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
                    // acquireUnstableContentProviderClient returns null when no provider is
                    // registered for the authority.
                    if (contentProviderClient == null) {
                        LogUtil.d(TAG, "providerClient is null");
                        return false;
                    }
                    // The returned URI is ignored; success means only that the call completed
                    // without throwing.
                    contentProviderClient.insert(uri, values);
                    LogUtil.d(TAG, "register car successfully");
                    ret = true;
                } catch (IllegalArgumentException ex) {
                    LogUtil.e(TAG, "register err, is carNetworking installed?");
                } catch (UnsupportedOperationException ex) {
                    LogUtil.e(TAG, "register err, is your package online?");
                } catch (RemoteException ex) {
                    LogUtil.e(TAG, "register err", ex);
                }
            } else {
                LogUtil.d(TAG, "register carUUID or carTypeCode is null");
            }
        } else {
            LogUtil.d(TAG, "register info or context is null");
        }
        return ret;
    }

    /**
     * Unregister a carInfo from carNetworking.
     *
     * @param context context
     * @param carUUID unique id
     * @return is Success
     */
    public final boolean unregisterCar(Context context, String carUUID) {
        LogUtil.checkMainThread(TAG, "unregisterCar");
        boolean ret = false;
        if (context != null && !TextUtils.isEmpty(carUUID)) {
            Uri uri = Uri.parse(UNREGISTER);
            try (ContentProviderClient contentProviderClient =
                         context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
                if (contentProviderClient == null) {
                    LogUtil.d(TAG, "providerClient is null");
                    return false;
                }
                // The UUID is the only selection argument and the selection is null, so matching
                // is left to the provider.
                int retLine = contentProviderClient.delete(uri,
                        null, new String[]{carUUID});
                // A count of 1 gives true; a count of 0, meaning nothing was deleted, gives false.
                if (retLine > 0) {
                    LogUtil.d(TAG, "unregister car successfully");
                    ret = true;
                } else {
                    LogUtil.d(TAG, "unregister car fail");
                }
            } catch (IllegalArgumentException ex) {
                LogUtil.e(TAG, "unregister err, is carNetworking installed?");
            } catch (UnsupportedOperationException ex) {
                LogUtil.e(TAG, "unregister err, is your package online?");
            } catch (RemoteException ex) {
                LogUtil.e(TAG, "unregister err", ex);
            }
        } else {
            LogUtil.d(TAG, "unregister carUUID or context is null");
        }
        return ret;
    }

    /**
     * Clear all cars you registered from carNetworking
     * @param context context
     * @return is success
     */
    public final boolean clearAllCar(Context context) {
        LogUtil.checkMainThread(TAG, "clearAllCar");
        boolean ret = false;
        if (context != null) {
            Uri uri = Uri.parse(CLEAR_ALL);
            try (ContentProviderClient contentProviderClient =
                         context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
                if (contentProviderClient == null) {
                    LogUtil.d(TAG, "providerClient is null");
                    return false;
                }
                // Null selection and arguments send no filter at all. A count of 0 yields false
                // even though no exception occurred.
                int retLine = contentProviderClient.delete(uri,
                        null, null);
                if (retLine > 0) {
                    LogUtil.d(TAG, "clear all cars successfully");
                    ret = true;
                } else {
                    LogUtil.d(TAG, "clear all cars fail");
                }
            } catch (IllegalArgumentException ex) {
                LogUtil.d(TAG, "unregister err, is carNetworking installed?");
            } catch (UnsupportedOperationException ex) {
                LogUtil.e(TAG, "unregister err, is your package online?");
            } catch (RemoteException ex) {
                LogUtil.e(TAG, "unregister err", ex);
            }
        } else {
            LogUtil.d(TAG, "clearAllCar context is null");
        }
        return ret;
    }

    /**
     * Return the list of your registered cars.
     *
     * @param context context
     * @return list of carInfo
     */
    public final List<CarInfo> getRegisteredList(Context context) {
        LogUtil.checkMainThread(TAG, "getRegisteredList");
        // A list is always returned. It is empty when context is null, the cursor is null or the
        // query fails at once, so callers need no null check.
        List<CarInfo> list = new ArrayList<>();
        if (context != null) {
            Cursor cursor = null;
            try {
                // Unlike the other methods, this calls ContentResolver.query directly without a
                // provider client, so the cursor has to be closed by hand in finally.
                cursor = context.getContentResolver()
                        .query(Uri.parse(QUERY), null, null, null, null);
                if (cursor != null) {
                    // Rewinds to before the first row, so the first moveToNext lands on row 0
                    // wherever the cursor was left.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        // Columns are looked up by name on each row, and each row becomes a new
                        // CarInfo in provider order.
                        String carUUID = cursor.getString(cursor.getColumnIndex("carUUID"));
                        String carTypeCode =
                                cursor.getString(cursor.getColumnIndex("carTypeCode"));
                        CarInfo info = new CarInfo();
                        info.carUUID = carUUID;
                        info.carTypeCode = carTypeCode;
                        list.add(info);
                    }
                } else {
                    LogUtil.d(TAG, "getRegisteredList cursor is null");
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, "", ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            LogUtil.d(TAG, "getRegisteredList context is null");
        }
        return list;
    }

    /**
     * Tell carNetworking current connected carInfo.
     *
     * @param context context
     * @param carUUID unique id
     * @return is Success
     */
    public final boolean onBleNearbyCarFound(Context context, String carUUID) {
        LogUtil.checkMainThread(TAG, "onBleNearbyCarFound");
        boolean ret = false;
        // Only carUUID is sent; the URI path alone tells the provider whether this is a connect or
        // a disconnect.
        if (context != null && !TextUtils.isEmpty(carUUID)) {
            ContentValues values = new ContentValues();
            values.put("carUUID", carUUID);
            Uri uri = Uri.parse(ON_CONNECTED);
            try (ContentProviderClient contentProviderClient =
                         context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
                if (contentProviderClient == null) {
                    LogUtil.d(TAG, "providerClient is null");
                    return false;
                }
                LogUtil.d(TAG, "Update car connect");
                // Only the row count matters: above 0 gives true, and 0 returns false without any
                // log.
                ret = contentProviderClient.update(uri, values, null,
                        null) > 0;
            } catch (IllegalArgumentException ex) {
                LogUtil.e(TAG, "onCarConnected err, is carNetworking installed?");
            } catch (UnsupportedOperationException ex) {
                LogUtil.e(TAG, "onCarConnected err, is your package online?");
            } catch (RemoteException ex) {
                LogUtil.e(TAG, "onCarConnected err", ex);
            }
        } else {
            LogUtil.d(TAG, "arg is err");
        }
        return ret;
    }

    /**
     * Tell carNetworking current disconnected carInfo.
     *
     * @param context context
     * @param carUUID unique id
     * @return is Success
     */
    public final boolean onBleNearbyCarLost(Context context, String carUUID) {
        LogUtil.checkMainThread(TAG, "onBleNearbyCarLost");
        boolean ret = false;
        // Mirrors onBleNearbyCarFound except for the URI path, so both send the same single
        // "carUUID" key.
        if (context != null && !TextUtils.isEmpty(carUUID)) {
            ContentValues values = new ContentValues();
            values.put("carUUID", carUUID);
            Uri uri = Uri.parse(ON_DISCONNECTED);
            try (ContentProviderClient contentProviderClient =
                         context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
                if (contentProviderClient == null) {
                    LogUtil.d(TAG, "providerClient is null");
                    return false;
                }
                LogUtil.d(TAG, "Update car disconnect");
                ret = contentProviderClient.update(uri, values, null,
                        null) > 0;
            } catch (IllegalArgumentException ex) {
                LogUtil.e(TAG, "onCarDisConnected err, is carNetworking installed?");
            } catch (UnsupportedOperationException ex) {
                LogUtil.e(TAG, "onCarDisConnected err, is your package online?");
            } catch (RemoteException ex) {
                LogUtil.e(TAG, "onCarDisConnected err", ex);
            }
        } else {
            LogUtil.d(TAG, "arg is err");
        }
        return ret;
    }

    /**
     * Tell carNetworking current carInfo new status.
     *
     * @param context context
     * @param carUUID unique id
     * @param status status of car
     * @param updateTime updateTime of status
     * @return is Success
     */
    public final boolean pushBtnStatus(Context context, String carUUID,
                                       ControlStatus status, long updateTime) {
        LogUtil.checkMainThread(TAG, "pushBtnStatus");
        boolean ret = false;
        // status must be non-null, but every one of its fields may be null.
        if (context != null && !TextUtils.isEmpty(carUUID) && status != null) {
            // Zero and negative times are rejected before any provider work, e.g. updateTime 0 or
            // -1 returns false. Any positive long is accepted, with no unit check.
            if (updateTime <= 0) {
                LogUtil.d(TAG, "updateTime doesnt match format");
                return ret;
            }
            ContentValues values = new ContentValues();
            values.put("carUUID", carUUID);
            values.put("updateTime", updateTime);
            // Throwable is caught so that Gson missing at runtime, a NoClassDefFoundError, does
            // not crash. The update then proceeds with only carUUID and updateTime.
            try {
                LogUtil.d(TAG, "push btn status");
                // Gson skips null fields by default, so a status with only lock set to true
                // serialises to {"lock":true}.
                values.put("carStatus", new Gson().toJson(status));
            } catch (Throwable t) {
                LogUtil.e(TAG, "please add gson in your dependencies");
            }
            Uri uri = Uri.parse(PUSH_OPERATIONS);
            try (ContentProviderClient contentProviderClient =
                         context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
                if (contentProviderClient == null) {
                    LogUtil.d(TAG, "providerClient is null");
                    return false;
                }
                // The same update-count rule as the connect and disconnect methods decides the
                // result.
                ret = contentProviderClient.update(uri, values, null,
                        null) > 0;
            } catch (IllegalArgumentException ex) {
                LogUtil.e(TAG, "push err, is carNetworking installed?");
            } catch (UnsupportedOperationException ex) {
                LogUtil.e(TAG, "push err, is your package online?");
            } catch (RemoteException ex) {
                LogUtil.e(TAG, "push err", ex);
            }
        } else {
            LogUtil.d(TAG, "arg is err");
        }
        return ret;
    }

    /**
     * Serialised by Gson in pushBtnStatus, so field names become JSON keys and renaming one
     * changes what the provider receives. Boxed types let any value stay null and be left out of
     * the JSON.
     */
    public static class ControlStatus {
        public Boolean lock;
        public Double outsideTemperature;
        public Double enduranceMileage;
        public Double insideTemperature;
        public List<String> buttonStatus;
    }

    /**
     * Filled by callers for registerCar and built per cursor row by getRegisteredList. Both fields
     * map to ContentValues keys and cursor columns of the same names.
     */
    public static class CarInfo {
        public String carUUID;
        public String carTypeCode;
    }
}
