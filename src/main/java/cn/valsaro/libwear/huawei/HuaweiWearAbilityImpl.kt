/*
 * Connects the app to a Huawei wearable through Wear Engine and passes MessageBean objects in both
 * directions. initWearAbility sets up a P2pClient with the peer package and fingerprint from
 * manifest meta-data, then starts a chain of async callbacks: device availability, permission
 * check (requesting missing ones), bonded-device lookup, and receiver registration. Failures in
 * the availability check, permission check, device lookup and registration set isConnected false
 * and report a Result code to mListener. Only a successful registration sets isConnected true and
 * calls onConnected. Outgoing messages go through the MessageClient singleton, which gets its
 * device from the lookup step; incoming payloads are parsed from JSON on the main thread.
 */
package cn.valsaro.libwear.huawei

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log

import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.ManifestMetaData
import cn.valsaro.libwear.IWearAbility
import cn.valsaro.libwear.MessageBean

import com.google.gson.Gson
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.wearengine.HiWear
import com.huawei.wearengine.auth.AuthCallback
import com.huawei.wearengine.auth.Permission
import com.huawei.wearengine.device.Device
import com.huawei.wearengine.p2p.Message
import com.huawei.wearengine.p2p.P2pClient
import com.huawei.wearengine.p2p.Receiver

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HuaweiWearAbilityImpl : IWearAbility() {
    //设备信息权限，权限工具类
    private val requestPermissions: MutableList<Permission> = ArrayList()
    /**
     * Order matters: checkPermission matches the BooleanArray it receives to this array by index,
     * and copies the ungranted entries into requestPermissions, so that list holds at most two
     * items.
     */
    private val permissions = arrayOf(Permission.DEVICE_MANAGER, Permission.NOTIFY)
    //本地连接的华为穿戴设备
    private var mConnectedDevice: Device? = null

    //Device p2p通信客户端
    private var mP2pClient: P2pClient? = null

    //已注册的receiver
    private var mReceiver: Receiver? = null

    companion object {
        /**
         * Manifest meta-data keys read in initWearAbility; a missing key yields an empty peer
         * package name or fingerprint.
         */
        private const val PEER_PACKAGE = "targetPackage"
        private const val KEY_FINGERPRINT = "fingerPrint"
        private const val TAG = "HuaweiWearAbilityImpl"
    }

    override fun initWearAbility(context: Context?) {
        context ?: return
        // Manifest reading and client setup run on an IO coroutine, off the caller's thread; any
        // exception is only printed, with no listener callback, and mP2pClient may stay null.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val manifestMetaData = ManifestMetaData.get(context)

                val peerPkgName = manifestMetaData.getString(PEER_PACKAGE, "")
                val peerFinger = manifestMetaData.getString(KEY_FINGERPRINT, "")

                // The peer package and fingerprint are set on this client before the discovery
                // chain starts, since registerReceiver later uses the same client.
                mP2pClient = HiWear.getP2pClient(context)
                mP2pClient?.apply {
                    this.setPeerPkgName(peerPkgName)
                    this.setPeerFingerPrint(peerFinger)
                }

                checkAvailableWearDevice(context)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun sendMessage(message: MessageBean?): Boolean {
        Log.i(TAG, "sendMessage $message")
        return sendMessage(message, null)
    }

    override fun sendMessage(
        message: MessageBean?,
        callback: OnSendMessageResultCallback?
    ): Boolean {
        // Gated on isConnected, which only a successful receiver registration sets; true means the
        // message was handed to MessageClient, not that it was delivered.
        if (isConnected) {
            MessageClient.instance.sendMessage(message)
            return true
        }
        return false
    }

    override fun onBluetoothStateChanged(on: Boolean) {
        // Turning Bluetooth on reruns the whole discovery chain using mContext, while turning it
        // off only clears the connected flag.
        if (on) checkAvailableWearDevice(mContext)
        else isConnected = false
    }

    /**
     * 获取可用的穿戴设备
     */
    internal fun checkAvailableWearDevice(context: Context?) {
        context ?: return
        try {
            val deviceClient = HiWear.getDeviceClient(context)
            // The Boolean result is only logged; the chain moves on to checkPermission whenever
            // the call succeeds, even when it reports false.
            deviceClient.hasAvailableDevices().addOnSuccessListener(OnSuccessListener<Boolean?> { aBoolean ->
                Log.d(TAG, "hasAvailableDevices: $aBoolean")
                checkPermission()
            }).addOnFailureListener(OnFailureListener {
                Log.d(TAG, "hasAvailableDevices: onFailure, $it")
                isConnected = false
                mListener?.onError(this, IWearAbility.Result.ERROR_NO_AVAILABLE_DEVICE)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 检测配对设备信息权限是否授予
     */
    private fun checkPermission() {
        try {
            val authClient = HiWear.getAuthClient(mContext)
            authClient.checkPermissions(permissions).addOnSuccessListener(OnSuccessListener<BooleanArray> { result ->
                    requestPermissions.clear()
                    // result[i] belongs to permissions[i]; e.g. [true, false] leaves only NOTIFY
                    // missing and goes straight to getConnectedDevice, while [false, false] adds
                    // both and asks via requestPermission.
                    for (i in result.indices) {
                        if (!result[i]) {
                            requestPermissions.add(permissions[i])
                        }
                    }
                    // Only a missing DEVICE_MANAGER blocks the device lookup; a missing NOTIFY
                    // alone never triggers a request.
                    if (!requestPermissions.contains(Permission.DEVICE_MANAGER)) {
                        getConnectedDevice()
                    } else {
                        requestPermission()
                    }
                }).addOnFailureListener(OnFailureListener {
                    isConnected = false
                    mListener?.onError(this, IWearAbility.Result.ERROR_NO_PERMISSION)
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 申请相关权限
     */
    private fun requestPermission() {
        try {
            val authClient = HiWear.getAuthClient(mContext)
            //申请权限回调
            val authCallback: AuthCallback = object : AuthCallback {
                // Continues to the device lookup only when DEVICE_MANAGER is among the granted
                // permissions.
                override fun onOk(permissions: Array<Permission?>) {
                    //返回权限结果
                    for (p in permissions) {
                        if (p != null) {
                            Log.d(TAG, "authCallback onOk permission: " + p.name)
                            if (p.name == Permission.DEVICE_MANAGER.name) {
                                getConnectedDevice()
                            }
                        }
                    }
                }

                // Cancellation is only logged, so the listener gets no error and the chain stops
                // here.
                override fun onCancel() {
                    //用户取消授权
                    Log.d(TAG, "authCallback onCancel")
                }
            }
            // checkPermission calls this only when DEVICE_MANAGER is missing, so the list holds
            // one or two entries and these two branches cover every case.
            if (requestPermissions.size == 1) {
                authClient.requestPermission(authCallback, requestPermissions[0])
                    .addOnSuccessListener(OnSuccessListener<Void?> {
                        //权限授予成功
                    }).addOnFailureListener(OnFailureListener { })
            } else if (requestPermissions.size == 2) {
                authClient.requestPermission(
                    authCallback,
                    requestPermissions[0],
                    requestPermissions[1]
                ).addOnSuccessListener(OnSuccessListener<Void?> {
                        //权限授予成功
                    }).addOnFailureListener(OnFailureListener { })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取已连接的设备
     */
    private fun getConnectedDevice() {
        try {
            val boundedDevices: MutableList<Device?> = ArrayList()
            val deviceClient = HiWear.getDeviceClient(mContext)
            deviceClient.bondedDevices.addOnSuccessListener(OnSuccessListener<List<Device?>?> { devices ->
                Log.d(TAG, "getBoundedDevices: $devices")
                boundedDevices.addAll(devices!!)
                if (!boundedDevices.isNullOrEmpty()) {
                    for (device in boundedDevices) {
                        if (device!!.isConnected) {
                            // When several bonded devices are connected, the last one in the list
                            // is kept, and the same device is given to MessageClient for sending.
                            mConnectedDevice = device
                            MessageClient.instance.setConnectedDevice(mConnectedDevice)
                        }
                    }
                }
                if (mConnectedDevice != null) {
                    //注册receiver监听传输结果
                    registerReceiver()
                    // onBondedDevicesFound fires right away, before registration finishes;
                    // onConnected follows later from registerReceiver's success callback.
                    mListener?.onBondedDevicesFound(this)
                } else {
                    isConnected = false
                    mListener?.onError(this, IWearAbility.Result.ERROR_NO_CONNECTED_DEVICE)
                }

            }).addOnFailureListener(OnFailureListener {
                isConnected = false
                mListener?.onError(this, IWearAbility.Result.ERROR_NO_CONNECTED_DEVICE)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 注册通道
     */
    private fun registerReceiver() {
        // The receiver of an earlier connect is unregistered first, so each message is handled once.
        mReceiver?.let { mP2pClient?.unregisterReceiver(it) }
        // Every incoming message is forwarded to handleMessage; storing the receiver in mReceiver
        // lets the next registration remove it.
        val receiver = Receiver {
            handleMessage(it)
        }
        mReceiver = receiver
        // Registration is skipped if the device lost its connection since the lookup, and then
        // neither isConnected nor the listener is touched.
        mConnectedDevice?.takeIf { it.isConnected }?.apply {
            mP2pClient?.run {
                registerReceiver(mConnectedDevice, receiver)?.addOnSuccessListener(OnSuccessListener<Void?> {
                    // The only place isConnected becomes true, which is the flag sendMessage
                    // checks.
                    this@HuaweiWearAbilityImpl.isConnected = true
                    Log.d(TAG, "registerReceiver success $mListener")
                    if (mListener != null && mConnectedDevice != null) {
                        mListener?.onConnected(this@HuaweiWearAbilityImpl, mConnectedDevice!!.name)
                    }
                })?.addOnFailureListener {
                    this@HuaweiWearAbilityImpl.isConnected = false
                    mListener?.onError(this@HuaweiWearAbilityImpl, IWearAbility.Result.ERROR_CONNECT_FAILURE)
                }
            }
        }
    }

    /**
     * 收到消息，处理派发到UI
     */
    @SuppressLint("CheckResult")
    private fun handleMessage(message: Message) {
        // Subscribed on the main thread, so decoding and the listener call run there. A payload
        // that is empty or not valid JSON fails the parse and is dropped with its stack trace.
        Observable.just(message)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val payload = it.data
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                val msg = String(payload)
                val messageBean = Gson().fromJson(msg, MessageBean::class.java)
                // A missing watchDeviceId is filled with this device's id followed by the current
                // millisecond time, e.g. id "abc" at 12345 ms gives "abc12345".
                if (TextUtils.isEmpty(messageBean.watchDeviceId))
                    messageBean.watchDeviceId = AppRegister.getDeviceId() + System.currentTimeMillis()
                Log.d(TAG, "received message: $messageBean")
                mListener?.onMessageReceived(this@HuaweiWearAbilityImpl, messageBean)
            }, { it.printStackTrace() })
    }
}
