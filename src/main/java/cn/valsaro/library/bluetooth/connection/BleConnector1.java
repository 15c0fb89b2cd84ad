/*
 * Manages one BLE GATT connection to a BluetoothDeviceWrapper. It either connects directly or
 * scans first, then may negotiate an MTU, discovers services and caches characteristics for reads
 * and chunked writes. The public connect calls set CONNECTING and post connectImpl to the
 * main-thread handler, which opens the GATT on the worker executor or inline. mGattCallback then
 * moves the state through MTU and discovery to CONNECTED, or into doError, which retries through
 * reconnect until mMaxRetryTimes is used up. mState, mBluetoothGatt and mDevice are shared by the
 * main handler, the executor and the GATT callback thread, and listener events go out as
 * mUIHandler messages.
 */
package cn.valsaro.library.bluetooth.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.valsaro.library.bluetooth.BluetoothClient;
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;
import cn.valsaro.library.bluetooth.BluetoothUtil;
import cn.valsaro.library.bluetooth.connection.request.BleRequestDispatcher;
import cn.valsaro.library.bluetooth.scan.BluetoothLeScanner;
import cn.valsaro.library.bluetooth.scan.SimpleBluetoothScanListener;

import com.valsaro.logger.NBlog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单蓝牙连接封装，可直接连接设备或扫描到设备后再连接。
 */
public class BleConnector1 implements IBleConnector {

    private static final String TAG = "BleConnector1";
    private Context mContext;

    /**
     * Drives the guards in the class: the state-change and discovery callbacks return early in
     * CANCEL, connection results are acted on only in CONNECTING, and disconnect proceeds only
     * from CONNECTED.
     */
    private ConnectionState mState;
    private BluetoothDeviceWrapper mDevice;
    private BluetoothGatt mBluetoothGatt;
    //最大重连次数
    private int mMaxRetryTimes;
    //已经重连次数
    private int mRetryTimes;
    /**
     * True only while the reconnect call inside autoReconnect runs, so a retry does not send a
     * second start event or cancel the running timeout.
     */
    private boolean mIsRetry;
    private ConnectionListener mConnectionListener;
    /**
     * Cache from service UUID to characteristic UUID to characteristic, rebuilt after each
     * successful discovery and checked first by getCharacter.
     */
    private Map<UUID, Map<UUID, BluetoothGattCharacteristic>> mDeviceProfile = new HashMap<UUID, Map<UUID, BluetoothGattCharacteristic>>();
    /**
     * Service discovery held back while an MTU request is in flight; onMtuChanged runs it, or
     * requestMtu runs it when the request can't be sent.
     */
    private Runnable mConnectRunnable;
    private CharacteristicListener mCharacteristicListener;
    private BleRequestDispatcher mBleRequestDispatcher;
    /**
     * Usable payload per write chunk in bytes; 20 is the default 23-byte ATT MTU minus the 3-byte
     * header, and onMtuChanged replaces it with the negotiated MTU minus 3.
     */
    private int mMtu = 20;
    /**
     * Zero means no MTU request; any other value makes the connect path request it before
     * discovering services.
     */
    private int mTargetMtu;
    private BluetoothLeScanner mBluetoothLeScanner;
    private boolean mScanning;

    private long mConnectTimeoutMillis;
    private ExecutorService mExecutorService;
    private static final int MSG_CONNECTION_START = 1;
    private static final int MSG_CONNECTION_CHANGE = 2;
    private static final int MSG_CONNECTION_TIMEOUT = 3;
    private String mError;
    private static final int CONNECT_INTERVAL_AFTER_DIS = 2000;
    /**
     * elapsedRealtime of the last CONNECTED-to-DISCONNECTED transition, used by getDelayTime to
     * hold off reconnecting for CONNECT_INTERVAL_AFTER_DIS.
     */
    private long mDisconnectTimeStamp;
    /**
     * 额外数据
     */
    private Bundle mDeviceExtra;

    /**
     * The single-thread executor runs GATT open, disconnect and RSSI tasks in submission order
     * when BluetoothClient.operateInWorkerThread is set.
     */
    public BleConnector1(Context context) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mContext = context;
        mBleRequestDispatcher = new BleRequestDispatcher(this);
    }

    /**
     * Zero or negative disables the connect timeout; scanConnect and connectImpl both check for a
     * positive value before scheduling MSG_CONNECTION_TIMEOUT.
     */
    @Override
    public void setConnectTimeoutMillis(long connectTimeoutMillis) {
        mConnectTimeoutMillis = connectTimeoutMillis;
    }

    /**
     * Clears mConnectRunnable before starting discovery so the same discovery is not run again
     * from onMtuChanged; a false return from discoverServices goes to doError, which may retry.
     */
    private class ConnectRunnable implements Runnable {
        @Override
        public void run() {
            mConnectRunnable = null;
            if (mBluetoothGatt != null && !mBluetoothGatt.discoverServices()) {
                doError("Error trying to discover services");
            }
        }
    }

    /**
     * Runs on the main looper; listener callbacks read mDevice, mState and mError when the message
     * is handled, not when it was sent, so the listener may see a later state.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTION_START:
                    if (mConnectionListener != null) {
                        mConnectionListener.onStartConnect(mDevice);
                    }
                    break;
                case MSG_CONNECTION_CHANGE:
                    if (mConnectionListener != null) {
                        mConnectionListener.onConnectionStateChanged(mDevice, mState, mError);
                    }
                    break;
                // The timeout resets the state to NONE and stops scanning. It also disconnects,
                // closes and clears the GATT.
                case MSG_CONNECTION_TIMEOUT:
                    saveLog("连接超时");
                    mState = ConnectionState.NONE;
                    stopScan();
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    }
                    if (mConnectionListener != null) {
                        mConnectionListener.onConnectTimeout(mDevice);
                    }
                default:
                    break;
            }
        }
    };
    /**
     * Receives GATT events on the Bluetooth callback thread and forwards characteristic traffic to
     * both the request dispatcher and the device wrapper.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, int newState) {
            saveLog("onConnectionStateChange: newState = " + newState + ", status = " + status);
            // On any disconnect the wrapper is marked as initiative when
            // BluetoothUtil.isBluetoothEnable() returns false. Listeners hear DISCONNECTED only if
            // the link was CONNECTED. The GATT is closed so the next connectImpl opens a fresh
            // one.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mDevice.setDisconnectInitiative(!BluetoothUtil.isBluetoothEnable());
                onDisconnected();
                saveLog("Disconnected from GATT server.");

                //连接断开时关闭并释放 mBluetoothGatt
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
            }

            if (mState == ConnectionState.CANCEL) {
                saveLog("onConnectionStateChange: mState == ConnectionState.CANCEL");
                return;
            }

            putExtra("callback", true);
            putExtra("status_code", status);

            // Past this point only an attempt in progress reacts; a drop after CONNECTED or after
            // disconnect() was already handled above and ends here.
            if (mState != ConnectionState.CONNECTING) {
                return;
            }

            // A failure status while CONNECTING, including a DISCONNECTED event with an error
            // status, goes to doError and so may start a retry.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                doError("Connect failed. status = " + status);
                return;
            }

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to device");
                putExtra("connected", true);
                mBluetoothGatt = gatt;

                // 需要设置MTU时，先请求MTU，在 onMtuChanged 中再发现服务
                if (mTargetMtu != 0) {
                    // The MTU request is posted 100 ms later on the main thread, and discovery is
                    // parked in mConnectRunnable. Discovery starts from onMtuChanged, or at once
                    // if requestMtu cannot be sent.
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mConnectRunnable = new ConnectRunnable();
                            requestMtu();
                        }
                    }, 100);
                } else {
                    // With no target MTU, discovery starts directly on the callback thread.
                    new ConnectRunnable().run();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            saveLog("onServicesDiscovered: status = " + status);
            if (mState == ConnectionState.CANCEL) {
                saveLog("onServicesDiscovered: mState == ConnectionState.CANCEL");
                return;
            }

            // A disconnect between discoverServices and this callback clears mBluetoothGatt, so a
            // late result is dropped.
            if (mBluetoothGatt == null) {
                saveLog("onServicesDiscovered: mBluetoothGatt == null");
                return;
            }

            putExtra("service_callback", true);
            putExtra("status_code", status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                saveLog("Services discovered");
                putExtra("service_discovered", true);
                // A successful discovery ends the timeout window even if the wrapper then rejects
                // the services below.
                mUIHandler.removeMessages(MSG_CONNECTION_TIMEOUT);

                refreshServiceProfile();

                // The wrapper decides whether the discovered services are usable; success resets
                // the retry counter so the next failure again gets the full mMaxRetryTimes
                // attempts.
                if (mDevice.onServicesDiscovered(mBluetoothGatt)) {
                    saveLog("onServicesDiscovered: mTargetMtu = " + mTargetMtu);
                    mRetryTimes = 0;
                    putExtra("service_valid", true);
                    mState = ConnectionState.CONNECTED;
                    mDevice.setConnectionState(mState);
                    mUIHandler.sendEmptyMessage(MSG_CONNECTION_CHANGE);
                } else {
                    // Waits 3 s on the callback thread before reporting, so any retry that doError
                    // starts begins after that pause.
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    doError("Services is not valid");
                }
            } else {
                doError("Error while discovering services");
            }
        }

        // Builds a new map first and then swaps it into mDeviceProfile, so the cache is replaced
        // rather than merged. Services sharing a UUID share one inner map, and a later
        // characteristic with a repeated UUID overwrites the earlier one.
        private void refreshServiceProfile() {
            List<BluetoothGattService> gattService = mBluetoothGatt.getServices();
            Map<UUID, Map<UUID, BluetoothGattCharacteristic>> deviceProfile = new HashMap<UUID, Map<UUID, BluetoothGattCharacteristic>>();
            for (BluetoothGattService service : gattService) {
                Map<UUID, BluetoothGattCharacteristic> characteristics = deviceProfile.get(service.getUuid());
                if (characteristics == null) {
                    characteristics = new HashMap<UUID, BluetoothGattCharacteristic>();
                    deviceProfile.put(service.getUuid(), characteristics);
                }
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    characteristics.put(c.getUuid(), c);
                }
            }

            mDeviceProfile.clear();
            mDeviceProfile.putAll(deviceProfile);
        }


        // Only toggles local delivery of notifications on the GATT; no descriptor is written here.
        private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            }
        }

        // Read, write and change results go to the dispatcher first, then to the device wrapper,
        // on the callback thread.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            mBleRequestDispatcher.onCharacteristicRead(mDevice, characteristic, status);
            mDevice.onCharacteristicRead(characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            mBleRequestDispatcher.onCharacteristicWrite(mDevice, characteristic, status);
            mDevice.onCharacteristicWrite(characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mBleRequestDispatcher.onCharacteristicChanged(mDevice, characteristic);
            mDevice.onCharacteristicChanged(characteristic);
        }

        // Stores the RSSI requested by readRssi on the wrapper, where getRssi reads it; status is
        // not checked.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            mDevice.setRssi(rssi);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            saveLog("onMtuChanged:status = " + status + ", mtu = " + mtu + ", mState = " + mState);

            mUIHandler.removeCallbacks(mConnectRunnable);

            // Applied only when a target MTU was asked for; e.g. a reported MTU of 247 gives mMtu
            // = 244, the 3 bytes being the ATT header. On failure mMtu keeps its previous value.
            if (status == BluetoothGatt.GATT_SUCCESS && mTargetMtu != 0) {
                mMtu = mtu - 3;
                mDevice.onMtuChanged(mMtu);
            }

            // Runs the discovery parked by the connect path once; when the MTU change was
            // requested after connecting, nothing is parked and only mMtu changes.
            if (mConnectRunnable != null) {
                mConnectRunnable.run();
                mConnectRunnable = null;
            }
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            Log.d(TAG, "onPhyUpdate: txPhy = " + txPhy + ", rxPhy = " + rxPhy + ", status = " + status);
        }
    };

    /**
     * Marks the attempt as ERROR and appends the message to the extras' extra_error; e.g. a first
     * error "A" is stored as "A", and a second "B" makes it "A[B],". Listeners are told, and the
     * timeout cancelled, only once autoReconnect declines to retry; during retries the original
     * timeout keeps running.
     */
    private void doError(String error) {
        Log.i(TAG, error);
        saveLog(error);

        mState = ConnectionState.ERROR;
        String extraError = mDeviceExtra.getString("extra_error");
        putExtra("extra_error", extraError == null ? error : extraError + String.format("[%s],", error));

        if (!autoReconnect()) {
            mError = error;
            mDevice.setConnectionState(mState);
            mUIHandler.sendEmptyMessage(MSG_CONNECTION_CHANGE);
            mUIHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
        }
    }

    /**
     * Only a CONNECTED link produces a DISCONNECTED event. Pending dispatcher requests are
     * dropped, and the time is recorded so the next connect waits out CONNECT_INTERVAL_AFTER_DIS.
     */
    private void onDisconnected() {
        if (mState != ConnectionState.CONNECTED) {
            return;
        }
        mDisconnectTimeStamp = SystemClock.elapsedRealtime();
        mBleRequestDispatcher.clearRequest();
        mState = ConnectionState.DISCONNECTED;
        mDevice.setConnectionState(mState);
        mUIHandler.sendEmptyMessage(MSG_CONNECTION_CHANGE);
    }

    /**
     * Chooses how to open the link from directConnect. Null connects without scanning and starts
     * the timeout unless retrying. True scans for a match first. False during a retry connects at
     * once with no new timeout. False otherwise starts a scan with no listener and connects with a
     * timeout 2000 ms later. A second call while CONNECTING is ignored.
     */
    private void connect(Boolean directConnect, final String matchDeviceName) {
        if (mState == ConnectionState.CONNECTING) {
            saveLog("connect：连接中");
            return;
        }
        mState = ConnectionState.CONNECTING;
        if (!mIsRetry) {
            mUIHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
            mUIHandler.sendEmptyMessage(MSG_CONNECTION_START);
        }
        if (null == directConnect) {
            // 没指定连接方式，不扫描直接连
            connectImpl(!mIsRetry);
        } else if (directConnect) {
            // 扫描到设备后再连接
            scanConnect(matchDeviceName);
        } else if (mIsRetry) {
            connectImpl(false);
        } else {
            // 先开始扫描，延时后再连接
            mBluetoothLeScanner = new BluetoothLeScanner();
            mBluetoothLeScanner.startScan();
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectImpl(true);
                }
            }, CONNECT_INTERVAL_AFTER_DIS);
        }
    }

    /**
     * Starts the timeout here because the later connectImpl(false) won't. A device matches by MAC
     * when matchDeviceName is empty, otherwise by exact name; the found wrapper's data is applied
     * to mDevice, and connectImpl's stopScan clears mScanning so later results are ignored.
     */
    private void scanConnect(final String matchDeviceName) {
        saveLog("扫描到设备后再连接");
        if (mConnectTimeoutMillis > 0) {
            mUIHandler.sendEmptyMessageDelayed(MSG_CONNECTION_TIMEOUT, mConnectTimeoutMillis);
        }
        mScanning = true;
        mBluetoothLeScanner = new BluetoothLeScanner();
        mBluetoothLeScanner.setScanListener(new SimpleBluetoothScanListener() {
            @Override
            public void onBluetoothFound(BluetoothDeviceWrapper device) {
                if (!mScanning) {
                    return;
                }

                boolean match = TextUtils.isEmpty(matchDeviceName) ?
                        TextUtils.equals(device.getMac(), mDevice.getMac()) :
                        matchDeviceName.equals(device.getName());
                if (match) {
                    putExtra("found_target", true);
                    saveLog("扫描到目标设备");
                    mDevice.apply(device);
                    connectImpl(false);
                }
            }
        });
        mBluetoothLeScanner.startScan();
    }

    /**
     * stopScan runs first, and the rest is posted to the main thread after getDelayTime. Any
     * previous GATT is closed and followed by a 200 ms pause, then connectGatt runs with
     * autoConnect false over the LE transport; a null GATT goes straight to doError.
     */
    private void connectImpl(final boolean timeoutTiming) {
        stopScan();
        // 这个声明的线程是主线程
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timeoutTiming && mConnectTimeoutMillis > 0) {
                    mUIHandler.sendEmptyMessageDelayed(MSG_CONNECTION_TIMEOUT, mConnectTimeoutMillis);
                }
                saveLog("开始连接");
                executeOnWorkerThreadIfNeeded(new Runnable() {
                    @Override
                    public void run() {
                        if (mBluetoothGatt != null) {
                            try {
                                mBluetoothGatt.close();
                            } catch (Throwable e) {
                            }
                            mBluetoothGatt = null;
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }
                        }
                        mBluetoothGatt = mDevice.getDevice().connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
                        if (mBluetoothGatt == null) {
                            doError("connect failed. BluetoothGatt == null");
                        }
                        saveLog("run: connectGatt");
                    }
                });
            }
        }, getDelayTime());
    }

    /**
     * Returns 0 when more than 2000 ms have passed since the last disconnect, else a full 2000;
     * e.g. 500 ms after a drop the delay is 2000, not the 1500 remaining. Before any disconnect
     * the timestamp is 0, so the duration is the time since boot.
     */
    private long getDelayTime() {
        long duration = getDurationAfterDisconnect();
        return duration > CONNECT_INTERVAL_AFTER_DIS ? 0 : CONNECT_INTERVAL_AFTER_DIS;
    }

    private long getDurationAfterDisconnect() {
        return SystemClock.elapsedRealtime() - mDisconnectTimeStamp;
    }

    @Override
    public BluetoothDeviceWrapper getDevice() {
        return mDevice;
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        mConnectionListener = listener;
    }


    @Override
    public void setCharacteristicListener(CharacteristicListener listener) {
        mCharacteristicListener = listener;
        if (mDevice != null) {
            mDevice.setCharacteristicListener(listener);
        }
    }

    /**
     * Uses the wrapper's equals; false when either side is null.
     */
    @Override
    public boolean isAttached(BluetoothDeviceWrapper device) {
        return mDevice != null && device != null && mDevice.equals(device);
    }

    /**
     * A null device never counts as a change.
     */
    private boolean deviceChange(BluetoothDeviceWrapper device) {
        return device != null && !isAttached(device);
    }

    @Override
    public void connect(BluetoothDeviceWrapper device, Boolean directConnect) {
        connect(device, directConnect, null);
    }

    /**
     * Takes the device's extras as the diagnostics bundle, clears the per-attempt flags, and
     * records dirc_connect as true for null or false. A different device disconnects the current
     * one first. The same device already CONNECTED returns with nothing done. Any exception from
     * starting the attempt becomes doError.
     */
    @Override
    public void connect(BluetoothDeviceWrapper device, Boolean directConnect, String matchDeviceName) {
        saveLog("connect: ");
        mDeviceExtra = device.getExtras();
        resetExtra();
        putExtra("dirc_connect", directConnect == null || !directConnect);

        if (deviceChange(device)) {
            disconnect();
        } else if (mState == ConnectionState.CONNECTED) {
            return;
        }

        mDevice = device;
        mDevice.setBleConnector(this);
        mDevice.setDisconnectInitiative(false);
        mDevice.setCharacteristicListener(mCharacteristicListener);
        mMaxRetryTimes = mDevice.getMaxRetryTimes();
        try {
            connect(directConnect, matchDeviceName);
        } catch (Exception e) {
            e.printStackTrace();
            doError(e.getMessage());
        }
    }

    /**
     * Removes only the per-attempt progress keys; extra_error and status_code stay, so error text
     * accumulates across attempts on the same bundle.
     */
    private void resetExtra() {
        try {
            mDeviceExtra.remove("found_target");
            mDeviceExtra.remove("callback");
            mDeviceExtra.remove("connected");
            mDeviceExtra.remove("service_callback");
            mDeviceExtra.remove("service_discovered");
            mDeviceExtra.remove("service_valid");
            mDeviceExtra.remove("retry_count");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on a CONNECTED link. Listeners are told DISCONNECTED at once, before the GATT
     * disconnect is issued. The later callback finds the state already DISCONNECTED and only
     * closes the GATT.
     */
    @Override
    public void disconnect() {
        if (mState != ConnectionState.CONNECTED) {
            return;
        }
        saveLog("disconnect: ");
        mDevice.setDisconnectInitiative(true);
        onDisconnected();
        executeOnWorkerThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothGatt != null) {
                    try {
                        mBluetoothGatt.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * With the flag off the task runs on the caller's thread, which for connectImpl is the main
     * thread.
     */
    private void executeOnWorkerThreadIfNeeded(Runnable r) {
        if (BluetoothClient.operateInWorkerThread) {
            mExecutorService.execute(r);
        } else {
            r.run();
        }
    }

    /**
     * disconnect is a no-op unless CONNECTED. connect with false then connects directly during an
     * auto-retry, or otherwise scans and connects after 2000 ms.
     */
    @Override
    public void reconnect() {
        disconnect();
        connect(mDevice, false);
    }

    /**
     * E.g. with mMaxRetryTimes = 2, the first two failures retry with mRetryTimes 1 and 2, and the
     * third resets it to 0 and returns false so doError reports. retry_count is written after
     * reconnect because connect's resetExtra removes it.
     */
    private boolean autoReconnect() {
        boolean doRetry = mRetryTimes < mMaxRetryTimes;
        if (doRetry) {
            saveLog("重试");
            mRetryTimes++;
            saveLog("Retry Connected times : " + mRetryTimes);
            mIsRetry = true;
            reconnect();
            mIsRetry = false;
            putExtra("retry_count", mRetryTimes);
        } else {
            mRetryTimes = 0;
        }

        return doRetry;
    }

    @Override
    public BluetoothGatt getGatt() {
        return mBluetoothGatt;
    }

    /**
     * Only disconnects; the GATT is closed later by the disconnect callback.
     */
    @Override
    public void close() {
        disconnect();
    }

    /**
     * Closes and clears mBluetoothGatt and resets mState to NONE.
     */
    @Override
    public void release() {
        // No listener event is sent and onDisconnected is not called, so the dispatcher's requests
        // are not cleared here.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mState = ConnectionState.NONE;
    }

    /**
     * Ignored once CONNECTED, DISCONNECTED or already CANCEL. Clearing all handler callbacks and
     * messages drops a pending delayed connect, the posted MTU request and the timeout. Listeners
     * then get the CANCEL state, and later state and discovery callbacks return early.
     */
    @Override
    public void cancelConnect() {
        if (mState == ConnectionState.DISCONNECTED || mState == ConnectionState.CONNECTED) {
            return;
        }
        if (mState == ConnectionState.CANCEL) {
            return;
        }
        stopScan();

        mState = ConnectionState.CANCEL;
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
        mUIHandler.sendEmptyMessage(MSG_CONNECTION_CHANGE);

        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * mScanning is cleared first so scan results still arriving are ignored, and the listener is
     * detached as well.
     */
    private void stopScan() {
        mScanning = false;
        if (mBluetoothLeScanner != null) {
            mBluetoothLeScanner.cancelScan();
            mBluetoothLeScanner.setScanListener(null);
        }
    }

    @Override
    public ConnectionState getConnectionState() {
        return mState;
    }

    public String getError() {
        return mError;
    }

    /**
     * Returns 0 when no device is attached, otherwise the value the wrapper holds, which
     * onReadRemoteRssi updates.
     */
    public int getRssi() {
        if (mDevice != null) {
            return mDevice.getRssi();
        }
        return 0;
    }

    /**
     * The result arrives asynchronously in onReadRemoteRssi.
     */
    @Override
    public void readRssi() {
        executeOnWorkerThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.readRemoteRssi();
                    Log.i(TAG, "readRssi: ");
                }
            }
        });
    }

    @Override
    public BleRequestDispatcher getDispatcher() {
        return mBleRequestDispatcher;
    }

    /**
     * Stores the target before requesting, so a value set before connecting is used by the connect
     * path; 0 disables the request.
     */
    @Override
    public void requestMtu(int mtu) {
        saveLog("requestMtu: " + mtu);
        mTargetMtu = mtu;
        requestMtu();
    }

    /**
     * Runs the parked discovery when the request can't be started, so a refused MTU request does
     * not leave the connection waiting for onMtuChanged.
     */
    private void requestMtu() {
        if (mBluetoothGatt != null && mTargetMtu != 0 && !mBluetoothGatt.requestMtu(mTargetMtu)
                && mConnectRunnable != null) {
            mConnectRunnable.run();
        }
    }

    @Override
    public int getMtu() {
        return mMtu;
    }

    /**
     * Returns whether the read was started; the value arrives later in onCharacteristicRead.
     */
    @Override
    public boolean readCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattCharacteristic characteristic = getCharacter(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }

        BluetoothGatt bluetoothGatt = mBluetoothGatt;
        if (bluetoothGatt == null) {
            return false;
        }

        boolean success = bluetoothGatt.readCharacteristic(characteristic);
        if (!success) {
            return false;
        }

        return true;
    }


    @Override
    public boolean writeCharacteristic(UUID serviceUuid, UUID characteristicUuid, byte[] bytes) {
        return writeCharacteristic(serviceUuid, characteristicUuid, bytes, false);
    }

    @Override
    public boolean writeCharacteristicWithNoRsp(UUID serviceUuid, UUID characteristicUuid, byte[] bytes) {
        return writeCharacteristic(serviceUuid, characteristicUuid, bytes, true);
    }

    /**
     * httpRsp true selects a write without response.
     */
    private boolean writeCharacteristic(UUID serviceUuid, UUID characteristicUuid, byte[] bytes, boolean httpRsp) {
        return writeCharacteristic(getCharacter(serviceUuid, characteristicUuid), bytes, httpRsp);
    }

    /**
     * Payloads up to mMtu go out in one write. Longer ones are split into mMtu-sized chunks 10 ms
     * apart, plus a shorter final chunk, stopping at the first write that can't be queued; e.g. 45
     * bytes with mMtu 20 gives writes of 20, 20 and 5. The result is that of the last write
     * attempted.
     */
    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] bytes, boolean httpRsp) {
        if (bytes == null) {
            return false;
        }
        BluetoothGatt bluetoothGatt = mBluetoothGatt;
        if (bluetoothGatt == null) {
            return false;
        }

        if (characteristic == null) {
            return false;
        }

        boolean success = false;

        int remaining = bytes.length;
        if (remaining <= mMtu) {
            success = write(characteristic, bytes, httpRsp);
        } else {
            // 按MTU 分包发送
            byte[] subBytes = new byte[mMtu];
            int position = 0;
            while (remaining >= mMtu) {
                System.arraycopy(bytes, position, subBytes, 0, mMtu);
                success = write(characteristic, subBytes, httpRsp);
                if (!success) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                remaining -= mMtu;
                position += mMtu;
            }

            if (success && remaining > 0) {
                subBytes = new byte[remaining];
                System.arraycopy(bytes, position, subBytes, 0, remaining);
                success = write(characteristic, subBytes, httpRsp);
            }
        }

        return success;
    }

    /**
     * The value and write type are set on the characteristic object itself before each write.
     */
    private boolean write(BluetoothGattCharacteristic characteristic, byte[] bytes, boolean httpRsp) {
        BluetoothGatt bluetoothGatt = mBluetoothGatt;
        if (characteristic == null || bytes == null || bluetoothGatt == null) {
            return false;
        }
        characteristic.setValue(bytes);
        // When the flag is false the write type is set back to the default acknowledged write.
        if (httpRsp) {
            //写入特征值无需回调
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        } else {
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Checks the cache first, then asks the live GATT, so a characteristic can be found before
     * refreshServiceProfile has run; null when neither has it.
     */
    private BluetoothGattCharacteristic getCharacter(UUID serviceUuid, UUID characterUuid) {
        BluetoothGattCharacteristic characteristic = null;
        if (serviceUuid != null && characterUuid != null) {
            Map<UUID, BluetoothGattCharacteristic> characteristicMap = mDeviceProfile.get(serviceUuid);
            if (characteristicMap != null) {
                characteristic = characteristicMap.get(characterUuid);
            }
        }

        //缓存中没有时从 BluetoothGatt 中查找
        if (characteristic == null && mBluetoothGatt != null) {
            BluetoothGattService service = mBluetoothGatt.getService(serviceUuid);
            if (service != null) {
                characteristic = service.getCharacteristic(characterUuid);
            }
        }

        return characteristic;
    }

    /**
     * Logs to logcat under log_beacon and to NBlog; NBlog exceptions are swallowed.
     */
    private void saveLog(String content) {
        Log.i("log_beacon", TAG + " >>> " + content);
        try {
            NBlog.i(TAG, content);
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing when no device extras are set; only Integer, Boolean and String values are
     * stored, and other types are ignored.
     */
    private void putExtra(String key, Object value) {
        if (mDeviceExtra == null) {
            return;
        }
        try {
            if (value instanceof Integer) {
                mDeviceExtra.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                mDeviceExtra.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                mDeviceExtra.putString(key, (String) value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The outcome arrives in onPhyUpdate, which only logs it.
     */
    public void setPreferredPhy(int txPhy, int rxPhy, int phyOptions) {
        BluetoothGatt bluetoothGatt = mBluetoothGatt;
        if (bluetoothGatt != null) {
            bluetoothGatt.setPreferredPhy(txPhy, rxPhy, phyOptions);
        }
    }

}
