package com.valsaro.blelibrary

import com.google.gson.Gson

class RustBridge {
    companion object {
        /**
         * The library loads when the companion is first initialized, before any external function
         * here can run; if loading fails, no bridge call can be made.
         */
        init {
            System.loadLibrary("rust_lib") // 加载 Rust 生成的共享库
        }

        var bleSdkVersion = "2.1.83.1215-5ebc1d9"
        @JvmStatic
        external fun init(): Int

        /// 初始化BLE SDK
        @JvmStatic
        external fun initBleSdk(): Int


        /**
         * callMethod
         * @param id
         * @param params
         */
        @JvmStatic
        external fun callMethod(id: String, params: String): Boolean

        @JvmStatic
        external fun scan(ss: Array<String>, callback: DeviceCallback)



        /// 开启扫描
        @JvmStatic
        external fun scanWithFilters( filterJson: String,  callback: DeviceCallback)


        @JvmStatic
        external fun stopScan()

        @JvmStatic
        external fun connect(
            id: String,
            connectOption: String,
            callback: ConnectCallback,
        ): Boolean

        @JvmStatic
        external fun readRssi(
            id: String,
            callback: RssiCallback
        ): Boolean

        /**
         * disconnect
         * @param address
         * @param callback
         */
        @JvmStatic
        external fun disconnect(
            address: String,
            callback: DisconnectCallback,
        ): Boolean

        /**
         * disconnect
         * @param callback
         */
        @JvmStatic
        external fun disconnectAll(
            callback: DisconnectCallback,
        ): Boolean

        /**
         * 读取数据
         * @param address
         */
        @JvmStatic
        external fun read(address: String): ByteArray

        /**
         * 开启通知
         * @param address
         * @param callback
         */
        @JvmStatic
        external fun notify(
            address: String,
            callback: OnResponseCallback,
        )

        /**
         * cancel_notify(已开启监听通知)
         */
        @JvmStatic
        external fun cancelNotify(
            address: String,
        )

        /**
         * set_mtu
         * @param address
         */
        @JvmStatic
        external fun setMtu(
            address: String,
        )

        /**
         * get_mtu
         * @param id
         */
        @JvmStatic
        external fun getMtu(
            id: String,
        ): Int

        /**
         * 写数据
         * @param address
         * @param command
         * @param resp_timeout
         * @param cb
         */
        @JvmStatic
        external fun write(
            address: String,
            command: String,
            resp_timeout: Int,
            cb: WriteCallback?,
        ): Boolean

        @JvmStatic
        external fun registerLogTrackingCallback(cb: OnLogTrackingCallback)

        // 认证相关
        @JvmStatic
        external fun needHandshake(id: String): Boolean

        /**
         * 获取deviceSn
         */
        @JvmStatic
        fun getSn(id: String): String {
            // Returns an empty string, never null, when the id is empty, no info is stored, or the
            // JSON cannot be parsed.
            return getDeviceInfoModel(id)?.sn ?: ""
        }

        /**
         * @param address
         * @param command
         * @param resp_timeout
         * @param cb
         */
        @JvmStatic
        external fun writeData(
            address: String,
            command: String,
            resp_timeout: Int,
            cb: WriteCallback?,
        ): Boolean

        /**
         * 获取设备信息
         *
         * @param id 连接时的mac或uuid
         *
         * @return [BleSdkSaveDeviceInfo]
         */
        @JvmStatic
        fun getDeviceInfoModel(id: String): BleSdkSaveDeviceInfo? {
            // An empty id returns null without calling into native code.
            if (id.isEmpty()) {
                return null
            }
            val jsonString = getDeviceInfo(id)
            // Both a null and an empty native result mean there is no stored info for this id.
            if (jsonString.isNullOrEmpty()) {
                return null
            }
            // Malformed JSON or a type mismatch yields null instead of throwing to the caller.
            return try {
                Gson().fromJson(jsonString, BleSdkSaveDeviceInfo::class.java)
            } catch (e: Exception) {
                // 处理 JSON 解析异常
                null
            }
        }

        /**
         * 获取设备信息
         *
         * @param id 连接时的mac或uuid
         *
         * @return String 需要转换成BleSdkSaveDeviceInfo类型
         */
        @JvmStatic
        external fun getDeviceInfo(id: String): String?

        @JvmStatic
        external fun getAdapterEnabled(): Boolean

        // ==========================test相关==============================请勿移除
        /**
         * 开启产测通知
         *
         * @param deviceId 连接时的mac或uuid
         *
         * @return Bool
         *
         */
        @JvmStatic
        external fun subscribeTestNotification(deviceId: String, callback: NotifyCallback): Boolean

        /**
         * 关闭产测通知
         * @param deviceId 连接时的mac或uuid
         * @return Bool
         */
        @JvmStatic
        external fun unsubscribeTestNotification(deviceId: String): Boolean

        /**
         * 通过ID写入数据
         * @param deviceId - mac
         * @param data - 数据（data-Byte）
         * */
        @JvmStatic
        external fun writeTestData(deviceId: String, data: ByteArray?, callback: Callback?): Boolean

        // ==========================RTCP==================================
        /// RTCP开启通知
        @JvmStatic
        external fun subscribeRtcpNotification(deviceId: String, callback: NotifyCallback): Boolean

        /// RTCP 取消订阅通知
        @JvmStatic
        external fun unsubscribeRtcpNotification(deviceId: String): Boolean

        /**
         * RTCP写入数据
         * @param deviceId - mac
         * @param data - 数据（data-Byte）
         * */
        @JvmStatic
        external fun writeRtcpData(deviceId: String, data: ByteArray?, callback: Callback?): Boolean

        // ===================================RTP 蓝牙===========================
        /**
         * RTP写数据
         * @param deviceId 蓝牙ID
         * @param data 字节数据，命令码
         * */
        @JvmStatic
        external fun writeRtpData(deviceId: String, data: ByteArray?, callback: Callback?): Boolean

        // ========================= IAP相关==========================
        /// 开始IAP
        /// @param id 设备ID
        /// @param iapOption IAP参数
        /// @param data 数据
        /// @param callback 回调
        @JvmStatic
        external fun startIAP(
            id: String,
            iapOption: String,
            data: ByteArray,
            callback: IapCallback
        ): Boolean

        /**
         * Takes the same id that was passed to startIAP.
         */
        @JvmStatic
        external fun stopIAP(id: String): Boolean

        /**
         * Takes no device id, so the flag applies to the whole SDK rather than one connection.
         */
        @JvmStatic
        external fun setLogTrackingFlag(flag: Boolean)

        /**
         * Takes one string, unlike setPassword, which works per device id.
         */
        @JvmStatic
        external fun setCloudSupportDevices(configs: String)

        /**
         * @param id 蓝牙ID
         * @param password 密码
         */
        @JvmStatic
        external fun setPassword(id: String, password: String): Boolean

    }
}
