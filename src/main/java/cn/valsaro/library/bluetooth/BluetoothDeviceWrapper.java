/*
 * Wraps a scanned Bluetooth device with its signal strength, advertising bytes and connection
 * state, and passes GATT characteristic events to one registered listener. Only the device,
 * advertising bytes, RSSI and extras go through a Parcel, so a restored copy has no connector,
 * gatt, state, listeners or MTU. RSSI polling is run by an inner reader that uses a Timer to call
 * the connector's readRssi at a fixed interval. Results come back through setRssi, which passes
 * them to the RSSI listeners. Any connection state other than CONNECTED stops polling, and an MTU
 * requested before a connector exists is requested again when the connector is set.
 */
package cn.valsaro.library.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.valsaro.library.bluetooth.connection.BleConnector;
import cn.valsaro.library.bluetooth.connection.CharacteristicListener;
import cn.valsaro.library.bluetooth.connection.ConnectionState;
import cn.valsaro.library.bluetooth.connection.IBleConnector;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothDeviceWrapper implements Parcelable {

    /** 读取RSSI的间隔时间不可小于200ms */
    private static final long MINI_INTERVAL = 200;
    /**
     * Restores wrappers through the Parcel constructor, which must read fields in the same order
     * writeToParcel writes them.
     */
    public static final Creator<BluetoothDeviceWrapper> CREATOR = new Creator<BluetoothDeviceWrapper>() {

        @Override
        public BluetoothDeviceWrapper createFromParcel(Parcel in) {
            return new BluetoothDeviceWrapper(in);
        }

        @Override
        public BluetoothDeviceWrapper[] newArray(int size) {
            return new BluetoothDeviceWrapper[size];
        }
    };
    private IBleConnector mBleConnector;
    private BluetoothDevice mDevice;
    private int mRssi;
    private byte[] mScanRecord;
    private BluetoothGatt mGatt;
    private ConnectionState mConnectionState;
    private DeviceType mDeviceType;
    private CharacteristicListener mCharacteristicListener;
    private Bundle mExtras;
    private RssiReader mRssiReader;
    private String mac;
    /** 是否主动断开 */
    private boolean disconnectInitiative;
    /**
     * -1 means no MTU has been requested; setBleConnector only requests again values above 20.
     */
    private int mMtu = -1;

    public BluetoothDeviceWrapper(BluetoothDevice device, int rssi, byte[] scanRecord) {
        mDevice = device;
        mScanRecord = scanRecord;
        mRssi = rssi;
    }

    /**
     * Reads device, scan record, RSSI and extras in the order writeToParcel writes them; all other
     * fields keep their defaults.
     */
    private BluetoothDeviceWrapper(Parcel in) {
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        mScanRecord = in.createByteArray();
        mRssi = in.readInt();
        mExtras = in.readBundle(getClass().getClassLoader());
    }

    public void setCharacteristicListener(CharacteristicListener listener) {
        mCharacteristicListener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        dest.writeByteArray(mScanRecord);
        dest.writeInt(mRssi);
        dest.writeBundle(mExtras);
    }

    /**
     * 此设备重新扫描到时应更新还没更新的部分.
     * 请在子类中重写并更新自己的属性...
     *
     * @param newer 新扫描到的设备
     */
    public void apply(BluetoothDeviceWrapper newer) {
        // Only the device is replaced; RSSI and scan record keep their old values unless a
        // subclass overrides this.
        mDevice = newer.getDevice();
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return mDevice != null ? mDevice.getName() : null;
    }

    public String getMac() {
        // An explicitly set mac takes priority over the device's own address.
        if (mac != null) {
            return mac;
        }
        return mDevice != null ? mDevice.getAddress() : null;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        mScanRecord = scanRecord;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
        // Read results reach listeners through this call, on the caller's thread, whether or not
        // polling is active.
        if (mRssiReader != null) {
            mRssiReader.onRssiChanged(this);
        }
    }

    public BluetoothGatt getGatt() {
        return mGatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        mGatt = gatt;
    }

    public void setConnectionState(ConnectionState connectionState) {
        mConnectionState = connectionState;
        // Any other state, including null, stops polling, and stop() also clears every RSSI
        // listener.
        if (mConnectionState != ConnectionState.CONNECTED) {
            stopReadRssi();
        }
    }

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    public boolean isConnected() {
        return mConnectionState != null && mConnectionState == ConnectionState.CONNECTED;
    }

    public void setDeviceType(DeviceType type) {
        mDeviceType = type;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public IBleConnector createConnector(Context context) {
        return new BleConnector(context);
    }

    public void setBleConnector(IBleConnector connector) {
        mBleConnector = connector;
        // Example: requestMtu(185) with no connector only stores 185; setting a connector later
        // sees 185 > 20 and requests it. A stored -1 or 20 is not requested.
        if (mMtu > 20) {
            requestMtu(mMtu);
        }
    }

    protected IBleConnector getBleConnector() {
        return mBleConnector;
    }

    public void onCharacteristicRead(BluetoothGattCharacteristic chara, int status) {
        if (mCharacteristicListener != null) {
            mCharacteristicListener.onCharacteristicRead(this, chara, status);
        }
    }

    public void onCharacteristicWrite(BluetoothGattCharacteristic chara, int status) {
        if (mCharacteristicListener != null) {
            mCharacteristicListener.onCharacteristicWrite(this, chara, status);
        }
    }

    public void onCharacteristicChanged(BluetoothGattCharacteristic chara) {
        if (mCharacteristicListener != null) {
            mCharacteristicListener.onCharacteristicChanged(this, chara);
        }
    }

    public void onMtuChanged(int mtuValue) {

    }

    /**
     * Returns true by default; subclasses can override this to report their own service handling.
     */
    public boolean onServicesDiscovered(BluetoothGatt gatt) {
        return true;
    }

    /**
     * 重连最大次数，默认3次
     *
     * @return 重连次数
     */
    public int getMaxRetryTimes() {
        return 3;
    }

    public void putExtras(Bundle bundle) {
        // The Bundle is created lazily; putAll merges the given entries, and a key that already
        // exists takes the new value.
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putAll(bundle);
    }

    public Bundle getExtras() {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        return mExtras;
    }

    /**
     * 设备是否正在读取信号量
     */
    public boolean isReadingRssi() {
        // True only while a timer loop runs; a single read for a short interval never sets the
        // flag.
        return mRssiReader != null && mRssiReader.mIsReading;
    }

    /**
     * 设置读取RSSI的间隔时间
     *
     * @param interval 间隔时间，单位ms；小于200ms时只读取一次
     */
    public void setReadRssiInterval(long interval) {
        createRssiReaderIfNeeded();
        // If a loop is already running, a changed interval restarts it with the new period.
        mRssiReader.setInterval(interval);
    }

    /**
     * 添加信号量读取的Listener
     */
    public void addRssiListener(RssiListener listener) {
        createRssiReaderIfNeeded();
        mRssiReader.addListener(listener);
    }

    /**
     * 移除信号量读取的Listener，如果Listener为空时自动stopReadRssi
     */
    public void removeRssiListener(RssiListener listener) {
        if (mRssiReader != null) {
            // Removing the last listener stops polling.
            mRssiReader.removeListener(listener);
        }
    }

    /**
     * 读取一次RSSI
     */
    public void readRSSIOnce() {
        if (mBleConnector != null) {
            mBleConnector.readRssi();
        }
    }

    /**
     * 开始读取RSSI
     */
    public void startReadRssi() {
        createRssiReaderIfNeeded();
        // Keeps a running loop from being restarted. With the default interval of 0, start reads
        // only once.
        if (!isReadingRssi()) {
            mRssiReader.start();
        }
    }

    /**
     * 停止读取RSSI
     */
    public void stopReadRssi() {
        if (mRssiReader != null) {
            mRssiReader.stop();
        }
    }

    private void createRssiReaderIfNeeded() {
        if (mRssiReader == null) {
            mRssiReader = new RssiReader();
        }
    }

    public void requestMtu(int mtu) {
        // The value is kept even without a connector so setBleConnector can request it later.
        mMtu = mtu;
        if (mBleConnector != null) {
            mBleConnector.requestMtu(mtu);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BluetoothDeviceWrapper that = (BluetoothDeviceWrapper) obj;
        // Equality and hash depend only on the wrapped device, so wrappers for the same device
        // with different RSSI or state compare equal.
        return mDevice.equals(that.mDevice);
    }

    @Override
    public int hashCode() {
        return mDevice.hashCode();
    }

    @Override
    public String toString() {
        return "NbBluetoothDevice{" + "mDevice=" + mDevice + '}';
    }

    /**
     * 是否主动断开连接
     *
     * @return true 主动断开 false 非主动断开
     */
    public boolean isDisconnectInitiative() {
        return disconnectInitiative;
    }

    /**
     * 设置连接断开状态 true 主动断开 false 非主动断开
     *
     * @param disconnectInitiative 断开状态
     */
    public void setDisconnectInitiative(boolean disconnectInitiative) {
        this.disconnectInitiative = disconnectInitiative;
    }

    public interface RssiListener<T extends BluetoothDeviceWrapper> {
        void onReadRssi(T device);
    }

    /**
     * Owns the polling timer and the RSSI listener list. It is an inner class, so it reads the
     * outer wrapper's current connector on every tick.
     */
    class RssiReader {

        private long mInterval;
        /**
         * A copy-on-write list lets onRssiChanged iterate while listeners are added or removed,
         * for example from inside a callback.
         */
        private List<RssiListener> mListeners = new CopyOnWriteArrayList<>();
        private Timer mTimer;
        private boolean mIsReading;

        public void setInterval(long interval) {
            // Setting the same interval again does nothing, so a running loop is not restarted.
            if (mInterval != interval) {
                mInterval = interval;
                if (mIsReading) {
                    start();
                }
            }
        }

        public void addListener(RssiListener listener) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        public void removeListener(RssiListener listener) {
            mListeners.remove(listener);
            if (mListeners.isEmpty()) {
                stop();
            }
        }

        public synchronized void start() {
            // Cancels any earlier timer and clears the reading flag first, so at most one loop
            // runs at a time.
            cancelTimer();

            // Example: an interval of 500 starts a loop that reads at once and then every 500 ms.
            // An interval of 100 reads once and leaves mIsReading false.
            if (mInterval >= MINI_INTERVAL) {
                mIsReading = true;
                loopRead();
            } else {
                readOnce();
            }
        }

        private void readOnce() {
            // With no connector a tick reads nothing, but the timer keeps running.
            if (mBleConnector != null) {
                mBleConnector.readRssi();
            }
        }

        private void loopRead() {
            // A new Timer is made on each start because a cancelled Timer cannot schedule again.
            // Its task runs on the Timer's own background thread.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    readOnce();
                }
            }, 0, mInterval);
        }

        void cancelTimer() {
            mIsReading = false;
            if (mTimer != null) {
                mTimer.cancel();
            }
        }

        public void stop() {
            // Clearing listeners here means they must be added again before polling is restarted.
            mListeners.clear();
            cancelTimer();
        }

        void onRssiChanged(BluetoothDeviceWrapper device) {
            if (mListeners != null) {
                for (RssiListener listener : mListeners) {
                    listener.onReadRssi(device);
                }
            }
        }
    }
}
