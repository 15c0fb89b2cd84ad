/*
 * Base screen for scanning for and connecting to Bluetooth devices through the shared
 * NbBluetoothClient, with the activity registered as its connection listener from onCreate until
 * onDestroy. A scan passes a permission check, then enables the adapter, then starts
 * NbBluetoothClient.startScan; if the adapter cannot be switched on directly, the system enable
 * prompt is requested. During a connection, btDialog holds the current dialog: a wait dialog on
 * start, then a pairing dialog once the server returns connection data, dismissed on success,
 * cancel or failure. After a scan is triggered, window focus changes detect whether Bluetooth
 * stayed off and call onOpenBluetoothDeny.
 */
package cn.valsaro.device.base

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.createBtPairDialog
import cn.valsaro.device.createWaitConnectDialog
import cn.valsaro.device.motor.bean.DeviceConnectResBean
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.bluetooth.BluetoothUtil
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BluetoothActivity<T : ViewBinding> : BaseActivity<T>(), IBluetoothClient.NbConnectionListener, BtConnectCheck {
    companion object {
        /**
         * Passed as the permission request code by startScan and connect; REQUEST_OPEN_BT serves
         * as both the permission code and the enable-prompt activity request code.
         */
        const val REQUEST_OPEN_GPS = 1
        const val REQUEST_OPEN_BT = 2
    }

    override var isAlertBtDisconnect: Boolean = true

    var btDialog: Dialog? = null
        protected set
    /**
     * True once pairing data has arrived for the current attempt, reset to false by each
     * onStartConnect; set even if the activity is already destroyed.
     */
    protected var alertBtPair: Boolean = false
    /**
     * Set only after a scan really starts, and cleared when the delayed focus check is scheduled,
     * so focus changes are ignored outside that window.
     */
    private var triggerScan = false

    /**
     * Records, at the moment the window lost focus, whether Bluetooth was off.
     */
    private var monitorBtEnable = false


    private var mRxPermissions: RxPermissions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        mRxPermissions = RxPermissions(this)
        super.onCreate(savedInstanceState)
        // Paired with removeConnectionListener in onDestroy, so callbacks reach this activity only
        // during its lifetime.
        NbBluetoothClient.addConnectionListener(this)
    }

    fun startScan() {
        // Both a failed permission request and a false result close the screen; only true leads to
        // startRealScan.
        DeviceApplication.checkBluetoothPermission(this, REQUEST_OPEN_GPS, onRequestPermissionFailed = {
            this.finish()
        }) {
            if (it) {
                startRealScan()
            } else {
                this.finish()
            }
        }
    }

    /**
     * 先后顺序：
     * 1、权限申请成功 -》
     * 2、BLE初始化并打开蓝牙 -》
     * 3、开始扫描设备
     */
    fun safetyStartScan() {
        // Unlike startRealScan, this path never tries to enable Bluetooth: if it is off the screen
        // finishes.
        lifecycleScope.launch(Dispatchers.Main) {
            // 蓝牙是否已开启
            val prepare = withContext(Dispatchers.IO) {
                BluetoothUtil.isBluetoothEnable()
            }
            if (!prepare) {
                // 蓝牙未开启
                finish()
                return@launch
            }
            startScan()
        }
    }

    protected open fun startRealScan() {
        lifecycleScope.launch(Dispatchers.Main) {
            // 是否打开蓝牙
            val isBtEnable = withContext(Dispatchers.IO) {
                // Short-circuits, so enableBluetooth runs only when the adapter is off; true means
                // already on or enabling reported success.
                BluetoothUtil.isBluetoothEnable() || BluetoothUtil.enableBluetooth()
            }
            if (isBtEnable) {
                // 主动开启蓝牙成功
                triggerScan = true
                NbBluetoothClient.startScan()
            } else {
                // 请求开启蓝牙
                safeEnableBt()
            }
        }
    }

    /**
     * 检查蓝牙权限后请求开启蓝牙
     */
    private fun safeEnableBt() {
        // The empty failure callback leaves the activity open on denial, unlike startScan and
        // connect.
        DeviceApplication.checkBluetoothPermission(this, REQUEST_OPEN_BT, onRequestPermissionFailed = {
        }) {
            if (it) {
                this.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_OPEN_BT)
            }
        }

    }

    /**
     * 检查蓝牙权限后连接设备
     */
    fun connect(device: NbBluetoothDevice, scan: Boolean? = null) {
        DeviceApplication.checkBluetoothPermission(this, REQUEST_OPEN_GPS, onRequestPermissionFailed = {
            this.finish()
        }) {
            if (it) {
                NbBluetoothClient.connect(device, scan)
            } else {
                this.finish()
            }
        }
    }

    override fun onInteractionSuccess(device: NbBluetoothDevice) {
        btDialog?.dismiss()
    }

    override fun onPrepareCancel(device: NbBluetoothDevice) {
        btDialog?.dismiss()
    }

    override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
        // Skips dialog handling once destroyed, as onStartConnect and the pairing callback also
        // do.
        if (isDestroyed) return
        btDialog?.dismiss()
    }

    override fun onPrepareSuccess(device: NbBluetoothDevice) {
        btDialog?.dismiss()
    }

    override fun onStartConnect(device: NbBluetoothDevice?) {
        device ?: return
        alertBtPair = false
        if (isDestroyed) return
        // The previous dialog is dismissed before the reference is replaced, so no dialog is left
        // on screen untracked.
        btDialog?.dismiss()
        btDialog = device.createWaitConnectDialog(this, device.name)
        btDialog?.show()
    }

    override fun onConnectTimeout(device: NbBluetoothDevice?) {
    }


    override fun onWaitInteraction(device: NbBluetoothDevice) {
        device.sn ?: return
        // Requests connection data for the serial number and model id; work runs on IO and results
        // arrive on the main thread.
        DeviceApiSource.getConnectRes(device.sn!!, device.deviceModel!!.id).compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<DeviceConnectResBean>() {

                override fun onSuccess(desc: String, t: DeviceConnectResBean) {
                    alertBtPair = true
                    if (isDestroyed) return
                    btDialog?.dismiss()
                    btDialog = device.createBtPairDialog(this@BluetoothActivity, t)
                    btDialog?.show()
                }

                override fun onOtherError(exception: ApiException?) {
                    // Both error kinds go through onPrepareFailed, so subclass overrides see
                    // server failures as preparation failures.
                    this@BluetoothActivity.onPrepareFailed(device, exception)
                }

                override fun onServerError(exception: ServerException?) {
                    this@BluetoothActivity.onPrepareFailed(device, exception)
                }
            })


    }

    override fun onConnectionStateChanged(
        device: NbBluetoothDevice?,
        connectionState: ConnectionState?,
        message: String?
    ) {
    }

    override fun onCryptoStepAfter(
        device: NbBluetoothDevice,
        step: NbCrypto.NbCryptoSteps
    ) {
    }

    override fun onCryptoStepBefore(
        device: NbBluetoothDevice,
        step: NbCrypto.NbCryptoSteps
    ) {
    }

    override fun onCryptoStepFailed(
        device: NbBluetoothDevice,
        step: NbCrypto.NbCryptoSteps,
        error: Throwable?
    ) {
    }

    override fun onCryptoStepSuccess(
        device: NbBluetoothDevice,
        step: NbCrypto.NbCryptoSteps
    ) {
    }

    override fun onNeedPassword(device: NbBluetoothDevice) {
    }

    override fun onPasswordCorrect(device: NbBluetoothDevice) {
    }

    override fun onPasswordError(device: NbBluetoothDevice) {
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!triggerScan) return
        val btEnable = BluetoothUtil.isBluetoothEnable()
        // Losing focus, for example to a system prompt, stores whether Bluetooth was off at that
        // point.
        if (!hasFocus) {
            monitorBtEnable = !btEnable
            return
        }
        // One-shot check: e.g. Bluetooth off when focus was lost, user returns, and 2 seconds
        // later it is still off, so onOpenBluetoothDeny runs; triggerScan is cleared first, so
        // later focus changes do nothing until the next scan.
        if (monitorBtEnable) {
            // 延迟后再检查蓝牙是否已开启
            triggerScan = false
            lifecycleScope.launch(Dispatchers.IO) {
                 delay(2_000)
                val btEnableAfterDelay = BluetoothUtil.isBluetoothEnable()
                withContext(Dispatchers.Main) {
                    if (!btEnableAfterDelay) {
                        onOpenBluetoothDeny()
                    }
                }
            }
        }
    }

    /**
     * Default reaction to Bluetooth staying off is closing the screen; subclasses may override.
     */
    open fun onOpenBluetoothDeny() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        NbBluetoothClient.removeConnectionListener(this)
    }

}
