/*
 * Runs a Bluetooth LE scan that reports each new device of a known type once and ends itself after
 * a quiet period. resolveFlags starts the scan and arms an RxJava timer for settings.value
 * milliseconds. Each newly found device re-arms that timer. When the timer fires while scanning it
 * calls start(), which stops the scanner and calls onDisconnected. The scan API is picked by SDK
 * level at construction, and starting and stopping take the same branch.
 */
package cn.valsaro.libraries.bluetooth.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.support.annotation.NonNull;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.libraries.bluetooth.BluetoothHandler;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * TargetApi only silences lint; every scan call still branches on the runtime SDK level, so older
 * devices use the adapter's legacy LE scan.
 */
@TargetApi(21)
public class LeScanner extends BluetoothHandler {

    protected BluetoothHandler.Callback2 callback;
    /**
     * Devices reported during the current scan, used to drop repeats by equals; cleared only when
     * a new scan starts.
     */
    private List<NbBluetoothDevice> devices;
    protected BluetoothConnector manager;
    protected BluetoothAdapter adapter;
    /**
     * Last options passed to resolveFlags; its value is the idle timeout in milliseconds, read
     * again each time a device re-arms the timer.
     */
    private BluetoothHandler.Result settings;
    private boolean scanning;
    /**
     * At most one pending stop timer exists, because scheduleStop cancels the old one before
     * subscribing.
     */
    private Subscription timeoutSubscription;


    /**
     * Only one of the two callbacks is non-null, chosen by SDK level, and that same object must be
     * passed to the matching stop call.
     */
    private ScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;


    public LeScanner(BluetoothConnector manager) {
        this.manager = manager;
        this.adapter = manager.getAdapter();
        this.devices = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // Results without a scan record are dropped, because the device is built from
                    // the record's raw bytes.
                    if (result.getScanRecord() == null) {
                        return;
                    }
                    NbBluetoothDevice device = new NbBluetoothDevice(
                            result.getDevice(),
                            result.getRssi(),
                            result.getScanRecord().getBytes(),
                            2
                    );
                    onDeviceFound(device);
                }
            };
            this.leScanCallback = null;

        } else {
            this.scanCallback = null;
            this.leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
                    NbBluetoothDevice device = new NbBluetoothDevice(bluetoothDevice, rssi, bytes, 2);
                    onDeviceFound(device);
                }
            };
        }
    }

    /**
     * Replaces any pending timer with one that fires after delay ms on RxJava's computation
     * scheduler, so start() may run off the caller's thread; the scanning check makes the timer do
     * nothing if the scan was already stopped.
     */
    private void scheduleStop(long delay) {
        cancelTimeout();
        timeoutSubscription = Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe(
                new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (scanning) {
                            start();
                        }
                    }
                });
    }


    /**
     * Example with value 10000: a first device at 4 s moves the automatic stop from 10 s to 14 s,
     * while a repeat of that device changes nothing. No device is recorded while callback is null.
     */
    private void onDeviceFound(NbBluetoothDevice device) {
        if (callback != null &&
                device.isKnownType() &&
                !devices.contains(device)) {
            devices.add(device);
            restartTimeout();

            callback.onDeviceFound(device);
        }
    }

    private void restartTimeout() {
        scheduleStop(settings.value);
    }

    private void cancelTimeout() {
        if (timeoutSubscription != null) {
            if (!timeoutSubscription.isUnsubscribed()) {
                timeoutSubscription.unsubscribe();
            }
            timeoutSubscription = null;
        }
    }

    // Starts a scan: returns 0 when started, 1 when already scanning, -1 when Bluetooth is unavailable.
    @Override
    public int resolveFlags(@NonNull BluetoothHandler.Result result, @NonNull BluetoothHandler.Callback2 callback) {
        if (!manager.isEnabled() || adapter == null) {
            return -1;
        }

        this.settings = result;
        this.callback = callback;

        // A repeat call while scanning still replaces settings and callback, so the new timeout
        // applies at the next re-arm and the new callback gets later devices, but there is no
        // fresh start or onConnected.
        if (scanning) {
            return 1;
        }

        devices.clear();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter.getBluetoothLeScanner().startScan(scanCallback);
        } else {
            // The legacy start reports failure by returning false; startScan on newer levels
            // returns nothing, so that branch always counts as started.
            scanning = adapter.startLeScan(leScanCallback);
            if (!scanning) {
                return -1;
            }
        }
        scanning = true;

        scheduleStop(result.value);

        if (callback != null) {
            callback.onConnected();
        }
        return 0;


    }


    // Stops the running scan and notifies the callback.
    @Override
    public void start() {
        // With Bluetooth off or no adapter only the flag is cleared: there is no stop call, timer
        // cancel or onDisconnected.
        if (!manager.isEnabled() || adapter == null) {
            scanning = false;
            return;
        }

        scanning = false;

        // Drops the pending timer; a timer that has already fired finds scanning false and does
        // nothing.
        cancelTimeout();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        } else {
            adapter.stopLeScan(leScanCallback);
        }

        if (callback != null) {
            callback.onDisconnected();
        }

    }

    @Override
    public boolean isReady() {
        return scanning;
    }

}
