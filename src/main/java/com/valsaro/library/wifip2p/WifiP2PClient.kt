/*
 * Connects to a Wi-Fi Direct device whose name matches a given group name, suspending the caller
 * until connection info arrives or a timeout passes. connect stores the continuation and target
 * name and registers DirectBroadcastReceiver, and the broadcast callbacks then drive the chain.
 * The enabled state starts discoverPeers, and peer changes lead through requestPeers to
 * onPeersAvailable, which issues the connect request. The connected broadcast ends in
 * onConnectionInfoAvailable, which resumes the caller. Every step shares state in this singleton,
 * above all continuation, which marks a connect in progress and is cleared in connect's finally
 * block. Disconnects and status changes fan out to registered listeners, and cancelConnect tears
 * the group down.
 */
package com.valsaro.library.wifip2p

import android.Manifest
import android.content.Context
import android.content.Context.WIFI_P2P_SERVICE
import android.content.pm.PackageManager
import android.net.NetworkInfo
import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.net.wifi.p2p.WifiP2pManager.ActionListener
import android.net.wifi.p2p.WifiP2pManager.Channel
import android.net.wifi.p2p.WifiP2pManager.ChannelListener
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresPermission
import androidx.core.app.ActivityCompat
import com.valsaro.logger.NBlog
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

private const val TAG = "WifiP2PClient"

object WifiP2PClient : DirectActionListener, ChannelListener {
    /**
     * On API 33 and above, NEARBY_WIFI_DEVICES takes the place of the two location permissions;
     * allPermissionGranted needs every entry.
     */
    val requestedPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.NEARBY_WIFI_DEVICES
        )
    } else {
        arrayOf(
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Milliseconds from the start of connect until the target was matched and a connect request
     * was about to be sent; null until then.
     */
    var discoveringDuration: Long? = null

    /**
     * Milliseconds from sending the connect request to the connected broadcast; null until then.
     */
    var inviteDuration: Long? = null

    /**
     * Milliseconds from the start of connect to connection info arriving; for example, a start at
     * 1000 and info at 4500 give 3500.
     */
    var connectDuration: Long? = null

    private var startConnectTime = 0L
    private var startInviteTime = 0L
    /**
     * Last P2P enabled state reported by the receiver; it lets connect start discovery at once
     * when P2P is already known to be on.
     */
    private var isEnable = false
    /**
     * Counts failed discoverPeers attempts in the current discovery and is reset each time
     * discovery begins.
     */
    internal var discoverRetryCount = 0

    /**
     * 标识是否已扫描到对应的 wifi 设备
     */
    private var discovery = false

    /**
     * Copy-on-write lists let listeners add or remove themselves during a callback without
     * breaking the loop.
     */
    private val disconnectListeners = CopyOnWriteArrayList<DisconnectListener>()
    private val statusChangeListeners = CopyOnWriteArrayList<StatusChangeListener>()
    /**
     * Continuation of the pending connect; it is non-null only while connect is suspended, and the
     * broadcast handlers treat it as the sign that a connect is in progress.
     */
    internal var continuation: CancellableContinuation<WifiP2pInfo>? = null
    /**
     * Set when connection info arrives and cleared on disconnect; onDisconnection only notifies
     * listeners when it was set.
     */
    private var connectP2pInfo: WifiP2pInfo? = null
    private var connectedGroupName: String? = null
    /**
     * Group name that onPeersAvailable looks for; it is null outside a connect, so peer lists are
     * then ignored.
     */
    internal var targetGroupName: String? = null
    private var wifiP2pManager: WifiP2pManager? = null
    internal var wifiP2pChannel: Channel? = null

    /**
     * connecting stops a second connect request from later peer lists; discovering stops a second
     * discovery from repeated enabled broadcasts, and resetting it ends pending retries.
     */
    private var connecting = false
    private var discovering = false

    internal var broadcastReceiver: DirectBroadcastReceiver? = null

    val connectInfo: WifiP2pInfo?
        get() = connectP2pInfo

    val connectGroupName
        get() = connectedGroupName

    /**
     * 添加连接状态监听
     */
    fun addDisconnectListener(listener: DisconnectListener) {
        // addIfAbsent ignores a listener that is already registered.
        disconnectListeners.addIfAbsent(listener)
    }

    fun removeDisconnectListener(listener: DisconnectListener) {
        disconnectListeners.remove(listener)
    }

    interface DisconnectListener {
        fun onDisconnect()
    }

    /**
     * 添加连接状态监听
     */
    fun addStatusChangeListener(listener: StatusChangeListener) {
        statusChangeListeners.addIfAbsent(listener)
    }

    fun removeStatusChangeListener(listener: StatusChangeListener) {
        statusChangeListeners.remove(listener)
    }

    interface StatusChangeListener {
        fun onStatusChange(connect: Boolean)
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    suspend fun connect(context: Context, groupName: String, timeout: Long): WifiP2pInfo {
        saveNbLog("start connect: groupName $groupName, timeout = $timeout")

        // Timings and the discovery flag are reset so that each call reports only its own attempt.
        inviteDuration = null
        discoveringDuration = null
        connectDuration = null
        startConnectTime = System.currentTimeMillis()
        discovery = false

        targetGroupName = null

        WifiP2pSpManager.initialize(context)

        val appContext = context.applicationContext

        val manager = context.getSystemService(WIFI_P2P_SERVICE) as WifiP2pManager
        wifiP2pManager = manager
        val permissionGrant = allPermissionGranted(appContext)
        saveNbLog("connect: permissionGrant= $permissionGrant")
        // The channel passes this object as ChannelListener, so onChannelDisconnected can drop it;
        // without all permissions no channel is made and the block below cancels with code -1.
        if (permissionGrant && wifiP2pChannel == null) {
            // 权限校验
            wifiP2pChannel =
                manager.initialize(appContext, context.mainLooper, this)
        }

        try {
            val info = suspendCoroutineWithTimeout<WifiP2pInfo>(timeout) {
                if (permissionGrant) {
                    if (wifiP2pChannel == null) {
                        wifiP2pChannel =
                            manager.initialize(appContext, context.mainLooper, this@WifiP2PClient)
                    }
                    saveNbLog("wifiP2pChannel = $wifiP2pChannel")
                    targetGroupName = groupName
                    // Publishing the continuation is what lets the broadcast callbacks resume or
                    // cancel this call.
                    continuation = it

                    // The receiver is registered once on the application context and reused by
                    // later connects.
                    if (broadcastReceiver == null) {
                        broadcastReceiver = DirectBroadcastReceiver(this@WifiP2PClient)
                        appContext.registerReceiver(broadcastReceiver!!, DirectBroadcastReceiver.intentFilter)
                    }

                    if (isEnable) {
                        // 已获取到是否支持 Wifi P2P 功能，直接触发扫描周围设备
                        wifiP2pEnabled(true)
                    }
                } else {
                    it.cancel(WifiP2PConnectException(-1, "Please check permission"))
                }
            } ?: throw WifiP2PConnectException(if (discovery) -2 else -5)
            connectedGroupName = groupName
            return info
        } finally {
            saveNbLog("connect: finally")
            continuation = null
            connecting = false
            discovering = false
            targetGroupName = null
        }
    }

    /**
     * Tears down the P2P connection and group. Without a channel it returns at once unless force
     * is set, in which case it makes a fresh channel first.
     */
    suspend fun cancelConnect(context: Context, force: Boolean = false) {
        saveNbLog("cancelConnect: $wifiP2pChannel")
        if (wifiP2pChannel == null) {
            if (!force) return
            wifiP2pManager = context.getSystemService(WIFI_P2P_SERVICE) as WifiP2pManager
            wifiP2pChannel = wifiP2pManager?.initialize(context, context.mainLooper, this)
        }

        return suspendCancellableCoroutine {
            // The outcome of cancelConnect is ignored; only removeGroup decides whether this call
            // resumes or is cancelled.
            wifiP2pManager?.cancelConnect(wifiP2pChannel, object : ActionListener {
                override fun onSuccess() {}

                override fun onFailure(reason: Int) {}
            })
            wifiP2pManager?.removeGroup(wifiP2pChannel, object : ActionListener {
                override fun onSuccess() {
                    // The channel is dropped on success so that the next connect initializes a new
                    // one.
                    wifiP2pChannel = null
                    saveNbLog("removeGroup onSuccess: ")
                    it.resume(Unit)
                }

                override fun onFailure(reason: Int) {
                    it.cancel(Throwable("cancelConnect failed $reason"))
                }
            })
        }
    }

    /**
     * Stops at the first missing permission and logs its name.
     */
    private fun allPermissionGranted(context: Context): Boolean {
        requestedPermissions.forEach {
            if (ActivityCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                saveNbLog("permission : $it")
                return false
            }
        }
        return true
    }

    /**
     * Runs block with a cancellable continuation under withTimeoutOrNull; if the timeout passes
     * first, the coroutine is cancelled and null comes back.
     */
    private suspend inline fun <T> suspendCoroutineWithTimeout(
        timeout: Long,
        crossinline block: (CancellableContinuation<T>) -> Unit
    ): T? {
        var finalValue: T? = null
        withTimeoutOrNull(timeout) {
            finalValue = suspendCancellableCoroutine { block(it) }
        }
        return finalValue
    }

    /**
     * Records the state on every call, but starts discovery only when a connect is waiting, P2P is
     * on and no discovery is already running.
     */
    override fun wifiP2pEnabled(enabled: Boolean) {
        isEnable = enabled
        if (continuation == null) {
            // 外部协程已取消
        } else {
            if (!enabled) return
            if (discovering) return
            discoverRetryCount = 0
            discovering = true

            // 扫描周围可用 P2P 设备
            discoverPeers()
        }
    }

    /**
     * Only issues the discovery request and handles its failure; results arrive later as a
     * peers-changed broadcast.
     */
    internal fun discoverPeers() {
        if (!discovering) return
        // With no channel, the pending connect fails with code -3.
        val locVar = wifiP2pChannel ?: kotlin.run {
            cancelContinuation(WifiP2PConnectException(-3, "wifiP2pChannel is null"))
            return
        }
        wifiP2pManager?.discoverPeers(locVar, object : ActionListener {
            override fun onSuccess() {
                saveNbLog("discoverPeers: onSuccess")
            }

            override fun onFailure(reasonCode: Int) {
                saveNbLog("discoverPeers: onFailure reasonCode = $reasonCode")
                // The post-increment lets counts 0 to 4 retry, so there are up to five retries one
                // second apart; the sixth failure cancels the connect with -3.
                if (discoverRetryCount++ < 5) {
                    GlobalScope.launch {
                        saveNbLog("discoverPeers: onFailure 重试 $discoverRetryCount")
                        delay(1000)
                        discoverPeers()
                    }
                } else {
                    cancelContinuation(WifiP2PConnectException(-3, "discoverPeers failed($reasonCode)"))
                }
            }
        })
    }

    /**
     * Ends a connect: it records the total time and stores the info. It notifies status listeners
     * with true only if a connect was waiting, then resumes and clears the continuation.
     */
    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    private fun onConnectionInfoAvailable(wifiP2pInfo: WifiP2pInfo) {
        saveNbLog("onConnectionInfoAvailable: ")

        connectDuration = System.currentTimeMillis() - startConnectTime
        saveNbLog("总耗时: $connectDuration ms")

        connectP2pInfo = wifiP2pInfo

        if (continuation != null) {
            for (listener in statusChangeListeners) {
                listener.onStatusChange(true)
            }
        }

        continuation?.resume(wifiP2pInfo)
        continuation = null
    }

    /**
     * Listeners hear of a disconnect only when a connection had been recorded, so disconnect
     * broadcasts while idle stay silent.
     */
    private fun onDisconnection() {
        saveNbLog("onDisconnection: $connectP2pInfo")
        if (connectP2pInfo != null) {
            for (listener in disconnectListeners) {
                listener.onDisconnect()
            }
            for (listener in statusChangeListeners) {
                listener.onStatusChange(false)
            }
        }
        connectP2pInfo = null
        connectedGroupName = null
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    override fun onSelfDeviceAvailable(wifiP2pDevice: WifiP2pDevice) {
        // 自己的设备信息发生了变化
        saveNbLog("onSelfDeviceAvailable: ")
    }

    /**
     * Picks the target out of the peer list and moves it one step toward a connection; it is
     * called from onPeersChanged and, with an empty list, when P2P is disabled.
     */
    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    override fun onPeersAvailable(wifiP2pDeviceList: Collection<WifiP2pDevice>) {
        // 可连接设备发生变化
        try {
            saveNbLog("onPeersAvailable: ${wifiP2pDeviceList.joinToString("\n") {
                "${it.deviceName}(${it.deviceAddress}) status=${it.status}"
            }}")
        } catch (_: Throwable) {
        }

        if (wifiP2pDeviceList.isEmpty()) return

        val targetGroupName = targetGroupName ?: return

        val connectedDevice = wifiP2pDeviceList.firstOrNull { it.status == WifiP2pDevice.CONNECTED }
        saveNbLog("onPeersAvailable: connectedDevice = $connectedDevice")
        // Another device already connected under a different name has its group removed so the
        // target can be joined; only the first CONNECTED entry is checked.
        if (connectedDevice != null && connectedDevice.deviceName != targetGroupName) {
            saveNbLog("onPeersAvailable: removeGroup")
            wifiP2pManager?.removeGroup(wifiP2pChannel, null)
        }

        // Address cached from an earlier connect, used to match peers that report no name.
        val p2pMac = WifiP2pSpManager.getP2pMac(targetGroupName)

        // A peer with a name matches only by name; one with an empty name matches by address
        // against the cache.
        val device = wifiP2pDeviceList.firstOrNull { d ->
            val deviceName = d.deviceName
            val deviceAddress = d.deviceAddress
            if (!deviceName.isNullOrEmpty()) {
                deviceName == targetGroupName
            } else if (!deviceAddress.isNullOrEmpty() && !p2pMac.isNullOrEmpty()) {
                deviceAddress == p2pMac
            } else {
                false
            }
        } ?: return
        // The matched address is cached for later nameless peers, and setting discovery switches
        // the timeout code to -2.
        WifiP2pSpManager.putP2pMac(targetGroupName, device.deviceAddress)
        discovery = true
        saveNbLog("onPeersAvailable: device = $device connecting = $connecting")
        // An INVITED target is still awaiting the other side's answer, so nothing more is sent.
        when (device.status) {
            WifiP2pDevice.INVITED -> {
                saveNbLog("onPeersAvailable: 邀请中")
                return
            }
        }

        // Later peer lists during the same connect stop here once a request has been issued.
        if (connecting) return
        connecting = true

        // 已连接
        if (device.status == WifiP2pDevice.CONNECTED) {
            // The target is already connected, so connection info is fetched directly instead of
            // sending a new connect request.
            saveNbLog("onPeersAvailable: 已连接")
            wifiP2pManager?.requestConnectionInfo(wifiP2pChannel) {
                if (it != null) {
                    onConnectionInfoAvailable(it)
                }
            }
            return
        }

        discoveringDuration = System.currentTimeMillis() - startConnectTime
        saveNbLog("扫描耗时： $discoveringDuration ms")

        saveNbLog("onPeersAvailable: start connect ${device.deviceAddress}")

        // 设备未连接
        startInviteTime = System.currentTimeMillis()
        // Uses push-button WPS setup. Success only means the request was accepted; the connection
        // itself is reported through onConnectionChanged.
        wifiP2pManager?.connect(
            wifiP2pChannel, WifiP2pConfig().apply {
                deviceAddress = device.deviceAddress
                wps.setup = WpsInfo.PBC
            },
            object : ActionListener {
                override fun onSuccess() {
                    saveNbLog("connect onSuccess:")
                }

                override fun onFailure(reason: Int) {
                    saveNbLog("onFailure: 连接失败 $reason")
                    cancelContinuation(WifiP2PConnectException(-4, "Connect failed($reason)"))
                }
            }
        )
    }

    /**
     * Fails the pending connect, if any, and clears it so that later callbacks cannot resume or
     * cancel it again.
     */
    internal fun cancelContinuation(err: Throwable) {
        saveNbLog("cancelContinuation: ${err.message}")
        continuation?.cancel(err)
        continuation = null
    }

    /**
     * Peers-changed broadcasts carry no list, so the current list is requested and passed to
     * onPeersAvailable; with no channel, nothing is requested.
     */
    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    override fun onPeersChanged() {
        saveNbLog("onPeersChanged: $wifiP2pChannel")
        // 可连接设备发生变化时，尝试进行一次连接
        wifiP2pChannel?.let {
            wifiP2pManager?.requestPeers(it) { peers ->
                // 可连接设备发生变化
                saveNbLog("onPeersAvailable")
                onPeersAvailable(peers.deviceList)
            }
        }
    }

    /**
     * A connected state fetches connection info to finish the connect; any other state, including
     * null info, counts as a disconnect.
     */
    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    override fun onConnectionChanged(info: NetworkInfo?) {
        saveNbLog("onConnectionChanged: $info")
        // 判断两个设备是否已连接
        if (info?.isConnected == true) {
            try {
                saveNbLog("已连接 P2P 设备").also { msg ->
                    inviteDuration = System.currentTimeMillis() - startInviteTime
                    wifiP2pManager?.requestConnectionInfo(wifiP2pChannel) { wifiP2pInfo ->
                        if (wifiP2pInfo != null) {
                            onConnectionInfoAvailable(wifiP2pInfo)
                        }
                    }
                }
            } catch (e: Throwable) {
                saveNbLog("onConnectionChanged: ${Log.getStackTraceString(e)}")
            }
        } else {
            saveNbLog("与 P2P 设备已断开连接")
            onDisconnection()
        }
    }

    override fun onChannelDisconnected() {
        saveNbLog("onChannelDisconnected")
        // connect reuses an existing channel, so a lost one is dropped to let the next connect
        // initialize a new one.
        wifiP2pChannel = null
    }

    /**
     * NoClassDefFoundError is an Error, not an Exception, so it needs its own catch; in either
     * case a logging failure is printed and swallowed.
     */
    fun saveNbLog(log: String) {
        try {
            NBlog.i("WifiP2PClient", log)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
