/*
 * Lets a client app manage BLE detection configurations held by a content provider: register,
 * unregister, list, clear all, and report car lock and unlock times. Each of these methods calls
 * LogUtil.checkMainThread first and returns a boolean or an empty list rather than throwing,
 * turning a missing provider, unsupported operation or remote failure into false. registerConfig
 * flattens the ScanFilter to a string column, and getConfigs rebuilds it from that string.
 * Subclasses act as IBleDetector.Stub binder objects that receive device-found and card-visibility
 * callbacks, while the click listener passed to the constructor is handed out through
 * getCardOnClickListener.
 */
package com.vivo.car.networking.sdk.nearby.api.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.car.networking.nearby.ble.IBleDetector;
import com.vivo.car.networking.sdk.nearby.api.ICardOnClickListener;
import com.vivo.car.networking.sdk.util.LogUtil;
import com.vivo.car.networking.sdk.util.ParcelableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE卡片检测抽象类，定义BLE卡片检测接口
 */
public abstract class AbsBleDetector extends IBleDetector.Stub {
    private static final String TAG = "AbsBleDetector";


    /**
     * Each operation has its own path under one authority, and the same URI is used both to
     * acquire the client and for the insert, delete or update call.
     */
    private static final String REGISTER = "content://com.vivo.car.networking.ble/register_config";

    private static final String UNREGISTER = "content://com.vivo.car.networking.ble/unregister_config";

    private static final String CLEARALL = "content://com.vivo.car.networking.ble/clear_all_config";

    private static final String QUERY = "content://com.vivo.car.networking.ble/query_config";

    private static final String UPDATE_LOCK_TIME = "content://com.vivo.car.networking.ble/update_lock_time";

    private static final String UPDATE_UNLOCK_TIME = "content://com.vivo.car.networking.ble/update_unlock_time";


    /**
     * May be null; getCardOnClickListener then supplies a listener that only logs.
     */
    private ICardOnClickListener mClickListener;

    /**
     * 构造函数
     * @param clickListener 卡片点击监听器
     */
    public AbsBleDetector(ICardOnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * 注册蓝牙检测配置
     * @param context 入参，不允许为null
     * @return 注册是否成功
     */
    public final boolean registerConfig(Context context, BleConfig bleConfig) {
        LogUtil.checkMainThread(TAG, "registerConfig");

        // Null arguments are rejected before any provider work, so no client is acquired.
        if (context == null || bleConfig == null) {
            LogUtil.d(TAG, "register config or context is null");
            return false;
        }


        // Only these three fields are required; min_rssi and custom are stored as given, so an
        // unset config sends 0 and null.
        if (TextUtils.isEmpty(bleConfig.carUUID) || TextUtils.isEmpty(bleConfig.carTypeCode)  || bleConfig.scanFilter == null) {
            LogUtil.d(TAG, "carUUID or carTypeCode or scanFilter is null");
            return false;
        }

        ContentValues values = new ContentValues();
        // ContentValues cannot hold a Parcelable, so the filter travels as a string that
        // getConfigs turns back into a ScanFilter via ScanFilter.CREATOR.
        values.put("scanfilter", ParcelableUtil.parcelable2String(bleConfig.scanFilter));
        values.put("carUUID", bleConfig.carUUID);
        values.put("RSSI", bleConfig.min_rssi);
        values.put("CUSTOM", bleConfig.custom);
        values.put("carTypeCode", bleConfig.carTypeCode);

        // UUID and MAC columns are added only when the filter sets them, as plain copies next to
        // the serialized filter.
        if (bleConfig.scanFilter.getServiceUuid() != null) {
            values.put("UUID", bleConfig.scanFilter.getServiceUuid().toString());
        }
        if (!TextUtils.isEmpty(bleConfig.scanFilter.getDeviceAddress())) {
            values.put("MAC", bleConfig.scanFilter.getDeviceAddress());
        }

        // try-with-resources closes the client on every return and exception path; acquire yields
        // null when no provider answers the authority.
        try (ContentProviderClient providerClient = context.getContentResolver().
                acquireUnstableContentProviderClient(Uri.parse(REGISTER))) {
            if (providerClient == null) {
                LogUtil.d(TAG, "providerClient is null");
                return false;
            }
            // The returned Uri is ignored, so success means only that insert returned without
            // throwing.
            providerClient.insert(Uri.parse(REGISTER), values);
            LogUtil.d(TAG, "registerConfig successfully!");
            return true;
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG, "register err, is carNetworking installed?");
            return false;
        } catch (UnsupportedOperationException e) {
            LogUtil.e(TAG, "register err, is your package online?");
            return false;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "register err", e);
            return false;
        }
    }

    /**
     * 卸载蓝牙检测配置
     * @param context 入参，不允许为null
     * @return 卸载是否成功
     */
    public final boolean unregisterConfig(Context context, BleConfig bleConfig) {
        LogUtil.checkMainThread(TAG, "unregisterConfig");
        if (context == null || bleConfig == null) {
            LogUtil.d(TAG, "unregister config or context is null");
            return false;
        }

        if (TextUtils.isEmpty(bleConfig.carUUID)) {
            LogUtil.d(TAG, "unregister uuid is null");
            return false;
        }

        try (ContentProviderClient providerClient = context.getContentResolver().
                acquireUnstableContentProviderClient(Uri.parse(UNREGISTER))) {
            if (providerClient == null) {
                LogUtil.d(TAG, "providerClient is null");
                return false;
            }
            // Selection is null and carUUID is the only selection argument, so the provider picks
            // the rows by UUID alone.
            int i = providerClient.delete(Uri.parse(UNREGISTER), null, new String[]{bleConfig.carUUID});
            // An unknown UUID deletes 0 rows and yields false, the same result as a failure.
            if (i > 0) {
                LogUtil.d(TAG, "unregisterConfig successfully!");
                return true;
            } else {
                LogUtil.d(TAG, "unregisterConfig fail!");
                return false;
            }
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG, "unregister err, is carNetworking installed?");
        } catch (UnsupportedOperationException e) {
            LogUtil.e(TAG, "unregister err, is your package online?");
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unregister err", e);
        }
        // Reached only after one of the caught exceptions.
        return false;
    }

    /**
     * 卸载所有蓝牙检测配置
     * @param context 入参，不允许为null
     * @return 卸载是否成功
     */
    public final boolean clearAllConfig(Context context) {
        LogUtil.checkMainThread(TAG, "clearAllConfig");
        if (context == null) {
            LogUtil.d(TAG, "context null!");
            return false;
        }

        try (ContentProviderClient providerClient = context.getContentResolver().
                acquireUnstableContentProviderClient(Uri.parse(CLEARALL))) {
            if (providerClient == null) {
                LogUtil.d(TAG, "providerClient is null");
                return false;
            }
            // Null selection and arguments ask the provider to drop every config; on an already
            // empty store this deletes 0 rows and returns false.
            int i = providerClient.delete(Uri.parse(CLEARALL), null, null);
            if (i > 0) {
                LogUtil.d(TAG, "clearAllConfig successfully!");
                return true;
            } else {
                LogUtil.d(TAG, "clearAllConfig fail!");
                return false;
            }
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG, "unregister err, is carNetworking installed?");
        } catch (UnsupportedOperationException e) {
            LogUtil.e(TAG, "unregister err, is your package online?");
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unregister err", e);
        }
        return false;
    }

    /**
     * 获取当前生效的蓝牙检测配置
     * @return 所有已注册的蓝牙检测配置
     */
    public final List<BleConfig> getConfigs(Context context) {
        LogUtil.checkMainThread(TAG, "getConfigs");
        // The list is never null: a null context, null cursor or error returns it empty or holding
        // the rows read so far.
        List<BleConfig> configList = new ArrayList<>();
        if (context == null) {
            LogUtil.e(TAG, "getConfigs context is null");
            return configList;
        }

        Cursor cursor = null;
        try  {
            // Queries through the ContentResolver directly rather than an acquired client, with no
            // projection, so all columns come back.
            cursor = context.getContentResolver().query(Uri.parse(QUERY), null, null, null, null);
            if (cursor == null) {
                LogUtil.e(TAG, "getConfigs cursor is null");
                return configList;
            }

            // Puts the cursor before the first row so the first moveToNext lands on row 0.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                BleConfig config = new BleConfig();
                // carUUID, CUSTOM and RSSI are read without checking for a -1 index, unlike the
                // optional columns below.
                config.carUUID = cursor.getString(cursor.getColumnIndex("carUUID"));
                config.custom = cursor.getString(cursor.getColumnIndex("CUSTOM"));
                config.min_rssi = cursor.getInt(cursor.getColumnIndex("RSSI"));
                if (cursor.getColumnIndex("carTypeCode") != -1) {
                    config.carTypeCode = cursor.getString(cursor.getColumnIndex("carTypeCode"));
                }

                String deviceAddress = null;
                if (cursor.getColumnIndex("MAC") != -1) {
                    deviceAddress = cursor.getString(cursor.getColumnIndex("MAC"));
                }

                // Three cases: a non-empty scanfilter string is deserialized; an empty one leaves
                // scanFilter null; a missing column builds a filter from MAC alone, e.g. a row
                // with MAC set but no scanfilter column gets a filter matching only that address.
                if (cursor.getColumnIndex("scanfilter") != -1) {
                    String scanFilterString = cursor.getString(cursor.getColumnIndex("scanfilter"));
                    if (TextUtils.isEmpty(scanFilterString)) {
                        LogUtil.d(TAG, "ScanFilter String is null");
                    } else {
                        config.scanFilter = ParcelableUtil.string2Parcelable(scanFilterString, ScanFilter.CREATOR);
                    }
                } else {
                    config.scanFilter = new ScanFilter.Builder().setDeviceAddress(deviceAddress).build();
                }

                configList.add(config);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getConfigs err", e);
        } finally {
            // The cursor is closed on every path, including early return and exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return configList;
    }

    /**
     * 应用锁车后上报
     * @param uuid  设备标识
     * @param lockTime  锁车时间
     */
    public final boolean onBleNearbyCarLocked(Context context, String uuid, long lockTime) {
        LogUtil.checkMainThread(TAG, "onBleNearbyCarLocked");
        // A zero or negative lock time or empty uuid is rejected silently, without logging.
        if (context == null || TextUtils.isEmpty(uuid) || lockTime <= 0) {
            return false;
        }

        try (ContentProviderClient providerClient = context.getContentResolver().
                acquireUnstableContentProviderClient(Uri.parse(UPDATE_LOCK_TIME))) {
            if (providerClient == null) {
                LogUtil.d(TAG, "providerClient is null");
                return false;
            }
            LogUtil.d(TAG, "update car lock time");
            ContentValues values = new ContentValues();
            values.put("carUUID", uuid);
            // The uuid and time go in the values with no selection, so the provider finds the car
            // from carUUID; true only when it reports at least one updated row.
            values.put("updateTime", lockTime);
            int i = providerClient.update(Uri.parse(UPDATE_LOCK_TIME), values, null, null);
            return i > 0;
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "update car lock time err, is carNetworking installed?");
            return false;
        } catch (UnsupportedOperationException e) {
            LogUtil.e(TAG, "update car lock time err, is your package online?");
            return false;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "update car lock time err", e);
            return false;
        }
    }

    /**
     * 应用解锁后上报
     * @param uuid  设备标识
     * @param unlockTime  解锁时间
     */
    public final boolean onBleNearbyCarUnlocked(Context context, String uuid, long unlockTime) {
        LogUtil.checkMainThread(TAG, "onBleNearbyCarUnlocked");
        // Same checks as the lock report: the time must be positive and the uuid non-empty.
        if (context == null || TextUtils.isEmpty(uuid) || unlockTime <= 0) {
            return false;
        }

        try (ContentProviderClient providerClient = context.getContentResolver().
                acquireUnstableContentProviderClient(Uri.parse(UPDATE_UNLOCK_TIME))) {
            if (providerClient == null) {
                LogUtil.d(TAG, "providerClient is null");
                return false;
            }
            LogUtil.d(TAG, "update car unlock time");
            ContentValues values = new ContentValues();
            values.put("carUUID", uuid);
            // Mirrors the lock report, differing only in the URI, so the provider tells lock from
            // unlock by path.
            values.put("updateTime", unlockTime);
            int i = providerClient.update(Uri.parse(UPDATE_UNLOCK_TIME), values, null, null);
            return i > 0;
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "update car unlock time err, is carNetworking installed?");
            return false;
        } catch (UnsupportedOperationException e) {
            LogUtil.e(TAG, "update car unlock time err, is your package online?");
            return false;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "update car unlock time err", e);
            return false;
        }
    }

    /**
     * 当检测到蓝牙设备时触发
     * @param device 蓝牙设备对象
     * @param result 扫描结果对象
     */
    @Override
    public abstract void onBleDeviceFound(BluetoothDevice device, ScanResult result, String scannedUuid, String carTypeCode)
            throws RemoteException;

    /**
     * 当BLE卡片变为可视状态时触发
     */
    public abstract void onBleCardVisible(String carTypeCode) throws RemoteException;

    /**
     * 当BLE卡片变为可视状态时触发
     */
    public void onBleCardVisible() throws RemoteException {
    }

    /**
     * 当BLE卡片变为不可视状态时触发
     */
    public void onBleCardInvisible(String carTypeCode) throws RemoteException {
    }

    /**
     * 获取卡片点击监听器
     * @return ICardOnClickListener 卡片点击回调对象
     */
    public ICardOnClickListener getCardOnClickListener() {
        // With no listener set, a new no-op instance is built on each call; its onClick only logs
        // and never uses the IResult.
        if (mClickListener != null) {
            return mClickListener;
        } else {
            return new ICardOnClickListener() {
                @Override
                public void onClick(String carTypeCode, String name, String uuid, IResult result) {
                    LogUtil.d(TAG, "doesnt init mClickListener");
                }
            };
        }
    }
}
