/*
 * Runs the dashboard screen for one vehicle, identified by deviceTag, and keeps its Bluetooth link
 * alive while the screen is open. The connection and Bluetooth-state listeners are registered in
 * initView and removed in onDestroy. A drop of the matching device first triggers one automatic
 * reconnect, tracked by autoConnect; a further drop, or Bluetooth being off, shows the cached
 * disconnect dialog instead. Loading and dialogs are shown on whichever activity is on top. Layout
 * work widens and raises power bars, and analytics record stay time and auto-connect duration.
 */
package cn.valsaro.device.dynamic.sub

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.base.BtConnectCheck
import cn.valsaro.device.dynamic.viewHolder.DashboardTitleViewController
import cn.valsaro.device.motor.navi.MobileDashNaviActivity
import cn.valsaro.device.widget.PowerView
import cn.valsaro.device.widget.dash.getSensorTranslateDistance
import cn.valsaro.library.bluetooth.BluetoothClient
import cn.valsaro.library.bluetooth.BluetoothUtil
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.config.ServerValueKeyConfig
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.DisplayUtils

import com.valsaro.lib.dialog.NbAlertDialog

class DashboardActivity : CommonDynamicPageActivity(), BtConnectCheck {

    /**
     * Set in initView; onDestroy subtracts it to get whole seconds spent on the dashboard.
     */
    private var startTime = 0L

    private val simpleNbConnectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            super.onPrepareSuccess(device)
            // Events for other devices still dismiss loading through dismissConnectLoading, which
            // itself filters by device, but they never close this screen's dialog.
            if(isCurrentDevice(device)){
                disconnectDialog?.dismiss()
            }
            dismissConnectLoading(device)
            // Only a success that ends the automatic reconnect is tracked; time_cost is in
            // milliseconds, and vehicle_type falls back to 0 when the model is missing;
            // runCatching keeps an analytics error from breaking the callback.
            if(autoConnect){
                autoConnect = false
                runCatching {
                    val type = device.deviceModel?.id ?: 0
                    val time = System.currentTimeMillis() - autoConnectStartTime
                    AnalyticsClient.track("dash_auto_connect_success",
                        mapOf(
                            "time_cost" to time,
                            "vehicle_type" to type
                        )
                    )
                }
            }
        }

        // Timeout and prepare failure both hide loading and, if the device is still not connected,
        // raise the disconnect dialog.
        override fun onConnectTimeout(device: NbBluetoothDevice) {
            super.onConnectTimeout(device)
            dismissConnectLoading(device)
        }

        override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
            super.onPrepareFailed(device, error)
            dismissConnectLoading(device)
        }

        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?,
        ) {
            super.onConnectionStateChanged(device, state, msg)
            if(!isCurrentDevice(device)){
                return
            }
            if(state == ConnectionState.ERROR){
                dismissConnectLoading(device)
            }else if(state == ConnectionState.DISCONNECTED){
                // autoConnect is cleared only in onPrepareSuccess, so after one automatic attempt
                // that does not succeed, later drops skip the retry and go straight to the dialog.
                if(BluetoothUtil.isBluetoothEnable() && !autoConnect){
                    //自动连接一次
                    showLoadingTop()
                    autoConnect = true
                    autoConnectStartTime = System.currentTimeMillis()
                    NbBluetoothClient.connect(device, false, false)
                }else if(AppManager.isValidActivity(this@DashboardActivity)){
                    createDisconnectDialog()?.show()
                }
            }
        }
    }

    /**
     * 自动连接
     */
    private var autoConnect = false
    /**
     * Millisecond timestamp of the automatic reconnect, read back when it succeeds.
     */
    private var autoConnectStartTime = 0L

    /**
     * Hides the top loading dialog and asks for reconnection when the link is down, except over
     * MobileDashNaviActivity.
     */
    private fun dismissConnectLoading(device: NbBluetoothDevice){
        if(isCurrentDevice(device)) {
            dismissLoadingTop()
            val curTop = AppManager.currentActivity()
            if (!device.isConnected && curTop !is MobileDashNaviActivity){
                 createDisconnectDialog()?.show()
            }
        }
    }

    /**
     * Matches by MAC address; when no vehicle is registered under deviceTag, the address is
     * compared with null.
     */
    private fun isCurrentDevice(device: NbBluetoothDevice): Boolean {
        val vehicle = DeviceManager.findDeviceByTag(deviceTag)
        return device.mac == vehicle?.macAddress
    }

    /**
     * 蓝牙开关监听
     */
    private val bluetoothStateListener = BluetoothClient.OnBluetoothStateChangeListener { isEnable ->
        kotlin.run {
            // Enabling Bluetooth reconnects at once, which also completes the request made by
            // connect; disabling it is ignored here.
            if(isEnable){
                connect()
            }
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_dashboard

    /**
     * Reused by createDisconnectDialog while its host activity stays valid.
     */
    private var disconnectDialog: Dialog? = null

    override var isAlertBtDisconnect = false

    override fun initView() {
        super.initView()
        // Both listeners stay registered until onDestroy removes them.
        NbBluetoothClient.addConnectionListener(simpleNbConnectionListener)
        NbBluetoothClient.addBluetoothStateChangeListener(bluetoothStateListener)
        startTime = System.currentTimeMillis()
        val ctx: Context = this
        val commonViewConfig = CommonViewConfig()
        // Gives the title bar a server request for the weather endpoint.
        commonViewConfig.serverValue = ServerValueKeyConfig(
            null,
            "/vehicle/weather/get-weather"
        )
        val deviceTag = deviceTag
        // Throws if deviceServerId is still null at this point.
        DashboardTitleViewController(ctx, commonViewConfig, deviceServerId!!, deviceTag, findViewById(R.id.titleView))
    }

    /**
     * view holder 创建
     */
    override fun onViewInflated(
        inflatedView: View
    ) {
        super.onViewInflated(inflatedView)
        //电量条的宽度
        val findViews = ArrayList<View>()
        // Power bars are found by their content description, not by id.
        inflatedView.findViewsWithText(findViews, "power_view", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        for (view in findViews) {
            if (view is PowerView) {
                //显示动画
                view.showInitAnim = true
                // Example: a 1080 px screen, 20 dp as 60 px and a sensor distance of 30 gives 1080
                // - 120 - 60 = 900 px.
                val fullWidth = (DisplayUtils.getScreenWidth(this) - DisplayUtils.dp2px(20f) * 2 - getSensorTranslateDistance() * 2).toFloat()
                view.setMaxWidth(fullWidth)
                //电量条向上方偏移
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    // Only applied when the bar sits in a parent with margin layout params.
                    it.bottomMargin = DisplayUtils.dp2px(45f).toInt()
                }
            }
        }

        //刺猬背景
        findViewById<ImageView>(R.id.ivDashBg).visibility = View.VISIBLE
        // 25 dp left and right only; top and bottom padding are reset to 0.
        val padding = DisplayUtils.dp2px(25f).toInt()
        inflatedView.setPadding(padding, 0, padding, 0)
    }

    /**
     * 创建连接弹窗
     */
    override fun createDisconnectDialog(): Dialog? {
        // Returns the cached dialog only while the activity behind its context is still valid;
        // otherwise it is dropped and rebuilt.
        disconnectDialog?.let {
            val dialogCtx = findActivity(it.context)
            if(dialogCtx != null && AppManager.isValidActivity(dialogCtx)){
                return disconnectDialog
            }
            disconnectDialog = null
        }
        // The new dialog belongs to the current top activity, which need not be this one; it
        // returns null when none is valid.
        val ctx = AppManager.currentActivity()
        if (!AppManager.isValidActivity(ctx)) {
            return null
        }
        // Not cancelable. The negative button finishes this screen and brings the device main
        // screen forward. The positive button retries through connect.
        disconnectDialog = NbAlertDialog.Builder(ctx!!)
            .setTitle(R.string.device_bluetooth_disconnected)
            .setMessage(R.string.connect_bt_continue_use_dash)
            .setNegativeButton(R.string.exit_dashboard) { _, _ ->
                finish()
                DeviceMainFragment.bringToFront()
            }
            .setPositiveButton(R.string.connect_bluetooth) { _, _ ->
                connect()
            }
            .setCancelable(false)
            .create()
        return disconnectDialog
    }

    /**
     * Walks the ContextWrapper chain until an Activity appears, or returns null if none is found.
     */
    private fun findActivity(context: Context): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    /**
     * Silently does nothing when no vehicle matches deviceTag. When Bluetooth is off, it asks the
     * system to enable it, and bluetoothStateListener connects once it turns on.
     */
    private fun connect(){
        if(BluetoothUtil.isBluetoothEnable()){
            val vehicle = DeviceManager.findDeviceByTag(deviceTag) ?: return
            showLoadingTop()
            DeviceManager.connect(vehicle.vehicleType, vehicle.macAddress, true, true)
        }else{
            startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }
    }

    /**
     * Has no effect when the top activity is not a BaseActivity.
     */
    private fun showLoadingTop(){
        val cur = AppManager.currentActivity()
        if(cur is BaseActivity<*>){
            cur.showLoadingDialog()
        }
    }

    private fun dismissLoadingTop(){
        val cur = AppManager.currentActivity()
        if(cur is BaseActivity<*>){
            cur.dismissLoadingDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NbBluetoothClient.removeConnectionListener(simpleNbConnectionListener)
        NbBluetoothClient.removeBluetoothStateChangeListener(bluetoothStateListener)

        // Integer division truncates; for example, 95,400 ms gives 95.
        val dashDuration = (System.currentTimeMillis() - startTime) / 1000
        AnalyticsClient.track("superinstr_staytime", mutableMapOf(
                "superinstr_duration" to dashDuration
        ))
    }

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        // Turns off error display for every server request before the parent reads the page
        // config.
        pageConfig.serverRequests?.forEach { config ->
            config.showError = false
        }
        super.onConfigLoad(deviceConfig, pageConfig)
    }

    override fun getPageId(): String = "dev_dash"
}
