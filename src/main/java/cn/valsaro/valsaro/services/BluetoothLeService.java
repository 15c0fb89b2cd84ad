/*
 * Bound service that manages Bluetooth LE scanning through a handler, a main GATT connection used
 * for writes and notifications, and a second GATT connection for single-byte commands. Clients
 * call initialize first to obtain the adapter, then connect; GattCallback and MiGattCallback
 * receive the events of the two links. setupCharacteristics takes the discovered services and
 * picks the notify and write characteristics using GattUuids flags, after which writeData sends
 * bytes to the write one. Characteristic values can be broadcast as intents carrying the bytes
 * under an EXTRA_DATA key, and unbinding closes both connections.
 */
package cn.valsaro.valsaro.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.valsaro.valsaro.ble.GattUuids;

import java.util.List;
import java.util.Set;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BluetoothLeService extends Service {
    final static String tag = BluetoothLeService.class.getSimpleName();
    private final boolean bleSupported = true;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 1;

    /**
     * Client Characteristic Configuration descriptor from the Bluetooth standard; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the remote device to send notifications.
     */
    private static final UUID CLIENT_CONFIG_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Static so getConnectionState works without an instance; connect sets it to CONNECTED as soon
     * as the request is issued, before any callback confirms the link.
     */
    static int connectionState = STATE_DISCONNECTED;

    /**
     * Package-private flag read by scanLeDevice, isScanning and rescheduleScan.
     */
    boolean scanning = false;

    private BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    BluetoothGatt bluetoothGatt;
    private String deviceAddress;

    /**
     * setupCharacteristics chooses this; writeData returns false while it is null.
     */
    private BluetoothGattCharacteristic writeTarget;
    private BluetoothGattCharacteristic notifyCharacteristic;

    private final IBinder binder = new LocalBinder();

    /**
     * Must be set through setScanCallback before scanLeDevice, which otherwise returns -3.
     */
    BluetoothAdapter.LeScanCallback scanCallback = null;

    private final BluetoothGattCallback gattCallback = new GattCallback(this);

    /**
     * Scan driver: scanLeDevice sends message 0 on enable and message 1 on disable or after a
     * 10-second timeout.
     */
    private Handler scanHandler = new Handler(new ScanHandlerCallback(this));

    public class LocalBinder extends Binder {
        /**
         * Hands in-process clients the service object itself, so they call its public methods
         * directly.
         */
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the GATT connection and the secondary one, so the next connect() opens
        // a new one even for the same address.
        close();
        if (miGatt != null) {
            miGatt.close();
            miGatt = null;
        }
        return super.onUnbind(intent);
    }


    /**
     * Returns false when there is no write characteristic or no GATT. With useReliableWrite the
     * write is wrapped in begin/executeReliableWrite, and true needs both calls to return true;
     * true only means the requests were accepted locally, not that the remote device acknowledged
     * them.
     */
    public boolean writeData(byte[] data, boolean useReliableWrite) {
        boolean ok = false;
        if (writeTarget == null) {
            return ok;
        }

        writeTarget.setValue(data);

        if (useReliableWrite && bluetoothGatt != null) {
            bluetoothGatt.beginReliableWrite();
        }

        if (bluetoothGatt != null) {
            ok = bluetoothGatt.writeCharacteristic(writeTarget);
            if (useReliableWrite) {
                ok = bluetoothGatt.executeReliableWrite() && ok;
            }
        }

        return ok;
    }

    /**
     * For each supported service, classifies characteristics by GattUuids flags: bit 2 makes one
     * the notify characteristic and enables notifications locally and on the remote descriptor,
     * bit 8 makes it the write target, bit 0x10 makes it both. The checks run in that order, so
     * flags 10 (2 and 8) take only the notify branch, and a later match replaces an earlier one.
     * Returns true once any supported service is seen, even with no matching characteristic.
     */
    public boolean setupCharacteristics(List<BluetoothGattService> services) {
        boolean useful = false;
        for (BluetoothGattService srv : services) {
            String srv_uuid = srv.getUuid().toString();
            if (GattUuids.isSupportedService(srv_uuid)) {
                for (BluetoothGattCharacteristic ch : srv.getCharacteristics()) {
                    String ch_str_uuid = ch.getUuid().toString();
                    int attr = GattUuids.getCharacteristicFlags(srv_uuid, ch_str_uuid);
                    if ((attr & 2) != 0) {
                        notifyCharacteristic = ch;
                        setNotification(notifyCharacteristic, true);
                        enableRemoteNotification(notifyCharacteristic);
                    } else if ((attr & 8) != 0) {
                        writeTarget = ch;
                    } else if ((attr & 0x10) != 0) {
                        writeTarget = ch;
                        notifyCharacteristic = ch;
                        setNotification(notifyCharacteristic, true);
                        enableRemoteNotification(notifyCharacteristic);
                    }
                }
                useful = true;
            }
        }

        return useful;
    }

    final void broadcastAction(final String action) {

        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcast(final Intent intent) {

        sendBroadcast(intent);
    }

    /**
     * Broadcasts only when the characteristic holds at least one byte; a null or empty value sends
     * nothing.
     */
    private void broadcastCharacteristic(final String action,
                                         final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        final byte[] ch = characteristic.getValue();
        if (ch != null && ch.length > 0) {
            intent.putExtra("cn.valsaro.valsaro.services.EXTRA_DATA", ch);
            sendBroadcast(intent);
        }

    }

    /**
     * Must run before connect, scanning and the other adapter-dependent calls; returns false when
     * the system manager or adapter is unavailable. The manager is fetched once and kept, while
     * the adapter is looked up again on every call.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(tag, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(tag, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Asked for the same address with a GATT still held, it reuses that object via gatt.connect();
     * any other address closes the old GATT and opens a new one with autoConnect false.
     */
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            Log.w(tag, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            Log.d(tag, "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                connectionState = STATE_CONNECTED;
                return true;
            } else {
                return false;
            }
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(tag, "Device not found.  Unable to connect.");
            return false;
        }

        // Closing first leaves at most one main GATT client open.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        // Remembered so a later connect to this address takes the reuse path and getDevice can
        // resolve it.
        deviceAddress = address;
        connectionState = STATE_CONNECTED;

        return true;
    }

    /**
     * Returns null until initialize and a connect call have set the adapter and address.
     */
    public BluetoothDevice getDevice() {
        BluetoothDevice device = null;
        if (bluetoothAdapter != null) {
            if (deviceAddress != null) {
                device = bluetoothAdapter.getRemoteDevice(deviceAddress);
            }
        }
        return device;
    }

    /**
     * Keeps the BluetoothGatt object, so connect to the same address can reuse it; close is what
     * releases it.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(tag, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * After this, bluetoothGatt is null, so connect to any address, even the previous one, opens a
     * new connection.
     */
    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connectionState = STATE_DISCONNECTED;
    }

    /**
     * Writes ENABLE_NOTIFICATION_VALUE to the configuration descriptor; a characteristic without
     * that descriptor is skipped silently.
     */
    private void enableRemoteNotification(BluetoothGattCharacteristic characteristic) {
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        if (descriptor != null && bluetoothGatt != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Only switches local delivery of notifications to gattCallback; the remote side is enabled
     * separately by enableRemoteNotification.
     */
    public void setNotification(BluetoothGattCharacteristic characteristic,
                                boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(tag, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    public static int getConnectionState() {
        return connectionState;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * A running scan is stopped first so it does not carry on after its callback is replaced.
     */
    public void setScanCallback(BluetoothAdapter.LeScanCallback callback) {
        if (isScanning()) {
            scanLeDevice(false);
        }
        this.scanCallback = callback;
    }

    /**
     * Return codes: -3 no scan callback, -2 no adapter, 1 already scanning, 0 when a start or stop
     * message was queued. Starting queues message 0 at once and message 1 after 10000 ms; stopping
     * cancels that pending timeout and sends message 1 immediately.
     */
    public int scanLeDevice(final boolean enable) {
        int ok = 0;
        if (scanCallback == null) {
            return -3;
        }

        if (bluetoothAdapter == null) {
            return -2;
        }

        if (enable && scanning) {
            return 1;
        }

        if (enable) {
            scanHandler.sendEmptyMessage(0);
            scanHandler.sendEmptyMessageDelayed(1, 1000 * 10);
        } else {
            scanHandler.removeMessages(1);
            scanHandler.sendEmptyMessage(1);
        }

        return ok;
    }

    /**
     * Extends a running scan by replacing the pending timeout with a fresh 10-second one; does
     * nothing when not scanning.
     */
    public void rescheduleScan() {
        if (scanning) {
            scanHandler.removeMessages(1);
            scanHandler.sendEmptyMessageDelayed(1, 1000 * 10);
        }
    }

    /**
     * Second GATT link and its command characteristic, kept apart from bluetoothGatt and
     * writeTarget.
     */
    private BluetoothGattCharacteristic miCharacteristic;
    BluetoothGatt miGatt;

    /**
     * In each supported service, takes every characteristic that allows a write with or without
     * response and sends it command 1; the field ends up holding the last such characteristic.
     */
    private void setupMiCharacteristics(List<BluetoothGattService> services) {
        for (BluetoothGattService gattService : services) {
            String uuid = gattService.getUuid().toString();

            if (!GattUuids.isSupportedService(uuid)) {
                continue;
            }

            for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                int p = gattCharacteristic.getProperties();
                if ((p & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0
                        && (p & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {
                    continue;
                }

                miCharacteristic = gattCharacteristic;
                writeMiCommand(1);
            }
        }
    }

    /**
     * Sends one unsigned byte at offset 0. With no second link or no command characteristic it
     * calls connectSystemDevices instead and returns that result, so the command is not sent on
     * that call.
     */
    public boolean writeMiCommand(int command) {
        boolean ok = false;
        if (miGatt == null || miCharacteristic == null) {
            ok = connectSystemDevices();
            return ok;
        }

        ok = miCharacteristic.setValue(command, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        if (ok) {
            ok = miGatt.writeCharacteristic(miCharacteristic);
        }

        return ok;
    }

    private final BluetoothGattCallback miGattCallback = new MiGattCallback(this);

    /**
     * Opens the second GATT link with MiGattCallback, closing any previous one first; true only
     * means the connect request was made, not that the link is up.
     */
    public boolean connectMi(String address) {

        boolean status = false;
        Log.d(tag, "[mMiGattCallback] 00 address:"+address);
        if (bluetoothAdapter == null || address == null) {
            Log.w(tag, "BluetoothAdapter not initialized or unspecified address.");
            return status;
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(tag, "Device not found.  Unable to connect.");
            return status;
        }

        if (miGatt != null) {
            miGatt.close();
            miGatt = null;
        }

        miGatt = device.connectGatt(this, false, miGattCallback);
        status = true;
        Log.d(tag, "[mMiGattCallback] 11 address:"+address);
        return status;
    }

    /**
     * Calls connectMi for each device the manager reports connected on the GATT_SERVER profile.
     * Because connectMi closes the previous link, only the last device's link remains and the
     * result is that call's; with no such device the result is false.
     */
    public boolean connectSystemDevices() {
        boolean ok = false;
        Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
        List<BluetoothDevice> deviceList = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER);

        if (deviceList != null && deviceList.size() > 0) {
            for (BluetoothDevice device : deviceList) {
                ok = connectMi(device.getAddress());
            }
        }

        if (bluetoothDevices != null && bluetoothDevices.size() > 0) {
            for (BluetoothDevice device : bluetoothDevices) {
            }
        }

        return ok;
    }
}
