/*
 * Shows the Bluetooth scan screen and turns a tap on a found device into a connection attempt. On
 * its first resume the activity starts a scan and listens for scan events. Each event updates a
 * header countdown, the device list and the rescan controls. A tap runs ConnectPreprocessor, then,
 * when the device has an SN, checks for part replacement and binding before calling connect. While
 * the screen is open, NBBeaconManager.autoConnect is set to false, and onDestroy sets it back to
 * true.
 */
package cn.valsaro.device.scan

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.UnsupportedDeviceFragment
import cn.valsaro.device.createClickSpan
import cn.valsaro.device.createWaitConnectDialog
import cn.valsaro.device.databinding.ActivityScanDeviceListBinding
import cn.valsaro.device.databinding.LayoutScanDeviceFooterBinding
import cn.valsaro.device.databinding.LayoutScanDeviceHeaderBinding
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.getSubviews
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.TAG
import cn.valsaro.tools.util.fadeInIfNotVisible
import cn.valsaro.tools.util.isNetworkAvailable
import cn.valsaro.tools.util.slideInBottom
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.NbAlertDialog
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/**
 * Registers itself as the scan listener in initView and unregisters in onDestroy, so the scan
 * callbacks below only arrive while the activity is alive.
 */
open class ScanDeviceListActivity : BaseConnectActivity<ActivityScanDeviceListBinding>(),
    IBluetoothClient.NbBluetoothScanListener {

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, ScanDeviceListActivity::class.java))
        }
    }

    override val isSupSelfPartReplace: Boolean = true

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        immersionBar?.statusBarView(R.id.statusBarPH)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mBinding.statusBarPH, 2)
    }

    /**
     * Both bindings are created in initAdapter, which runs from initView, so scan callbacks and
     * timer updates that touch the header or footer must come after initView.
     */
    lateinit var mHeaderBinding: LayoutScanDeviceHeaderBinding
    lateinit var mFooterBinding: LayoutScanDeviceFooterBinding

    private lateinit var mAdapter: ScanDeviceListAdapter
    /**
     * Ensures onResume starts a scan only the first time; later resumes leave rescanning to the
     * buttons.
     */
    private val scanStarted = AtomicBoolean(false)
    /**
     * Created on the first countdown and then reused: later scans restart the same instance
     * instead of building a new timer.
     */
    private var mCountDownTimer: CountDownTimer? = null

    override fun getContentViewId(): Int = R.layout.activity_scan_device_list

    override fun initView() {
        // The listener is added before every connection is dropped, so this screen hears scan
        // events from the start.
        NbBluetoothClient.addDeviceScanListener(this)
        // 进入扫描列表前，断开所有连接中和成功连接的设备
        NbBluetoothClient.disconnectAllDevices()

        // Rebinds mBinding to the inflated content view so the title bar, list and buttons below
        // refer to this layout.
        mBinding = ActivityScanDeviceListBinding.bind(mContentView)
        mBinding.titleView.apply {
            imgBack.visibility = View.VISIBLE
            imgBack.setOnClickListener {
                finish()
            }
            tvTitleRight.visibility = View.VISIBLE
            tvTitleRight.text = getString(R.string.scan_help)
            tvTitleRight.setOnClickListener {
                toScanHelp()
            }
        }
        initAdapter()

        mBinding.btnRescan.setOnClickListener { startScan() }
        // Stays off until onDestroy sets it back to true.
        NBBeaconManager.autoConnect = false
    }

    private fun toScanHelp() {
        NbH5UrlHelper.toWeb("ble_search_help_href")
    }

    /**
     * Clears any pending connection, live connections and a running scan before the base class
     * starts a new scan, so no old session overlaps the new one.
     */
    override fun startRealScan() {
        NbBluetoothClient.apply {
            // try disconnect before scan
            cancelConnect()
            disconnectAllDevices()
            cancelScan()
        }
        super.startRealScan()
    }

    private fun initAdapter() {
        mHeaderBinding = LayoutScanDeviceHeaderBinding.bind(
            LinearLayout.inflate(mContext, R.layout.layout_scan_device_header, null)
        )
        mFooterBinding = LayoutScanDeviceFooterBinding.bind(
            LinearLayout.inflate(mContext, R.layout.layout_scan_device_footer, null)
        )
        // Tapping anywhere on the footer starts a scan, not only its rescan button.
        mFooterBinding.root.setOnClickListener { startScan() }
        // The adapter is built on DeviceManager.deviceList. Header and footer views are added as
        // extra rows.
        mAdapter = ScanDeviceListAdapter(DeviceManager.deviceList).also {
            it.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom)
            it.addHeaderView(mHeaderBinding.root)
            it.addFooterView(mFooterBinding.root)
            // Items that are not a ScanDevice, or that carry no device, are ignored. The checks
            // run in order: unsupported dynamic device, device already connected, then the
            // preprocessing and connect chain.
            it.setOnItemClickListener { _, _, position ->
                clearConnectedJump()
                val device = (it.getItem(position) as? ScanDevice)?.device
                if (device != null) {
                    track(
                        "search_result_click",
                        mapOf(
                            "position_index" to position,
                            "vehicle_counts" to mAdapter.getDeviceCount()
                        )
                    )
                    // 不支持连接的动态设备，提示不支持
                    if (device is DynamicDevice && device.config.supportConnect == false) {
                        UnsupportedDeviceFragment.open(this)
                        return@setOnItemClickListener
                    }

                    // If the tapped device has the same MAC as the current connection, onConnected
                    // is called directly and preprocessing is skipped.
                    NbBluetoothClient.connectedDevice?.let { bd ->
                        if (bd.mac == device.mac) {
                            onConnected(bd)
                            return@setOnItemClickListener
                        }
                    }

                    // The lambda runs only when ConnectPreprocessor decides to proceed. The SN
                    // lookup and binding checks happen inside it.
                    ConnectPreprocessor(this, device, lifecycleScope).process {
                        NbBluetoothClient.trackBleSdkClient("scan_click", device)
                        // 是否查询是否已绑定、自身部件替换
                        val stepSn = NbBluetoothClient.getSn(device.mac.toString())
                        if (!stepSn.isNullOrEmpty()) {
                            device.sn = stepSn
                            lifecycleScope.launch {
                                // deviceTag is always set to the MAC before connect, in every
                                // branch that connects.
                                fun doConnect() {
                                    deviceTag = device.mac
                                    connect(device)
                                }

                                if (checkSupReplaceInitSn(device)) {
                                    doConnect()
                                } else if (skipCheckBound(device)) {
                                    // 不禁止，表示可以继续往下走
                                    doConnect()
                                } else {
                                    // 查询绑定状态，有结果时继续连接，出错则不连接
                                    try {
                                        // A null result stops the attempt just like an exception
                                        // does: no connection is made and nothing is shown to the
                                        // user.
                                        if (checkIfBound(device) != null) {
                                            doConnect()
                                        }
                                    } catch (e: Throwable) {
                                    }
                                }
                            }
                        } else {
                            // 如果无SN，直接连接，走后续连接流程
                            deviceTag = device.mac
                            connect(device)
                        }
                    }
                }
            }
        }
        mBinding.rvDeviceList.apply {
            layoutManager = LinearLayoutManager(this@ScanDeviceListActivity)
            adapter = mAdapter
        }
    }

    /**
     * 初始化连接逻辑，动态配置加载已移至{@link ConnectPreprocessing}中处理
     */
    @Deprecated("加载配置文件的逻辑，已移到 ConnectPreprocessing 中处理")
    private fun connectDevice(device: NbBluetoothDevice) {
        // 连接该设备，这里统一使用匿名方法处理，适配使用动态和静态设备
        val connect = {
            deviceTag = device.mac
            connect(device)
        }

        // Only a DynamicDevice whose config is not yet available locally needs loading. Every
        // other device connects at once.
        when (device) {
            // 只处理使用动态配置且配置文件不存在的设备，其他情况不用处理
            is DynamicDevice ->
                if (!DynamicConfigManager.getInstance().isDeviceConfigExist(device.config)) {

                    // 无法获取到动态资源，则提示网络不可用
                    if (!isNetworkAvailable()) {
                        // With no network the method returns before any dialog is shown, so there
                        // is nothing to dismiss.
                        ToastUtils.showToast(this, R.string.network_unavailable)
                        return
                    }
                    btDialog = device.createWaitConnectDialog(mContext)
                    btDialog?.show()

                    // On success, connect runs from the listener callback. On failure, the waiting
                    // dialog is dismissed on the UI thread.
                    lifecycleScope.launch {
                        device.loadConfig(object : DynamicConfigManager.SimpleDeviceConfigListener() {
                            override fun onLoadSuccess(config: DynamicDeviceConfig) {
                                connect()
                            }

                            override fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, e: Throwable?) {
                                runOnUiThread {
                                    runCatching {
                                        btDialog?.dismiss()
                                    }
                                    if (e != null) {
                                        ToastUtils.showErrorToast(this@ScanDeviceListActivity, e)
                                    } else {
                                        // With no exception, the error code is added to the
                                        // message, for example code 3 gives the failed-connection
                                        // text followed by "(3)".
                                        ToastUtils.showToast(
                                            this@ScanDeviceListActivity,
                                            "${getString(R.string.ble_connect_failed)}($code)"
                                        )
                                    }
                                }
                            }
                        })
                    }
                } else {
                    connect()
                }
            else -> connect()
        }
    }

    /**
     * The first device found stops the countdown, and the header switches from the seconds left to
     * the "connect a device" prompt. The !! means a null device throws here.
     */
    override fun onBluetoothFound(device: NbBluetoothDevice?) {
        stopScanCountDown()
        mAdapter.addDevice(device!!)
        mHeaderBinding.tvScanHead.setText(R.string.scan_please_connect_device)
        mHeaderBinding.vLoading.visibility = View.VISIBLE
    }

    /**
     * Passes false so that a cancelled scan with no results does not show the empty or failure
     * layout.
     */
    override fun onBluetoothScanCancel() {
        scanFinish(false)
    }

    override fun onBluetoothScanFailed() {
        scanFinish()
    }

    /**
     * The "search_result" property is 1 when any device was found and 2 otherwise, for example 0
     * devices gives count 0 and value 2.
     */
    override fun onBluetoothScanFinished(devices: List<NbBluetoothDevice>?) {
        AnalyticsClient.track("search_result")
        val count = devices?.size ?: 0

        track(
            "search_result",
            mapOf(
                "vehicle_counts" to count,
                "search_result" to if (count > 0) 1 else 2
            )
        )
        scanFinish()
    }

    /**
     * Clears the previous results and hides both rescan buttons while the scan runs. INVISIBLE
     * keeps the footer's space in the list.
     */
    override fun onBluetoothScanStarted() {
        Log.d("Scan", "onBluetoothScanStarted")
        mAdapter.clearAll()
        startScanCountDown()
        mBinding.btnRescan.visibility = View.GONE
        mFooterBinding.btnRescan.visibility = View.INVISIBLE
    }

    /**
     * Stops the countdown before the result view is chosen, so the header is not changed again
     * afterwards.
     */
    private fun scanFinish(showError: Boolean = true) {
        stopScanCountDown()
        showScanFinishView(showError)
    }

    private fun showScanFinishView(showError: Boolean = true) {
        // The empty layout appears only when an error should be shown and the list is empty. A
        // cancelled scan with no devices takes the else branch instead.
        if (showError && mAdapter.data.isEmpty()) {
            mBinding.layoutEmpty.root.fadeInIfNotVisible(500L)
            mBinding.layoutEmpty.btnScan.setOnClickListener {
                startScan()
            }
            mBinding.layoutEmpty.tvScanFailedSolution.apply {
                movementMethod = LinkMovementMethod()
                val solution = getString(R.string.scan_failed_solution)
                val help = getString(R.string.scan_help)
                // Makes the help text inside the solution string tappable, and a tap opens the
                // same help page as the title button.
                text = createClickSpan(
                    this@ScanDeviceListActivity,
                    solution,
                    arrayOf(help to "")
                ) {
                    toScanHelp()
                }
            }
            mBinding.rvDeviceList.visibility = View.GONE
        } else {
            mHeaderBinding.vLoading.visibility = View.GONE
            // With 4 or more devices, the rescan button in the list footer is used. With 3 or
            // fewer, for example 3, the floating button slides in from the bottom.
            if (mAdapter.getDeviceCount() >= 4) {
                mFooterBinding.btnRescan.visibility = View.VISIBLE
            } else {
                mBinding.btnRescan.apply {
                    visibility = View.VISIBLE
                    slideInBottom(800L)
                }
            }
        }
    }


    /**
     * Undoes what initView set up: unregisters the listener, stops any scan and the timer, and
     * turns beacon auto-connect back on.
     */
    override fun onDestroy() {
        super.onDestroy()
        NbBluetoothClient.removeDeviceScanListener(this)
        NbBluetoothClient.cancelScan()
        stopScanCountDown()
        NBBeaconManager.autoConnect = true
    }

    private fun startScanCountDown() {
        mBinding.emptyView.visibility = View.VISIBLE
        mBinding.layoutEmpty.root.visibility = View.GONE
        mBinding.rvDeviceList.fadeInIfNotVisible(500L)
        if (mCountDownTimer == null) {
            // The scan window is 15 s. The header shows "(15S)" at once, and the timer runs one
            // second longer, 16000 ms, with a tick every 1000 ms.
            val scanTime = 15 * 1000L
            updateScanDuration(scanTime)
            mCountDownTimer = object : CountDownTimer(scanTime + 1 * 1000L, 1 * 1000L) {

                override fun onTick(millisUntilFinished: Long) {
                    updateScanDuration(millisUntilFinished)
                }

                override fun onFinish() {
                    updateScanDuration(0L)
                }

            }
        }
        // start() is called on every scan, whether the timer was just created or is being reused,
        // so each scan restarts the countdown from the full length.
        mCountDownTimer?.start()
    }

    private fun stopScanCountDown() {
        // Only cancels the timer and keeps it for the next scan. The emptyView is made INVISIBLE,
        // not GONE.
        mBinding.emptyView.visibility = View.INVISIBLE
        mCountDownTimer?.cancel()
    }

    private fun updateScanDuration(duration: Long) {
        // The conversion truncates, for example 9800 ms gives 9 and the header reads "(9S)".
        val scanDuration = TimeUnit.MILLISECONDS.toSeconds(duration).toInt()
        mHeaderBinding.tvScanHead.text = "${getString(R.string.scanning_device)}(${scanDuration}S)"

    }

    override fun getTitleViewId() = 0

    override fun immersionBarEnable(): Boolean = true

    override fun onResume() {
        super.onResume()
        // 只扫一次，参考具体方法执行流程
        if (scanStarted.compareAndSet(false, true)) {
            // Posting to the root view delays the scan until the current message finishes, after
            // onResume returns.
            mRootView.post {
                startScan()
            }
        }

        clearRnAuthDevice()
    }

    /**
     * If Bluetooth is not enabled, the finish view is shown with errors on. An empty list
     * therefore shows the empty layout and its rescan button.
     */
    override fun onOpenBluetoothDeny() {
        showScanFinishView()
    }

    /**
     * 弹出自身部件替换确认框，等待用户选择后返回
     */
    override suspend fun handleReplaceInitSn(device: NbBluetoothDevice, pageConfig: PageConfig): Boolean {
        // Suspends the caller until one button is pressed. The dialog cannot be cancelled, so the
        // continuation is resumed only through the buttons, and both resume with true.
        return suspendCoroutine { continuation ->
            runOnUiThread {
                // The waiting dialog is dismissed first so the confirmation dialog is not covered.
                // Any exception from dismiss is ignored.
                runCatching {
                    btDialog?.dismiss()
                }
                NbAlertDialog.Builder(this)
                    .setMessage(R.string.self_part_replace_device_check)
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                        NbBluetoothClient.disconnect(device)
                        // Cancel disconnects the device before resuming, so the caller continues
                        // with the device already disconnected.
                        dialog.dismiss()
                        continuation.resume(true)
                    }
                    .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                        // 解析jump跳转，查找jump的页面配置参数，没有的话也无法进行后续操作
                        parseJumpConfig(device, pageConfig)
                        dialog.dismiss()
                        // The waiting dialog is shown again after confirm, and the replacement
                        // animation plays only when it is a CommonDialog.
                        btDialog?.show()
                        // 显示替换动画
                        (btDialog as? CommonDialog)?.loadSvga()
                        continuation.resume(true)
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            }
        }
    }

    /**
     * 解析跳转页面
     */
    protected fun parseJumpConfig(device: NbBluetoothDevice, pageConfig: PageConfig) {
        // 解析jump跳转，查找jump的页面配置参数，没有的话也无法进行后续操作
        try {
            // Takes the first subview with a "jump" key. A subview that is not a JSON object
            // throws here and ends the search through the catch below.
            val jump = pageConfig.getSubviews()?.firstOrNull {
                it.asJsonObject.get("jump") != null
            }
            jump?.let {
                // Only the jump field of the parsed CommonViewConfig is kept. If no subview
                // matches, connectedJump keeps the value it had before.
                val viewConfig = Gson().fromJson(jump, CommonViewConfig::class.java)
                connectedJump = viewConfig?.jump
            }
        } catch (e: Exception) {
            Log.d(TAG, "handleReplaceInitSn parse jump error: ${e.message}")
        }
        // 没有的话无法进行后续操作
        if (connectedJump == null) {
            // 断开蓝牙连接
            NbBluetoothClient.disconnect(device)
            // With no jump target, the device is disconnected and a plain toast is shown. The
            // caller still receives true from handleReplaceInitSn.
            ToastUtils.showToast(this, "no jump page")
        }
    }
}
