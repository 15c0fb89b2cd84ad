package cn.valsaro.library.bluetooth.connection;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

/**
 * 连接器接口
 */
public interface BluetoothConnector {

    /**
     * 连接指定设备
     *
     * @param device
     */
    void connect(BluetoothDeviceWrapper device, Boolean autoConnect);

    /**
     * 连接指定设备
     *
     * @param device
     * @param callback
     */
    void connect(BluetoothDeviceWrapper device, Boolean autoConnect, String callback);

    /**
     * 取消连接创建
     */
    void cancelConnect();

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 重新连接
     */
    void reconnect();

    /**
     * 断开并关闭连接
     */
    void close();

    /**
     * 连接资源回收
     */
    void release();

    /**
     * 设置连接监听器
     *
     * @param listener
     */
    void setConnectionListener(ConnectionListener listener);

    /**
     * 是否是绑定的设备
     *
     * @param device
     * @return
     */
    boolean isAttached(BluetoothDeviceWrapper device);

    /**
     * Get connection state
     *
     * @return
     */
    ConnectionState getConnectionState();

    /**
     * Device bound to this connector. The manager decides whether a connector can be reused
     * through isAttached instead, so changing this alone does not affect reuse.
     */
    BluetoothDeviceWrapper getDevice();

}
