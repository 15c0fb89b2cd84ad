/*
 * Manages one Bluetooth LE GATT connection. connect opens or reuses a GATT client and arms a
 * 30-second timeout, and the callback object drives the rest. Once connected, it discovers
 * services. setupCharacteristics then picks write and notify characteristics from ServiceRegistry
 * profiles and enables notifications one descriptor at a time, and incoming characteristic bytes
 * are fed one by one to PacketCodec. State changes are posted as BluetoothEvent objects on the
 * RxBus. On disconnect the client is closed and the chosen characteristics and codec encryption
 * are reset, and the gatt field is swapped under the instance lock.
 */
package cn.valsaro.libraries.bluetooth;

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
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import cn.valsaro.libraries.bluetooth.scan.LeScanner;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.protocol.PacketCodec;
import rx.b.b_2;
import rx.e_2;
import rx.l;

public class BluetoothConnector {
    private static final String TAG = "d";
    private final boolean enabled = true;
    /**
     * Volatile so that the double-checked locking in getInstance(Context) publishes a fully built
     * instance.
     */
    protected static volatile BluetoothConnector instance;
    protected Context context;
    protected BluetoothAdapter adapter;
    protected BluetoothManager manager;
    protected BluetoothHandler handler;
    protected BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Handle of the pending connect timeout. startTimeout replaces it and cancelTimeout
     * unsubscribes it, and because startTimeout cancels first, at most one timeout is armed.
     */
    private l timeoutSubscription;
    /**
     * Descriptors waiting to be written with the notification-enable value. The GATT client takes
     * one descriptor write at a time, so setupCharacteristics fills this queue and each
     * onDescriptorWrite starts the next.
     */
    private final ConcurrentLinkedQueue<BluetoothGattDescriptor> descriptorQueue = new ConcurrentLinkedQueue<BluetoothGattDescriptor>();
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] data = characteristic.getValue();
            // Null or empty values are dropped; otherwise every byte goes to the packet parser in
            // arrival order.
            if (data != null && data.length > 0) dispatchBytes(data);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) dispatchBytes(data);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Any state report, success or failure, ends the connect timeout.
            cancelTimeout();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // The first event value follows the reported state (0 disconnected, 1
                    // connecting, 2 connected, 3 disconnecting). The second is 0 here and 257 when
                    // the callback status was not success.
                    dispatch(new BluetoothEvent(2, 0));
                    // Discovery continues the setup chain, since onServicesDiscovered selects the
                    // characteristics. The null check covers a timeout or disconnect that already
                    // closed the client.
                    synchronized (BluetoothConnector.this) {
                        if (BluetoothConnector.this.gatt != null) BluetoothConnector.this.gatt.discoverServices();
                    }
                } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                    dispatch(new BluetoothEvent(1, 0));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                    dispatch(new BluetoothEvent(3, 0));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Closing releases the client, so the next connect builds a new one through
                    // connectGatt instead of reusing it.
                    synchronized (BluetoothConnector.this) {
                        if (BluetoothConnector.this.gatt != null) {
                            BluetoothConnector.this.gatt.close();
                            BluetoothConnector.this.gatt = null;
                        }
                    }
                    BluetoothConnector.this.writeCharacteristic = null;
                    BluetoothConnector.this.notifyCharacteristic = null;
                    // Turns codec encryption off so a later connection starts without it.
                    PacketCodec.setEncryptEnabled(false);
                    dispatch(new BluetoothEvent(0, 0));
                }
            } else {
                // On a failed status the same states are reported with 257 as the second value; a
                // failed connecting report posts nothing.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    dispatch(new BluetoothEvent(2, 257));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                    dispatch(new BluetoothEvent(3, 257));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Same cleanup as the successful disconnect: close and drop the client, clear
                    // both characteristics, reset encryption.
                    synchronized (BluetoothConnector.this) {
                        if (BluetoothConnector.this.gatt != null) {
                            BluetoothConnector.this.gatt.close();
                            BluetoothConnector.this.gatt = null;
                        }
                    }
                    BluetoothConnector.this.writeCharacteristic = null;
                    BluetoothConnector.this.notifyCharacteristic = null;
                    PacketCodec.setEncryptEnabled(false);
                    dispatch(new BluetoothEvent(0, 257));
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Each finished descriptor write, successful or not, starts the next queued one, so
            // notification enables run strictly one after another.
            writeNextDescriptor(gatt);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // rc is true only when at least one discovered service matched a registered
                // profile; event 5 then carries 0, otherwise 257.
                boolean rc = setupCharacteristics(gatt.getServices());
                dispatch(new BluetoothEvent(5, rc ? 0 : 257));
            } else {
                dispatch(new BluetoothEvent(5, 257));
            }
        }
    };

    /**
     * Without LE or classic Bluetooth support, manager, adapter and handler stay null and
     * connect(String) returns false. A null context makes the feature checks throw
     * IllegalArgumentException.
     */
    public BluetoothConnector(@NonNull Context context){
        this.context = context;
        if (this.isBluetoothLeSupported() || this.isBluetoothSupported()) {
            this.manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (this.manager != null) {
                this.adapter = this.manager.getAdapter();
            }
            this.handler = new LeScanner(this);
        }
    }

    /**
     * Returns null until getInstance(Context) has created the instance.
     */
    public static BluetoothConnector getInstance() {
        return instance;
    }

    /**
     * Builds the instance once under the class lock; later calls ignore the context they pass.
     */
    public static BluetoothConnector getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothConnector.class) {
                if (instance == null) {
                    instance = new BluetoothConnector(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only turns on local delivery of notifications; the remote side is enabled by the descriptor
     * writes queued in setupCharacteristics.
     */
    private void setNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (adapter == null || gatt == null) return;
        gatt.setCharacteristicNotification(characteristic, enable);
    }

    /**
     * Starts at most one descriptor write. A descriptor whose write call returns false is dropped
     * and the next is tried, and an empty queue ends the chain.
     */
    private void writeNextDescriptor(BluetoothGatt g) {
        BluetoothGattDescriptor descriptor;
        while ((descriptor = descriptorQueue.poll()) != null) {
            if (g.writeDescriptor(descriptor)) return;
        }
    }

    private void dispatch(BluetoothEvent event) {
        RxBus.getInstance().post(event);
    }

    private void dispatchBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            PacketCodec.parseByte(bytes[i]);
        }
    }

    /**
     * Arms a fresh 30-second timeout, cancelling any earlier one. If no state change cancels it
     * first, the callback closes the client and posts event (1, 1).
     */
    private void startTimeout() {
        cancelTimeout();
        timeoutSubscription = e_2.b(30, TimeUnit.SECONDS).a(new b_2<Long>() {
            @Override
            public void call(Long res) {
                // Same lock as connect(String), so the timeout cannot close the client in the
                // middle of a connect.
                synchronized (BluetoothConnector.this) {
                    if (BluetoothConnector.this.gatt != null) {
                        BluetoothConnector.this.gatt.close();
                        BluetoothConnector.this.gatt = null;
                    }
                }
                dispatch(new BluetoothEvent(1, 1));
            }
        });
    }

    private void cancelTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) timeoutSubscription.unsubscribe();
    }

    /**
     * Splits a payload into writes of at most 20 bytes. Example: length 45 gives full chunks from
     * offsets 0 and 20, each followed by a 10 ms pause, then a 5-byte tail from offset 40. A
     * length of 20 or less goes out as one write. Writes are unreliable and their results are
     * ignored; a null array or a length past its end does nothing.
     */
    public void writeData(byte[] bytes, int length) {
        if (bytes == null || length > bytes.length) return;
        if (length > 20) {
            // One 20-byte buffer is refilled for every full chunk.
            byte buf[] = new byte[20];
            int index = 0;
            while (length >= 20) {
                System.arraycopy(bytes, index *20, buf, 0, 20);
                writeBytes(buf, false);
                try {
                    // Blocks the calling thread 10 ms after each full chunk.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                length -= 20;
                index++;
            }
            if (length > 0) {
                byte last[] = new byte[length];
                System.arraycopy(bytes, index * 20, last, 0, length);
                writeBytes(last, false);
            }
        } else {
            byte buf[] = new byte[length];
            System.arraycopy(bytes, 0, buf, 0, length);
            writeBytes(buf, false);
        }
    }

    /**
     * Connects by the wrapped device's address; returns false when no device is wrapped.
     */
    public boolean connect(NbBluetoothDevice dev) {
        if (dev == null || dev.device == null) return false;
        return connect(dev.device.getAddress());
    }

    /**
     * Returns true once an attempt has started, not when it succeeds; the outcome arrives later as
     * events. Synchronized with the timeout callback and the state callbacks that replace gatt.
     */
    public synchronized boolean connect(String address) {
        if(adapter == null){
            return false;
        }
        if (address == null) return false;

        // Armed before any branch; paths that end without an asynchronous attempt cancel it again.
        startTimeout();

        if (gatt != null) {
            // Previously connected device.  Try to reconnect.
            String dev_address = gatt.getDevice().getAddress();
            // For the same address: if already connected, report connected and rediscover at once;
            // otherwise ask the existing client to reconnect.
            if (address.equals(dev_address)) {
                if (manager.getConnectionState(gatt.getDevice(), BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
                    cancelTimeout();
                    dispatch(new BluetoothEvent(2, 0));
                    gatt.discoverServices();
                    return true;
                }
                gatt.connect();
                return true;
            }
            // A different address closes the old client before a new one is opened.
            gatt.close();
            gatt = null;
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            cancelTimeout();
            LogUtils.error("jdoe", "Device not found. Unable to connect.");
            return false;
        }
        // autoConnect false requests a direct connection; all results arrive in gattCallback.
        gatt = device.connectGatt(this.context, false, gattCallback);
        return true;
    }

    /**
     * Clears any earlier queue, then gives each characteristic of a registered service its role.
     * Read is checked first, so a read characteristic becomes the notify target. Write sets the
     * write target, and notify makes one characteristic serve both, as in the serial profile.
     * Every descriptor of a notify target is queued with the enable value, later matches overwrite
     * earlier ones, and the first queued write starts at the end.
     */
    public boolean setupCharacteristics(List<BluetoothGattService> gattServices) {
        boolean rc = false;
        descriptorQueue.clear();
        for (BluetoothGattService gattService : gattServices) {
                String serviceUuid = gattService.getUuid().toString();
                if (ServiceRegistry.isKnownService(serviceUuid)) {
                    rc = true;
                    for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                        String charUuid = gattCharacteristic.getUuid().toString();
                        int flags = ServiceRegistry.getCharacteristicFlags(serviceUuid, charUuid);
                        if ((flags & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                            notifyCharacteristic = gattCharacteristic;
                            setNotification(notifyCharacteristic, true);
                            for (BluetoothGattDescriptor descriptor : notifyCharacteristic.getDescriptors()) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                descriptorQueue.add(descriptor);
                            }
                        } else if ((flags & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                            writeCharacteristic = gattCharacteristic;
                        } else if ((flags & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            writeCharacteristic = gattCharacteristic;
                            notifyCharacteristic = gattCharacteristic;
                            setNotification(notifyCharacteristic, true);
                            for (BluetoothGattDescriptor descriptor : notifyCharacteristic.getDescriptors()) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                descriptorQueue.add(descriptor);
                            }
                        }
                    }
                }


        }
        // Reads the field once so the null check and the call use the same client.
        BluetoothGatt g = gatt;
        if (g != null) writeNextDescriptor(g);
        return rc;
    }

    /**
     * Sends one write on the selected characteristic. With reliable set, the write is wrapped in a
     * reliable-write transaction and true needs both the write and the execute call to return
     * true. Returns false until setup has picked a write characteristic and while no client
     * exists.
     */
    public boolean writeBytes(byte[] bytes, boolean reliable) {
        if (writeCharacteristic == null || gatt == null) return false;
        writeCharacteristic.setValue(bytes);

        if (reliable) gatt.beginReliableWrite();
        boolean res = gatt.writeCharacteristic(writeCharacteristic);
        if (reliable) {
            res &= gatt.executeReliableWrite();
        }
        return res;
    }

    public boolean isBluetoothLeSupported() {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothSupported() {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null!");
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);

    }

    /**
     * True only when an adapter exists and is switched on.
     */
    public boolean isEnabled() {
        return !(adapter == null || !adapter.isEnabled());
    }

    public BluetoothAdapter getAdapter() {
        return this.adapter;
    }

    public BluetoothHandler getHandler() {
        return handler;
    }

    /**
     * Only requests a disconnect; closing the client and clearing state happen when the
     * disconnected callback arrives.
     */
    public void disconnect() {
        if (gatt == null) {
            return;
        }
        gatt.disconnect();
    }
}
