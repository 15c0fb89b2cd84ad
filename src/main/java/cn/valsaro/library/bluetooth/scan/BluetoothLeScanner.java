/*
 * Runs one Bluetooth LE scan at a time through the Nordic scanner compat library and reports the
 * results to a single listener. startScan resets the collected devices, builds an interceptor
 * chain from the client's interceptors plus CreateInterceptor, starts a low-latency scan and, if a
 * timeout is configured, schedules finish. Each onScanResult passes the optional ScanFilter and a
 * per-MAC de-duplication, then goes through the chain; a non-null wrapper is stored and reported
 * as found. Start, cancel, failure and finish events are posted to a main-looper Handler, which
 * forwards them via mScanListener to the listener set by setScanListener.
 */
package cn.valsaro.library.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.valsaro.library.bluetooth.BluetoothClient;
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BluetoothLeScanner extends ScanCallback implements BluetoothScanner {

    private static final String TAG = "BluetoothLeScanner me";

    private static final int MSG_START_DISCOVERY = 0x01;

    private static final int MSG_CANCEL_DISCOVERY = 0x02;

    private static final int MSG_DISCOVERY_FAILED = 0x03;

    private static final int MSG_DISCOVERY_FINISHED = 0x04;

    private ScanRuleConfig mRuleConfig;

    private OnBluetoothScanListener<BluetoothDeviceWrapper> mDeviceScanListener;

    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * True from startScan until finish, cancelScan or a failed start. onScanResult ignores results
     * while it is false, and startScan returns early while it is true.
     */
    private boolean mDiscovering;

    /**
     * Holds the MACs that have passed to the chain in the current scan. A MAC stays here only if
     * its chain produced a wrapper.
     */
    private Set<String> mMacs = new HashSet<>();

    private List<BluetoothDeviceWrapper> mDevices = new ArrayList<>();

    /**
     * Rebuilt on every startScan, so changes to the client's interceptor lists take effect from
     * the next scan.
     */
    private RealInterceptorChain mInterceptorChain;

    private CreateInterceptor mCreateInterceptor = new CreateInterceptor();

    /**
     * Posted with the configured timeout. cancelScan removes it so that a cancelled scan does not
     * later report finish.
     */
    private Runnable mFinishCallback = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private static BluetoothLeScanner instance;

    /**
     * Lazily creates the shared scanner. release clears it, so the next call returns a fresh
     * instance with no listener or config.
     */
    public static BluetoothLeScanner getInstance() {
        if (instance == null) {
            synchronized (BluetoothLeScanner.class) {
                if (instance == null) {
                    instance = new BluetoothLeScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Delivers the start, cancel, failure and finish callbacks on the main thread. Each case drops
     * the event when mScanListener is null, as it is after release.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_DISCOVERY:
                    if (mScanListener != null) {
                        mScanListener.onBluetoothScanStarted();
                    }
                    break;
                case MSG_CANCEL_DISCOVERY:
                    if (mScanListener != null) {
                        mScanListener.onBluetoothScanCancel();
                    }
                    break;
                case MSG_DISCOVERY_FAILED:
                    if (mScanListener != null) {
                        mScanListener.onBluetoothScanFailed();
                    }
                    break;
                case MSG_DISCOVERY_FINISHED:
                    if (mScanListener != null) {
                        // Passes a copy, so the next startScan does not clear what the listener keeps.
                        mScanListener.onBluetoothScanFinished(new ArrayList<>(mDevices));
                    }
                    break;
            }
        }
    };

    @Override
    public void setScanRuleConfig(ScanRuleConfig config) {
        this.mRuleConfig = config;
    }

    @Override
    public void setScanListener(OnBluetoothScanListener listener) {
        this.mDeviceScanListener = listener;
    }

    @Override
    public boolean startScan() {

        // A second call during a scan returns true without restarting it or clearing its results.
        if (mDiscovering) return true;

        mDevices.clear();
        mMacs.clear();

        mDiscovering = true;

        if (mRuleConfig != null) {
            mRuleConfig.getUUIDS();
        }

        // Built before the scan starts, since onScanResult calls proceed on it for every new MAC.
        createChain();


        // Requires a default adapter that is enabled and in STATE_ON. Otherwise the scan is
        // reported as failed without calling the scanner.
        boolean success = isBluetoothAvailable();

        if (success) {
            try {

                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();

                // Null filters let every advertisement through, and filtering happens in
                // onScanResult instead. Any exception from the scanner is treated as a failed
                // start.
                BluetoothLeScannerCompat.getScanner().startScan(null, settings, this);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }

        if (success) {
            // The timeout is in milliseconds. With no config, or a timeout of zero or less, no
            // finish is scheduled and the scan runs until cancelScan or release.
            if (mRuleConfig != null && mRuleConfig.getTimeout() > 0) {
                mUIHandler.postDelayed(mFinishCallback, mRuleConfig.getTimeout());
            }
            mUIHandler.sendEmptyMessage(MSG_START_DISCOVERY);
        } else {
            // Resets the flag so that a later startScan is not cut short by the early return.
            mDiscovering = false;
            mUIHandler.sendEmptyMessage(MSG_DISCOVERY_FAILED);
        }

        return success;
    }

    private boolean isBluetoothAvailable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    private void createChain() {
        List<ScanInterceptor> interceptors = new ArrayList<>();
        List<ScanInterceptor> scanInterceptors = BluetoothClient.getInstance().interceptors();
        if (scanInterceptors != null) {
            interceptors.addAll(scanInterceptors);
        }

        List<ScanInterceptor> creationInterceptors = BluetoothClient.getInstance().creationInterceptors();
        if (creationInterceptors != null) {
            interceptors.addAll(creationInterceptors);
        }

        interceptors.add(mCreateInterceptor);

        mInterceptorChain = new RealInterceptorChain(interceptors, 0, null, -1, null);
    }

    /**
     * Called for each advertisement. Results without a scan record or device, or arriving after
     * the scan has stopped, are dropped.
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);

        BluetoothDevice device = result.getDevice();

        int rssi = result.getRssi();

        if (result.getScanRecord() == null) return;

        byte[] scanRecord = result.getScanRecord().getBytes();

        if (device == null) return;

        if (!mDiscovering) return;

        if (mRuleConfig != null) {
            ScanFilter filter = mRuleConfig.getScanFilter();
            if (filter != null) {
                // A filter returning true rejects the device, so true means drop, not keep.
                boolean ret = filter.filter(device, rssi, scanRecord);
                if (ret) return;
            }
        }

        String macAddress = device.getAddress();

        // De-duplicates by MAC within one scan, so each device is reported at most once per
        // startScan.
        if (mMacs.contains(macAddress)) return;

        // The MAC is recorded before the chain runs and removed again when the chain returns null.
        // A device an interceptor refuses on its first advertisement is therefore evaluated again
        // on its next one.
        mMacs.add(macAddress);

        BluetoothDeviceWrapper wrapper = mInterceptorChain.proceed(device, rssi, scanRecord);

        if (wrapper != null) {
            mDevices.add(wrapper);
            // Found events are delivered directly on the scan callback's thread rather than
            // through mUIHandler.
            if (mScanListener != null) {
                mScanListener.onBluetoothFound(wrapper);
            }
        } else {
            mMacs.remove(macAddress);
        }
    }

    /**
     * Runs from mFinishCallback after the timeout. It stops the scanner and reports the collected
     * devices through MSG_DISCOVERY_FINISHED.
     */
    private void finish() {
        mDiscovering = false;
        try {
            BluetoothLeScannerCompat.getScanner().stopScan(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUIHandler.sendEmptyMessage(MSG_DISCOVERY_FINISHED);
    }

    @Override
    public void cancelScan() {
        // Cancel is reported only for a running scan, but the pending timeout is always removed
        // and the flag cleared.
        if (mDiscovering) {
            try {
                BluetoothLeScannerCompat.getScanner().stopScan(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mUIHandler.sendEmptyMessage(MSG_CANCEL_DISCOVERY);
        }
        mUIHandler.removeCallbacks(mFinishCallback);
        mDiscovering = false;
    }


    @Override
    public boolean isDiscovering() {
        // Logs the adapter's classic discovery state but returns this scanner's own flag, which
        // reflects only LE scans started here.
        Log.d(TAG, "isDiscovering: " + mBluetoothAdapter.isDiscovering());
        return mDiscovering;
    }

    /**
     * Forwards each event to mDeviceScanListener when one is set, so the outer listener can be
     * replaced between scans. release sets this forwarder to null, which silences later events.
     */
    private OnBluetoothScanListener mScanListener = new OnBluetoothScanListener<BluetoothDeviceWrapper>() {
        @Override
        public void onBluetoothScanStarted() {
            if (mDeviceScanListener != null) {
                mDeviceScanListener.onBluetoothScanStarted();
            }
        }

        @Override
        public void onBluetoothFound(BluetoothDeviceWrapper device) {
            if (mDeviceScanListener != null) {
                mDeviceScanListener.onBluetoothFound(device);
            }
        }

        @Override
        public void onBluetoothScanFinished(List<BluetoothDeviceWrapper> devices) {
            if (mDeviceScanListener != null) {
                mDeviceScanListener.onBluetoothScanFinished(devices);
            }
        }

        @Override
        public void onBluetoothScanCancel() {
            if (mDeviceScanListener != null) {
                mDeviceScanListener.onBluetoothScanCancel();
            }
        }

        @Override
        public void onBluetoothScanFailed() {
            if (mDeviceScanListener != null) {
                mDeviceScanListener.onBluetoothScanFailed();
            }
        }
    };

    @Override
    public void release() {
        cancelScan();
        mScanListener = null;
        instance = null;
    }
}
