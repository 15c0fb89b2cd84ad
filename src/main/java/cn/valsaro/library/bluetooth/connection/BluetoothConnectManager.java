/*
 * Keeps one connector per MAC address in a concurrent map and a separate list of connected
 * devices. A connector is created through the device wrapper on the first connect and reused
 * afterwards. Each connector sends connection events to one private listener, which updates the
 * connected list and then passes the event on to every registered listener. Characteristic events
 * go to this manager, which forwards them to a single external listener. Read and write calls find
 * the connector's request dispatcher by MAC and do nothing when there is no connector, and init
 * must supply a Context before any connector can be created.
 */
package cn.valsaro.library.bluetooth.connection;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.text.TextUtils;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;
import cn.valsaro.library.bluetooth.connection.request.BleRequestDispatcher;
import cn.valsaro.library.bluetooth.connection.response.ReadResponseListener;
import cn.valsaro.library.bluetooth.connection.response.WriteResponseListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙连接管理类
 */
public class BluetoothConnectManager implements CharacteristicListener {

    /**
     * Volatile so that the double-checked locking in getInstance hands a fully constructed object
     * to threads that read the field without taking the lock.
     */
    private static volatile BluetoothConnectManager sInstance;

    /**
     * Created on the first addConnectionListener call and null until then, which is why every
     * dispatch loop checks it for null first.
     */
    private List<ConnectionListener> mConnectionListenerList;

    private Context mContext;

    /**
     * 保存已经连接上的设备
     */
    private List<BluetoothDeviceWrapper> mConnectedBluetoothDevices = new CopyOnWriteArrayList<>();

    /**
     * Holds the only external receiver of characteristic events; setCharacteristicListener
     * replaces it rather than adding another.
     */
    private CharacteristicListener mCharacteristicListener;

    private BluetoothConnectManager() {
    }

    /**
     * The second null check inside the lock stops two racing threads from both constructing an
     * instance. After release sets sInstance to null, the next call builds a fresh manager with no
     * Context, so init has to be called again.
     */
    public static BluetoothConnectManager getInstance() {
        if (sInstance == null) {
            synchronized (BluetoothConnectManager.class) {
                if (sInstance == null) {
                    sInstance = new BluetoothConnectManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Until this is called, createNewConnect does nothing, so a connect to a MAC with no connector
     * is dropped without any callback.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * 连接设备 {@link IBleConnector}
     *
     * @param device  连接设备实体
     * @param connTimeOut  连接的超时时长
     * @param autoConnect
     * @param callback    服务发现后的回调接口
     */
    public void connect(BluetoothDeviceWrapper device, int connTimeOut, Boolean autoConnect, String callback) {
        BluetoothConnector connector = getConnector(device.getMac());
        // An existing connector is reused only if it is attached to this device wrapper. Otherwise
        // createNewConnect puts a new connector under the same MAC and replaces the old map entry.
        if (connector != null && connector.isAttached(device)) {
            // A connector that is already CONNECTED is left alone and the call has no effect. Any
            // other state is torn down with disconnect and connected again with the new timeout.
            if (connector.getConnectionState() != ConnectionState.CONNECTED) {
                // getConnector returns the wider BluetoothConnector type, so the timeout setter is
                // reached through this check and cast.
                if (connector instanceof IBleConnector) {
                    ((IBleConnector) connector).setConnectTimeoutMillis(connTimeOut);
                }
                connector.disconnect();
                connector.connect(device, autoConnect, callback);
            }
        } else {
            createNewConnect(device, connTimeOut, autoConnect, callback);
        }
    }

    /**
     * Returns null for a MAC that has no connector.
     */
    public BluetoothConnector getConnector(String mac) {
        return mConnectorMap.get(mac);
    }

    /**
     * Only drops the map entry; the connector itself is not disconnected or closed here.
     */
    public void removeConnector(String mac) {
        mConnectorMap.remove(mac);
    }

    /**
     * Keyed by the MAC string and initially sized for two entries. Being concurrent, it can be
     * read from connection callbacks and from callers on other threads without locking.
     */
    private Map<String, IBleConnector> mConnectorMap = new ConcurrentHashMap<>(2);

    /**
     * The connection listener and this manager are attached before connect is called, so events
     * raised by the connection attempt reach them. When mContext is null the whole call is
     * skipped.
     */
    private void createNewConnect(BluetoothDeviceWrapper device, int connTimeOut, Boolean autoConnect, String callback) {
        if (mContext != null) {
            IBleConnector connector = device.createConnector(mContext);
            connector.setConnectTimeoutMillis(connTimeOut);
            connector.setConnectionListener(mConnectionListener);
            connector.setCharacteristicListener(this);
            connector.connect(device, autoConnect, callback);
            mConnectorMap.put(device.getMac(), connector);
        }
    }

    public void cancelConnect() {
        if (mConnectorMap != null) {
            for (Map.Entry<String, IBleConnector> entry : mConnectorMap.entrySet()) {
                // Each connector is cancelled in its own try block, so an exception from one does
                // not stop the remaining connectors from being cancelled.
                try {
                    IBleConnector value = entry.getValue();
                    value.cancelConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The wrapper is removed from the connected list at once, without waiting for a DISCONNECTED
     * callback. The connector stays in the map for reuse.
     */
    public void disconnect(BluetoothDeviceWrapper btDevice) {
        if (btDevice != null) {
            String mac = btDevice.getMac();
            disconnect(mac);
            mConnectedBluetoothDevices.remove(btDevice);
        }
    }

    public void disconnectAll() {
        // Only devices in the connected list are disconnected, so connectors that are still
        // connecting are not touched. The copy-on-write list is iterated over a snapshot, and
        // clear then empties whatever is left.
        if (!mConnectedBluetoothDevices.isEmpty()){
            for (BluetoothDeviceWrapper bluetoothDevice : mConnectedBluetoothDevices) {
                disconnect(bluetoothDevice.getMac());
            }
            mConnectedBluetoothDevices.clear();
        }
    }

    /**
     * A MAC with no connector is ignored.
     */
    private void disconnect(String mac) {
        if (mConnectorMap != null) {
            IBleConnector connector = mConnectorMap.get(mac);
            if (connector != null) {
                connector.disconnect();
            }
        }
    }

    /**
     * Returns a copy, so callers can change it without affecting the internal list. The empty case
     * returns the immutable Collections.emptyList, so calling add on that result throws
     * UnsupportedOperationException.
     */
    public List<BluetoothDeviceWrapper> getConnectedBluetoothDevices() {
        List<BluetoothDeviceWrapper> result;
        if (!mConnectedBluetoothDevices.isEmpty()) {
            int size = mConnectedBluetoothDevices.size();
            result = new ArrayList<>(size);
            for (BluetoothDeviceWrapper connectedDevice : mConnectedBluetoothDevices) {
                result.add(connectedDevice);
            }
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * Counts only connectors that are BleConnector instances, so a connector of another type is
     * skipped even when it is CONNECTED. The check reads connector states in the map, not the
     * connected list.
     */
    public boolean hasDeviceConnected() {
        boolean hasConnected = false;
        if (mConnectorMap != null && !mConnectorMap.isEmpty()) {
            Collection<IBleConnector> connectors = mConnectorMap.values();
            for (BluetoothConnector connector : connectors) {
                if (connector instanceof BleConnector) {
                    if (connector.getConnectionState() == ConnectionState.CONNECTED) {
                        hasConnected = true;
                        break;
                    }
                }
            }
        }
        return hasConnected;
    }

    public boolean isDeviceConnected(BluetoothDeviceWrapper device) {
        return isDeviceConnected(device.getMac());
    }

    public boolean isDeviceConnected(String mac) {
        boolean connected = false;
        // A null or empty MAC returns false without a lookup, because TextUtils.isEmpty treats
        // null as empty.
        if (mConnectorMap != null && !mConnectorMap.isEmpty() && !TextUtils.isEmpty(mac)) {
            IBleConnector connector = mConnectorMap.get(mac);
            if (connector != null && connector.getConnectionState() == ConnectionState.CONNECTED) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * True as soon as any connector in the map reports CONNECTING; an empty map gives false.
     */
    public boolean isConnecting() {
        boolean result = false;

        Collection<IBleConnector> connectors = mConnectorMap.values();
        for (BluetoothConnector connector : connectors) {
            if (connector.getConnectionState() == ConnectionState.CONNECTING) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns null for an unknown MAC, which is different from ConnectionState.NONE returned by an
     * existing connector.
     */
    public ConnectionState getConnectionState(String mac) {
        IBleConnector connector = mConnectorMap.get(mac);
        if (connector != null) {
            return connector.getConnectionState();
        }

        return null;
    }

    /**
     * If there is no connector for the MAC, the request is dropped and readListener is never
     * called; write behaves the same way.
     */
    public void read(String mac, UUID serviceUuid, UUID charUuid, ReadResponseListener readListener) {
        BleRequestDispatcher dispatcher = getDispatcher(mac);
        if (checkNotEmpty(dispatcher)) {
            dispatcher.read(serviceUuid, charUuid, readListener);
        }
    }

    public void write(String mac, UUID serviceUuid, UUID charUuid, byte[] data, WriteResponseListener writeListener) {
        BleRequestDispatcher dispatcher = getDispatcher(mac);
        if (checkNotEmpty(dispatcher)) {
            dispatcher.write(serviceUuid, charUuid, data, writeListener);
        }
    }

    public void writeNoResponse(String mac, UUID serviceUuid, UUID charUuid, byte[] data) {
        BleRequestDispatcher dispatcher = getDispatcher(mac);
        if (checkNotEmpty(dispatcher)) {
            dispatcher.writeNoResponse(serviceUuid, charUuid, data);
        }
    }

    /**
     * If there is no connector for the address, the call does nothing.
     */
    public void clearRequest(String macAddress) {
        BleRequestDispatcher bleRequestDispatcher = getDispatcher(macAddress);
        if (bleRequestDispatcher != null) {
            bleRequestDispatcher.clearRequest();
        }
    }

    private boolean checkNotEmpty(BleRequestDispatcher dispatcher) {
        return dispatcher != null;
    }

    /**
     * Every lookup registers this manager again as the dispatcher's characteristic listener. This
     * makes results of dispatched requests flow through the forwarding methods below whatever
     * listener the dispatcher held before.
     */
    private BleRequestDispatcher getDispatcher(String mac) {
        IBleConnector connector = mConnectorMap.get(mac);
        if (connector == null) {
            return null;
        }
        BleRequestDispatcher dispatcher = connector.getDispatcher();
        dispatcher.setCharacteristicListener(this);
        return dispatcher;
    }

    /**
     * Dropped when no external characteristic listener has been set.
     */
    @Override
    public void onCharacteristicRead(BluetoothDeviceWrapper device, BluetoothGattCharacteristic characteristic, int status) {
        if (mCharacteristicListener != null) {
            mCharacteristicListener.onCharacteristicRead(device, characteristic, status);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothDeviceWrapper device, BluetoothGattCharacteristic characteristic, int status) {
        if (mCharacteristicListener != null) {
            mCharacteristicListener.onCharacteristicWrite(device, characteristic, status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothDeviceWrapper device, BluetoothGattCharacteristic characteristic) {
        if (mCharacteristicListener != null) {
            mCharacteristicListener.onCharacteristicChanged(device, characteristic);
        }
    }

    public void setCharacteristicListener(CharacteristicListener characteristicListener) {
        this.mCharacteristicListener = characteristicListener;
    }

    /**
     * A listener that is already present (by equals) is not added again, so registering it twice
     * still gives one notification per event.
     */
    public void addConnectionListener(ConnectionListener listener) {
        if (mConnectionListenerList == null) {
            mConnectionListenerList = new ArrayList<>(2);
        }
        if (!mConnectionListenerList.contains(listener)) {
            mConnectionListenerList.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        if (mConnectionListenerList != null) {
            mConnectionListenerList.remove(listener);
        }
    }

    /**
     * One shared instance is given to every connector created by createNewConnect. It keeps the
     * connected list in step with connector events before fanning them out.
     */
    private ConnectionListener mConnectionListener = new ConnectionListener() {

        @Override
        public void onStartConnect(BluetoothDeviceWrapper device) {
            if (mConnectionListenerList != null) {
                for (int i = 0, size = mConnectionListenerList.size(); i < size; i++) {
                    mConnectionListenerList.get(i).onStartConnect(device);
                }
            }
        }

        @Override
        public void onConnectionStateChanged(BluetoothDeviceWrapper device, ConnectionState newState, String msg) {
            if (newState == ConnectionState.CONNECTED) {
                // A device that connects again is removed and re-added, which moves it to the end
                // so the list stays ordered by most recent connection. Matching relies on the
                // wrapper's equals.
                if (!mConnectedBluetoothDevices.contains(device)) {
                    mConnectedBluetoothDevices.add(device);
                } else {
                    mConnectedBluetoothDevices.remove(device);
                    mConnectedBluetoothDevices.add(device);
                }
            } else if (newState == ConnectionState.DISCONNECTED) {
                mConnectedBluetoothDevices.remove(device);
            }

            // The list is updated before listeners run, so a listener that calls
            // getConnectedBluetoothDevices sees the new state. Iterating over a copy lets a
            // listener remove itself during the callback.
            if (mConnectionListenerList != null) {
                for (ConnectionListener listener : new ArrayList<>(mConnectionListenerList)) {
                    listener.onConnectionStateChanged(device, newState, msg);
                }
            }
        }

        @Override
        public void onConnectTimeout(BluetoothDeviceWrapper device) {
            if (mConnectionListenerList != null) {
                for (int i = 0, size = mConnectionListenerList.size(); i < size; i++) {
                    mConnectionListenerList.get(i).onConnectTimeout(device);
                }
            }
        }
    };

    /**
     * Listeners are cleared and mContext is nulled first, so events raised during the teardown
     * reach no registered listener. Connected devices are disconnected, pending attempts are
     * cancelled, and the map is cleared. Finally the singleton is dropped, so the next getInstance
     * returns a new manager.
     */
    public void release() {
        if (mConnectionListenerList != null) {
            mConnectionListenerList.clear();
        }
        mCharacteristicListener = null;

        mContext = null;

        disconnectAll();

        cancelConnect();

        if (mConnectorMap != null) {
            mConnectorMap.clear();
        }
        sInstance = null;
    }

}
