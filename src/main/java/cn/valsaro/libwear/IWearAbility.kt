/*
 * Defines the base contract for one wearable connection: subclasses send MessageBean objects,
 * react to Bluetooth power changes and report events through an OnEventListener. init stores the
 * context and listener, clears the connected flag and only then hands the context to
 * initWearAbility, so a subclass finds its fields already set when its own setup runs. The Result
 * enum and the two callback interfaces are the shared vocabulary between an implementation and its
 * caller.
 */
package cn.valsaro.libwear

import android.content.Context

abstract class IWearAbility {

    /**
     * Backing value for isConnected; it starts false and every init call resets it to false.
     */
    private var mIsConnected = false

    protected var mListener: OnEventListener? = null
        set
    protected var mContext: Context? = null
        set

    abstract fun sendMessage(message: MessageBean?): Boolean
    abstract fun sendMessage(message: MessageBean?, callback: OnSendMessageResultCallback?): Boolean
    abstract fun onBluetoothStateChanged(on: Boolean)
    protected abstract fun initWearAbility(context: Context?)

    open fun init(context: Context?, listener: OnEventListener?) {
        mContext = context
        mListener = listener
        // 设置默认为未连接
        isConnected = false
        // Runs last so the subclass can already use mContext and mListener while it sets itself
        // up.
        initWearAbility(mContext)
    }

    /**
     * Open so a subclass can replace the flag with live connection state; the default just reads
     * and writes mIsConnected.
     */
    open var isConnected: Boolean
        get() = mIsConnected
        set(connected) {
            mIsConnected = connected
        }

    /**
     * Replaces the listener stored by init.
     */
    open fun setOnEventListener(listener: OnEventListener?) {
        mListener = listener
    }

    enum class Result {
        /**
         * 操作成功
         */
        SUCCESS,

        /**
         * 无可用的智能穿戴设备
         */
        ERROR_NO_AVAILABLE_DEVICE,

        /**
         * 未安装手环应用
         */
        ERROR_NO_INSTALL_CONNECT_APP,

        /**
         * 未授予权限
         */
        ERROR_NO_PERMISSION,

        /**
         * 未连接到设备
         */
        ERROR_NO_CONNECTED_DEVICE,

        /**
         * 连接失败
         */
        ERROR_CONNECT_FAILURE
    }

    /**
     * 发送消息的回调
     */
    interface OnSendMessageResultCallback {

        /**
         * 消息发送成功的回调
         */
        fun onSuccess(info: String?)

        /**
         * 消息发送失败的回调
         */
        fun onFailure(info: String?)
    }

    /**
     * 事件回调
     */
    interface OnEventListener {

        /**
         * connected to a device.
         *
         * @param name connected device name.
         */
        fun onConnected(wearAbility: IWearAbility?, name: String?)

        /**
         * disconnected from a device.
         *
         * @param name disconnected device name.
         */
        fun onDisconnected(wearAbility: IWearAbility?, name: String?)

        /**
         * bonded devices found.
         *
         */
        fun onBondedDevicesFound(wearAbility: IWearAbility?)

        /**
         * received remote message.
         *
         */
        fun onMessageReceived(
            wearAbility: IWearAbility?,
            message: MessageBean?
        )

        /**
         * operate error.
         *
         * @param result result
         */
        fun onError(ability: IWearAbility?, result: Result?)
    }
}
