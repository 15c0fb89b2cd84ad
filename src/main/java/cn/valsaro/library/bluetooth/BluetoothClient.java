/*
 * A process-wide singleton front for Bluetooth work: scan calls go to a BLE scanner, and connect,
 * read and write calls go to a connection manager keyed by MAC address. When Bluetooth is off,
 * startDiscovery and connectDevice ask for it to be enabled and record the request as pending. A
 * receiver registered in init replays that request on a single worker thread once the adapter
 * reports STATE_ON. On STATE_OFF it cancels connecting and disconnects all devices. init must run
 * before the receiver is active, and release undoes it and drops the singleton.
 */
package cn.valsaro.library.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.valsaro.library.bluetooth.connection.BluetoothConnectManager;
import cn.valsaro.library.bluetooth.connection.BluetoothConnector;
import cn.valsaro.library.bluetooth.connection.CharacteristicListener;
import cn.valsaro.library.bluetooth.connection.ConnectionListener;
import cn.valsaro.library.bluetooth.connection.ConnectionState;
import cn.valsaro.library.bluetooth.connection.response.ReadResponseListener;
import cn.valsaro.library.bluetooth.connection.response.WriteResponseListener;
import cn.valsaro.library.bluetooth.scan.BluetoothLeScanner;
import cn.valsaro.library.bluetooth.scan.BluetoothScanner;
import cn.valsaro.library.bluetooth.scan.OnBluetoothScanListener;
import cn.valsaro.library.bluetooth.scan.ScanInterceptor;
import cn.valsaro.library.bluetooth.scan.ScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothClient {

    private static final String TAG = "BluetoothManager";

    /**
     * volatile makes the double-checked locking in getInstance work, so no thread sees a partly
     * built instance.
     */
    private static volatile BluetoothClient instance;

    public static boolean operateInWorkerThread = false;
    private BluetoothScanner mBluetoothScanner;
    private BluetoothConnectManager mBluetoothConnectManager;
    /**
     * Both interceptor lists are created lazily on the first add, so interceptors() and
     * creationInterceptors() return null until then.
     */
    private List<ScanInterceptor> mScanInterceptors;
    private List<ScanInterceptor> mCreateInterceptors;
    private boolean mRegisterReceiver;

    private Context mContext;
    private BluetoothDeviceWrapper mPrepareConnectDevice;
    /**
     * Set when startDiscovery had to ask for Bluetooth to be enabled, and read by the STATE_ON
     * handler to start the scan later.
     */
    private boolean mDiscoveryAfterStateOn;
    /**
     * Kept together with mPrepareConnectDevice; only the device and the timeout are remembered for
     * a deferred connect.
     */
    private int mConnectTimeout;
    private OnBluetoothScanListener mDeviceScanListener;
    /**
     * Copy-on-write lets listeners be added or removed while the receiver is iterating, without a
     * ConcurrentModificationException.
     */
    private List<OnBluetoothStateChangeListener> mStateChangeListeners = new CopyOnWriteArrayList<>();
    private ScanRuleConfig mScanRuleConfig;
    /**
     * One worker thread runs the deferred discovery or connect off the broadcast thread, one task
     * at a time and in order.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches neither case, so nothing happens;
            // intermediate states such as turning on are also ignored.
            int currentState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (currentState) {
                case BluetoothAdapter.STATE_ON:
                    for (OnBluetoothStateChangeListener listener : mStateChangeListeners) {
                        listener.onBluetoothStateChange(true);
                    }
                    // A pending discovery wins over a pending connect; in that case the device
                    // stays stored until a later STATE_ON or until cancelConnect clears it.
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                        if (mDiscoveryAfterStateOn) {
                            mDiscoveryAfterStateOn = false;
                            startDiscovery();
                        } else if (mPrepareConnectDevice != null) {
                            BluetoothDeviceWrapper deviceWrapper = mPrepareConnectDevice;
                            // The replay always passes autoConnect true and a null names string,
                            // because the caller's original values for these were not stored.
                            connectDevice(deviceWrapper, mConnectTimeout, true, null);
                            // The field is cleared only after connectDevice returns, working from
                            // the local copy taken above.
                            mPrepareConnectDevice = null;
                        }
                        }
                    });

                    break;
                case BluetoothAdapter.STATE_OFF:
                    for (OnBluetoothStateChangeListener listener : mStateChangeListeners) {
                        listener.onBluetoothStateChange(false);
                    }
                    // cancelConnect also drops any device waiting for Bluetooth to come on, so it
                    // is not reconnected on the next STATE_ON.
                    cancelConnect();
                    disconnectAll();
                    break;
            }
        }
    };

    private BluetoothClient() {
        mBluetoothScanner = BluetoothLeScanner.getInstance();
        mBluetoothConnectManager = BluetoothConnectManager.getInstance();
    }

    public static BluetoothClient getInstance() throws IllegalArgumentException{
        if(instance == null) {
            synchronized(BluetoothClient.class) {
                if(instance == null){
                    instance = new BluetoothClient();
                }
            }
        }
        return instance;
    }

    public BluetoothClient init(Context context) {
        // Keeping the application context means the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
        mBluetoothConnectManager.init(mContext);
        registerReceiver();
        return this;
    }

    private void registerReceiver() {
        // Repeated init calls register the receiver only once; release resets the flag.
        if (!mRegisterReceiver) {
            mRegisterReceiver = true;
            registerStateReceiver();
        }
    }


    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mStateReceiver, filter);
    }


    public void setScanRuleConfig(ScanRuleConfig config) {
        mScanRuleConfig = config;
    }

    public void setDeviceScanListener(OnBluetoothScanListener listener) {
        mDeviceScanListener = listener;
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
        mBluetoothConnectManager.addConnectionListener(connectionListener);
    }

    public void removeConnectionListener(ConnectionListener connectionListener) {
        mBluetoothConnectManager.removeConnectionListener(connectionListener);
    }

    public boolean isDiscovering() {
        return mBluetoothScanner.isDiscovering();
    }

    public boolean startDiscovery() {
        if (BluetoothUtil.isBluetoothEnable()) {
            // The config and listener are pushed on every call, so setter calls made between scans
            // take effect on the next scan.
            mBluetoothScanner.setScanRuleConfig(mScanRuleConfig);
            mBluetoothScanner.setScanListener(mDeviceScanListener);
            return mBluetoothScanner.startScan();
        } else {
            // When Bluetooth is off, the scan is deferred, and the return value is whether
            // enabling was requested successfully, not whether scanning began.
            mDiscoveryAfterStateOn = true;
            return BluetoothUtil.enableBluetooth();
        }
    }

    public void cancelDiscovery() {
        mDiscoveryAfterStateOn = false;
        if (mBluetoothScanner != null) {
            mBluetoothScanner.cancelScan();
        }
    }

    public void cancelConnect() {
        mPrepareConnectDevice = null;
        if (mBluetoothConnectManager != null) {
            mBluetoothConnectManager.cancelConnect();
        }
    }

    public boolean connectDevice(BluetoothDeviceWrapper deviceWrapper, int timeout, Boolean autoConnect,
                              String connectNamesString) {
        // Any running scan is cancelled first, which also clears a discovery waiting for STATE_ON.
        cancelDiscovery();

        if (BluetoothUtil.isBluetoothEnable()) {
            mBluetoothConnectManager.connect(deviceWrapper, timeout, autoConnect, connectNamesString);
            // true means the request was handed to the manager, not that the device is connected.
            return true;
        } else {
            // Only one deferred device is kept; a second call while Bluetooth is off replaces the
            // first.
            mPrepareConnectDevice = deviceWrapper;
            mConnectTimeout = timeout;
            return BluetoothUtil.enableBluetooth();
        }
    }

    public void disconnectAll() {
        mBluetoothConnectManager.disconnectAll();
    }

    public void disconnect(BluetoothDeviceWrapper deviceWrapper) {
        if (mBluetoothConnectManager != null) {
            mBluetoothConnectManager.disconnect(deviceWrapper);
        }
    }

    public List<BluetoothDeviceWrapper> getConnectedBluetoothDevices() {
        return mBluetoothConnectManager.getConnectedBluetoothDevices();
    }

    public boolean hasDeviceConnected() {
        return mBluetoothConnectManager.hasDeviceConnected();
    }

    public boolean isDeviceConnected(BluetoothDeviceWrapper deviceWrapper) {
        return mBluetoothConnectManager.isDeviceConnected(deviceWrapper);
    }

    public boolean isDeviceConnected(String mac) {
        return mBluetoothConnectManager.isDeviceConnected(mac);
    }

    public boolean isConnecting() {
        return mBluetoothConnectManager.isConnecting();
    }

    public ConnectionState getConnectionState(String mac) {
        return mBluetoothConnectManager.getConnectionState(mac);
    }

    public List<ScanInterceptor> interceptors() {
        return mScanInterceptors;
    }

    public List<ScanInterceptor> creationInterceptors() {
        return mCreateInterceptors;
    }

    /**
     * The list is created even when the interceptor is null, and null interceptors are never
     * added.
     */
    public void addScanInterceptor(ScanInterceptor interceptor) {
        if (mScanInterceptors == null) {
            mScanInterceptors = new ArrayList<>();
        }
        if (interceptor != null) {
            mScanInterceptors.add(interceptor);
        }
    }

    public void addScanInterceptorToFirst(ScanInterceptor interceptor) {
        if (mScanInterceptors == null) {
            mScanInterceptors = new ArrayList<>();
        }
        if (interceptor != null) {
            // Inserted at index 0, ahead of every interceptor already in the list.
            mScanInterceptors.add(0, interceptor);
        }
    }

    public void addCreationInterceptor(ScanInterceptor interceptor) {
        if (mCreateInterceptors == null) {
            mCreateInterceptors = new ArrayList<>();
        }
        if (interceptor != null) {
            mCreateInterceptors.add(interceptor);
        }
    }

    public void read(BluetoothDeviceWrapper deviceWrapper, UUID serviceUUID, UUID characterUUID, ReadResponseListener response) {
        // deviceWrapper must be non-null, since getMac is called on it directly; the same holds
        // for write, writeNoResponse and clearRequest.
        mBluetoothConnectManager.read(deviceWrapper.getMac(), serviceUUID, characterUUID, response);
    }

    public void write(BluetoothDeviceWrapper deviceWrapper, UUID serviceUUID, UUID characterUUID, byte[] value, WriteResponseListener response) {
        mBluetoothConnectManager.write(deviceWrapper.getMac(), serviceUUID, characterUUID, value, response);
    }

    public void writeNoResponse(BluetoothDeviceWrapper deviceWrapper, UUID serviceUUID, UUID characterUUID, byte[] value) {
        mBluetoothConnectManager.writeNoResponse(deviceWrapper.getMac(), serviceUUID, characterUUID, value);
    }

    public void clearRequest(BluetoothDeviceWrapper deviceWrapper) {
        mBluetoothConnectManager.clearRequest(deviceWrapper.getMac());
    }

    public void setCharacteristicListener(CharacteristicListener characterListener) {
        mBluetoothConnectManager.setCharacteristicListener(characterListener);
    }

    /**
     * 监听蓝牙系统开关
     */
    public void addBluetoothStateChangeListener(OnBluetoothStateChangeListener listener) {
        // contains uses equals, so adding the same listener twice keeps a single entry.
        if (!mStateChangeListeners.contains(listener)) {
            mStateChangeListeners.add(listener);
        }
    }

    public void removeBluetoothStateChangeListener(OnBluetoothStateChangeListener listener) {
        mStateChangeListeners.remove(listener);
    }

    public BluetoothConnector getConnector(String mac) {
        return mBluetoothConnectManager.getConnector(mac);
    }

    public void removeConnector(String mac) {
        mBluetoothConnectManager.removeConnector(mac);
    }

    public void release() {
        mDeviceScanListener = null;
        // The receiver is unregistered only if init registered it, so calling release without init
        // does not hit unregisterReceiver.
        if (mRegisterReceiver) {
            mRegisterReceiver = false;
            mContext.unregisterReceiver(mStateReceiver);
        }
        mBluetoothScanner.release();
        mBluetoothConnectManager.release();
        Log.d(TAG, "release: BluetoothClient");
        executorService.shutdown();
        mStateChangeListeners.clear();
        // Once mContext and instance are cleared, the next getInstance builds a fresh client that
        // needs init again; old references keep a client whose executor is shut down.
        mContext = null;
        instance = null;
    }

    public interface OnBluetoothStateChangeListener {
        void onBluetoothStateChange(boolean on);
    }
}
