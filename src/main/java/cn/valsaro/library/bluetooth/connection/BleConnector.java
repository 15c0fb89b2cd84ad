/*
 * Manages one BLE GATT connection at a time for a wrapped device: it starts the connection
 * directly, after a delay or once a scan sees the same MAC, and it handles timeouts, retries on
 * error and state reports to a listener on the main thread. An attempt runs through
 * connect(device, direct), then connect(direct), then connectImpl, which posts connectGatt with a
 * fresh callback object. That callback drives service discovery, profile caching and the move to
 * CONNECTED. mState is mirrored onto the device wrapper, and a per-device Bundle collects
 * diagnostic flags. Reads and writes use the cached profile, and oversized writes are split into
 * chunks.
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

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;
import cn.valsaro.library.bluetooth.BluetoothUtil;
import cn.valsaro.library.bluetooth.connection.request.BleRequestDispatcher;
import cn.valsaro.library.bluetooth.scan.BluetoothLeScanner;
import cn.valsaro.library.bluetooth.scan.SimpleBluetoothScanListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleConnector implements IBleConnector {

    private static final String TAG = BleConnector.class.getSimpleName();
    /**
     * Minimum gap in milliseconds between a handled disconnect and the next connectGatt call; also
     * the delay between starting a bare scan and connecting when direct is false.
     */
    private static final int CONNECT_INTERVAL_AFTER_DIS = 2000;
    private static final int MSG_CONNECTION_START = 1, MSG_CONNECTION_CHANGE = 2,
            MSG_CONNECTION_TIMEOUT = 3;

    /**
     * SystemClock.elapsedRealtime() at the last disconnect that onDisconnected actually handled;
     * it stays 0 until then, so the first attempt normally gets no delay.
     */
    private long mDisconnectTimeStamp;
    private Context mContext;

    private NbBluetoothGattCallback mGattCallback;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDeviceWrapper mDevice;
    /**
     * Service UUID to characteristic UUID to characteristic, rebuilt on each successful discovery
     * and read first by getCharacter.
     */
    private Map<UUID, Map<UUID, BluetoothGattCharacteristic>> mDeviceProfile = new HashMap<>();
    private ConnectionState mState;
    private String mError;
    private ConnectionListener mConnectionListener;
    private CharacteristicListener mCharacteristicListener;
    private int mMaxRetryTimes;
    private int mRetryTimes;
    private boolean mIsRetry;
    /**
     * MTU passed to requestMtu; 0 or less means no MTU request is sent.
     */
    private int mTargetMtu;
    /**
     * Usable payload bytes per write packet, which is the ATT MTU minus 3; writeCharacteristic
     * splits any value longer than this.
     */
    private int mMtu = 20;// default is 20
    private BleRequestDispatcher mBleRequestDispatcher;
    /**
     * Extras bundle of the current device; it carries per-attempt diagnostic flags and the
     * accumulated error text.
     */
    private Bundle mDeviceExtra;
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * Cleared by stopScan so that a scan result arriving late cannot start a second connection.
     */
    private boolean mScanning;
    /**
     * A value of 0 or less disables the connect timeout entirely.
     */
    private long mConnectTimeoutMillis;
    private int mLastRssi;

    public BleConnector(Context context) {
        mContext = context;
        mBleRequestDispatcher = new BleRequestDispatcher(this);
    }

    @Override
    public void setConnectTimeoutMillis(long mConnectTimeoutMillis) {
        this.mConnectTimeoutMillis = mConnectTimeoutMillis;
    }

    /**
     * Every connection failure goes through here, and it may turn into a retry instead of an ERROR
     * state. The message is appended to "extra_error": a first error "A" is stored as "A", and a
     * later "B" makes it "A[B],". If autoReconnect starts a retry, the GATT, state and pending
     * timeout are left for the retry to reuse.
     */
    private void doError(String error) {
        Log.w(TAG, error);
        saveLog(error);
        String s = mDeviceExtra.getString("extra_error");
        s = s == null ? error : s + String.format("[%s],", error);
        mDeviceExtra.putString("extra_error", s);
        if (autoReconnect()) {
            return;
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
        mError = error;
        mState = ConnectionState.ERROR;
        mDevice.setConnectionState(mState);
        mUIHandler.sendEmptyMessage(MSG_CONNECTION_CHANGE);
        mUIHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
    }

    /**
     * Acts only on a CONNECTED to DISCONNECTED transition, so repeated or early disconnect events
     * neither notify twice nor reset the timestamp. It records the time used by getDelayTime and
     * drops queued dispatcher requests.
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
     * Bound to the main looper, so every ConnectionListener callback arrives on the main thread
     * whatever thread changed the state. Queued messages read mState and mError when handled, not
     * when sent.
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
                // The timeout resets the state to NONE rather than ERROR and reports through
                // onConnectTimeout only, without a state-change callback.
                case MSG_CONNECTION_TIMEOUT:
                    saveLog("连接超时");
                    mState = ConnectionState.NONE;
                    stopScan();
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.close();
                    }
                    if (mConnectionListener != null) {
                        mConnectionListener.onConnectTimeout(mDevice);
                    }
                    break;
            }
        }
    };

    /**
     * Chooses how to connect. With direct null it connects at once. With true it scans first and
     * connects when the MAC matches. With false on a first attempt it starts a scan with no
     * listener and connects after 2000 ms. With false on a retry it connects at once. Retries skip
     * the start notification and keep the original timeout running.
     */
    private void connect(Boolean direct) {
        mState = ConnectionState.CONNECTING;
        if (!mIsRetry) {
            mUIHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
            mUIHandler.sendEmptyMessage(MSG_CONNECTION_START);
        }
        if (direct == null) {
            // The timeout is armed only on the first attempt, so retries share the deadline set by
            // that attempt.
            connectImpl(!mIsRetry);
        } else if (direct) {
            scanConnect();
        } else if (mIsRetry) {
            connectImpl(false);
        } else {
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

    private void scanConnect() {
        saveLog("扫描到设备后再连接");
        // Here the timeout is armed before scanning, so the time spent waiting for the device to
        // advertise counts toward it.
        if (mConnectTimeoutMillis > 0) {
            mUIHandler.sendEmptyMessageDelayed(MSG_CONNECTION_TIMEOUT, mConnectTimeoutMillis);
        }
        mScanning = true;
        mBluetoothLeScanner = new BluetoothLeScanner();
        mBluetoothLeScanner.setScanListener(new SimpleBluetoothScanListener() {
            @Override
            public void onBluetoothFound(BluetoothDeviceWrapper deviceWrapper) {
                // Matching is by MAC only, and the mScanning check stops a second match from
                // connecting again after connectImpl has stopped the scan.
                if (TextUtils.equals(deviceWrapper.getMac(), mDevice.getMac()) && mScanning) {
                    mDeviceExtra.putBoolean("found_target", true);
                    saveLog("扫描到目标设备");
                    mDevice.apply(deviceWrapper);
                    connectImpl(false);
                }
            }
        });
        mBluetoothLeScanner.startScan();
    }

    /**
     * Stops any scan, then posts connectGatt after getDelayTime() milliseconds. timeoutTiming
     * decides whether the timeout starts when the posted runnable runs, not when the call is made.
     */
    private void connectImpl(final boolean timeoutTiming) {
        stopScan();
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timeoutTiming && mConnectTimeoutMillis > 0) {
                    mUIHandler.sendEmptyMessageDelayed(MSG_CONNECTION_TIMEOUT,
                            mConnectTimeoutMillis);
                }
                saveLog("开始连接");
                // A new callback instance per attempt lets the callback methods ignore events from
                // GATT objects of earlier attempts by comparing against mGattCallback.
                mGattCallback = new NbBluetoothGattCallback();
                // Try to connect to the device
                mBluetoothGatt = mDevice.getDevice().connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
                if (mBluetoothGatt == null) {
                    doError("connect failed. BluetoothGatt == null");
                }
                Log.d(TAG, "run: connectGatt");
            }
        }, getDelayTime());
    }

    /**
     * Waits the full 2000 ms if the last disconnect was 2000 ms ago or less, otherwise 0. For
     * example, 500 ms after a disconnect the delay is 2000, and after 3000 ms it is 0. The delay
     * is not shortened to the remaining time.
     */
    private long getDelayTime() {
        return getDurationAfterDisconnect() > CONNECT_INTERVAL_AFTER_DIS ? 0 : CONNECT_INTERVAL_AFTER_DIS;
    }


    private long getDurationAfterDisconnect() {
        return SystemClock.elapsedRealtime() - mDisconnectTimeStamp;
    }

    @Override
    public BluetoothDeviceWrapper getDevice() {
        return mDevice;
    }

    @Override
    public void setConnectionListener(ConnectionListener connectionListener) {
        mConnectionListener = connectionListener;
    }

    @Override
    public void setCharacteristicListener(CharacteristicListener characteristicListener) {
        mCharacteristicListener = characteristicListener;
        // The listener is also applied to each device passed to connect, so setting it before or
        // after attaching both work.
        if (mDevice != null) {
            mDevice.setCharacteristicListener(characteristicListener);
        }
    }

    @Override
    public boolean isAttached(BluetoothDeviceWrapper bluetoothDevice) {
        // Relies on BluetoothDeviceWrapper.equals to decide whether two wrappers are the same
        // device.
        return mDevice != null && bluetoothDevice != null && mDevice.equals(bluetoothDevice);
    }

    private boolean deviceChange(BluetoothDeviceWrapper device) {
        return device != null && !isAttached(device);
    }

    @Override
    public void connect(BluetoothDeviceWrapper device, Boolean direct, String srcName) {
    }

    /**
     * Public entry point. It binds the device's extras and clears the per-attempt flags. If a
     * different device is given, it disconnects the current one first. If the same device is
     * already CONNECTED, it returns without reconnecting. Any exception thrown while starting goes
     * through doError and so may trigger a retry.
     */
    @Override
    public void connect(BluetoothDeviceWrapper device, Boolean direct) {
        mDeviceExtra = device.getExtras();
        resetExtra();
        // The flag is true for a null or false direct argument and false only for a scan-first
        // (true) connection.
        mDeviceExtra.putBoolean("dirc_connect", direct == null || !direct);
        if (deviceChange(device)) {
            disconnect();// disconnect the previously attached device
        } else if (mState == ConnectionState.CONNECTED) {
            return;
        }
        mDevice = device;
        mDevice.setDisconnectInitiative(false);
        mDevice.setBleConnector(this);
        mDevice.setCharacteristicListener(mCharacteristicListener);
        mMaxRetryTimes = mDevice.getMaxRetryTimes();
        try {
            connect(direct);
        } catch (Exception e) {
            e.printStackTrace();
            doError(e.getMessage());
        }
    }

    /**
     * Clears only the per-attempt flags; "extra_error" is kept, so error text accumulates across
     * attempts on the same device.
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

    @Override
    public void disconnect() {
        // Only a CONNECTED link is torn down here; attempts still in progress are stopped with
        // cancelConnect instead.
        if (mState != ConnectionState.CONNECTED) {
            return;
        }
        Log.d(TAG, "disconnect: ");
        // Marking the disconnect as initiated here lets the device wrapper tell it apart from a
        // disconnect the remote side or the stack caused.
        mDevice.setDisconnectInitiative(true);
        onDisconnected();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
    }


    /**
     * Always retries with direct set to false, whatever mode the first attempt used. The GATT is
     * closed even when disconnect returned early because the state was not CONNECTED.
     */
    @Override
    public void reconnect() {
        disconnect();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
        connect(mDevice,false);
    }

    /**
     * Counts retries against the device's limit. With a maximum of 2, the first two failures
     * retry, and the third returns false and resets the counter to 0. mIsRetry is true only for
     * the synchronous part of reconnect, which is enough for connect(direct) to skip the timeout
     * and start notification. retry_count is written after reconnect because connect clears it
     * through resetExtra.
     */
    private boolean autoReconnect() {
        boolean retry = mRetryTimes < mMaxRetryTimes;
        if (retry) {
            saveLog("重试");
            mRetryTimes++;
            Log.i(TAG, "Retry Connected times : " + mRetryTimes);
            mIsRetry = true;
            reconnect();// auto retry a connection
            mIsRetry = false;
            mDeviceExtra.putInt("retry_count", mRetryTimes);
        } else {
            mRetryTimes = 0;
        }
        return retry;
    }

    private void saveLog(String log) {
    }


    private class NbBluetoothGattCallback extends BluetoothGattCallback {
        private int mRssi;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange: status = " + status);
            // Events from a callback of an earlier attempt are dropped, and so is everything after
            // a cancel.
            if (mGattCallback != this) {
                return;
            }
            if (mState == ConnectionState.CANCEL) {
                return;
            }
            mDeviceExtra.putBoolean("callback", true);
            // While connecting, a non-success status counts as a failure and may retry. A
            // successful connect only starts service discovery, and the state stays CONNECTING
            // until the services are validated.
            if (mState == ConnectionState.CONNECTING) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.close();
                    doError("Connect failed. status = " + status);
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.d(TAG, "Connected to device");
                    mDeviceExtra.putBoolean("connected", true);
                    // Attempts to discover services after successful connection.
                    if (!mBluetoothGatt.discoverServices()) {
                        doError("Error trying to discover services");
                        return;
                    }
                }
            }
            // When the adapter is reported as not enabled, the disconnect is marked as initiated
            // locally. onDisconnected notifies only if the link had reached CONNECTED.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mDevice.setDisconnectInitiative(!BluetoothUtil.isBluetoothEnable());
                onDisconnected();
                gatt.close();
                Log.i(TAG, "Disconnected from GATT server." );
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered: status = " + status);
            if (mGattCallback != this) {
                return;
            }
            if (mState == ConnectionState.CANCEL) {
                return;
            }
            mDeviceExtra.putBoolean("service_callback", true);
            // The timeout is removed once discovery succeeds, so a device that then fails
            // validation reports an error rather than a timeout.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "Services discovered");
                mDeviceExtra.putBoolean("service_discovered", true);
                requestMtu();
                mUIHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
                refreshServiceProfile();
                // The device wrapper decides whether the discovered services are usable. Only then
                // does the connection count as CONNECTED and the retry counter reset.
                if (mDevice.onServicesDiscovered(mBluetoothGatt)) {
                    mDeviceExtra.putBoolean("service_valid", true);
                    mRetryTimes = 0;
                    mState = ConnectionState.CONNECTED;
                    mDevice.setConnectionState(mState);
                    mUIHandler.sendEmptyMessage(MSG_CONNECTION_CHANGE);
                } else {
                    try {
                        // Blocks the callback thread for 3000 ms before reporting the error, which
                        // also delays any retry that doError starts.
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

        /**
         * Builds the new map in full before swapping it into mDeviceProfile. Services that share a
         * UUID merge into one inner map, and a later characteristic with the same UUID replaces an
         * earlier one.
         */
        private void refreshServiceProfile() {
            List<BluetoothGattService> services = mBluetoothGatt.getServices();
            Map<UUID, Map<UUID, BluetoothGattCharacteristic>> profile = new HashMap<>();
            for (BluetoothGattService service : services) {
                Map<UUID, BluetoothGattCharacteristic> sChars = profile.get(service.getUuid());
                if (sChars == null) {
                    sChars = new HashMap<>();
                    profile.put(service.getUuid(), sChars);
                }
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    sChars.put(characteristic.getUuid(), characteristic);
                }
            }
            mDeviceProfile.clear();
            mDeviceProfile.putAll(profile);
        }

        private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean open) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.setCharacteristicNotification(characteristic, open);
            }
        }

        /**
         * The request dispatcher is told before the device wrapper, for reads, writes and
         * notifications alike.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            mBleRequestDispatcher.onCharacteristicRead(mDevice, characteristic, status);
            mDevice.onCharacteristicRead(characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            mBleRequestDispatcher.onCharacteristicWrite(mDevice, characteristic, status);
            mDevice.onCharacteristicWrite(characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            mBleRequestDispatcher.onCharacteristicChanged(mDevice, characteristic);
            mDevice.onCharacteristicChanged(characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            mRssi = rssi;
            mLastRssi = rssi;
            mDevice.setRssi(mRssi);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (mGattCallback != this) {
                return;
            }
            // A failed negotiation keeps the previous payload size, which starts at 20. For
            // example, an MTU of 185 gives 182 payload bytes.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // ATT header takes 3 bytes of each packet
                mMtu = mtu - 3;
            }
        }
    }

    /**
     * Stops a scan, a pending delayed connect or an open GATT while an attempt is in progress. The
     * CANCEL state makes later GATT callbacks return early.
     */
    @Override
    public void cancelConnect() {
        if (mState == ConnectionState.CONNECTED || mState == ConnectionState.CANCEL
                || mState == ConnectionState.DISCONNECTED) {
            // 当前已连接或已取消状态，不允许取消
            return;
        }
        stopScan();
        mState = ConnectionState.CANCEL;
        // Clearing every message and callback drops the posted connectGatt runnable and the
        // pending timeout, as well as any queued start or change notifications, before the CANCEL
        // change is sent.
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
        mUIHandler.sendEmptyMessage(MSG_CONNECTION_CHANGE);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
    }

    /**
     * Safe to call with no scanner. Detaching the listener keeps a cancelled scanner from
     * reporting devices.
     */
    private void stopScan() {
        mScanning = false;
        if (mBluetoothLeScanner != null) {
            mBluetoothLeScanner.cancelScan();
            mBluetoothLeScanner.setScanListener(null);
        }
    }

    @Override
    public BluetoothGatt getGatt() {
        return mBluetoothGatt;
    }

    @Override
    public void close() {
        disconnect();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
    }

    @Override
    public void release() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
    }

    @Override
    public ConnectionState getConnectionState() {
        return mState;
    }

    public String getError() {
        return mError;
    }

    public int getRssi() {
        // Last value reported by onReadRemoteRssi.
        return mLastRssi;
    }

    @Override
    public void readRssi() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.readRemoteRssi();
            Log.d(TAG, "readRssi: ");
        }
    }

    @Override
    public BleRequestDispatcher getDispatcher() {
        return mBleRequestDispatcher;
    }

    @Override
    public void requestMtu(int mtu) {
        mTargetMtu = mtu;
        requestMtu();
    }

    @Override
    public int getMtu() {
        return mMtu;
    }

    private void requestMtu() {
        // Sends nothing until a target MTU is set and a GATT exists. The request is also repeated
        // after every successful service discovery.
        if (mBluetoothGatt != null && mTargetMtu > 0) {
            mBluetoothGatt.requestMtu(mTargetMtu);
        }
    }

    @Override
    public boolean readCharacteristic(UUID serviceUUID, UUID characterUUID) {
        BluetoothGattCharacteristic characteristic = getCharacter(serviceUUID, characterUUID);
        if (characteristic == null || mBluetoothGatt == null) {
            return false;
        }
        return mBluetoothGatt.readCharacteristic(characteristic);
    }

    @Override
    public boolean writeCharacteristic(UUID serviceUUID, UUID characterUUID, byte[] value) {
        return writeCharacteristic(serviceUUID, characterUUID, value, false);
    }

    @Override
    public boolean writeCharacteristicWithNoRsp(UUID serviceUUID, UUID characterUUID, byte[] value) {
        return writeCharacteristic(serviceUUID, characterUUID, value, true);
    }

    private boolean writeCharacteristic(UUID serviceUUID, UUID characterUUID, byte[] value, boolean noResponse) {
        return writeCharacteristic(getCharacter(serviceUUID, characterUUID), value, noResponse);
    }


    /**
     * Returns false before writing if the value, GATT or characteristic is null. A value exactly
     * mMtu long is sent in one write. For example, with mMtu 20 a 45-byte value goes as bytes
     * 0-19, 20-39 and then a 5-byte tail, while a 40-byte value goes as two chunks and no tail.
     * Sending stops at the first chunk the stack refuses, and the result is that of the last write
     * tried.
     */
    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value,
                                       boolean withNoRsp) {
        if (value == null) {
            return false;
        }
        if (mBluetoothGatt == null) {
            return false;
        }
        if (characteristic == null) {
            return false;
        }
        boolean result = false;
        int valueLength = value.length;
        if (valueLength > mMtu) {
            // split the value into MTU-sized packets
            byte[] newData = new byte[mMtu];
            int destPos = 0;
            int remainLength = valueLength;
            while (remainLength >= mMtu) {
                System.arraycopy(value, destPos, newData, 0, mMtu);
                result = write(characteristic, newData, withNoRsp);
                if (!result) {
                    break;
                }
                try {
                    // Pauses 10 ms between full chunks before the next one is handed to the stack.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                remainLength -= mMtu;
                destPos += mMtu;
            }
            if (result && remainLength > 0) {
                newData = new byte[remainLength];
                System.arraycopy(value, destPos, newData, 0, remainLength);
                result = write(characteristic, newData, withNoRsp);
            }
        } else {
            result = write(characteristic, value, withNoRsp);
        }
        return result;
    }

    /**
     * Sets the value and write type on the shared characteristic object right before each write,
     * so each call's chosen write type applies to that write.
     */
    private boolean write(BluetoothGattCharacteristic characteristic, byte[] value, boolean withNoRsp) {
        if (characteristic == null || value == null) {
            return false;
        }
        characteristic.setValue(value);
        // Each write sets the write type explicitly: no-response or default.
        if (withNoRsp) {
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        } else {
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Looks in the cached profile first and falls back to asking the live GATT when the cache has
     * no entry, for example before any discovery has filled it.
     */
    private BluetoothGattCharacteristic getCharacter(UUID serviceUUID, UUID characterUUID) {
        BluetoothGattCharacteristic characteristic = null;
        Map<UUID, BluetoothGattCharacteristic> chars;
        if (serviceUUID != null && characterUUID != null &&
                (chars = mDeviceProfile.get(serviceUUID)) != null) {
            characteristic = chars.get(characterUUID);
        }
        if (characteristic == null && mBluetoothGatt != null) {
            BluetoothGattService service = mBluetoothGatt.getService(serviceUUID);
            if (service != null) {
                characteristic = service.getCharacteristic(characterUUID);
            }
        }
        return characteristic;
    }
}
