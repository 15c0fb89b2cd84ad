/*
 * Runs a turn-by-turn navigation map and relays its callbacks to a connected Bluetooth dashboard
 * as named commands. It also publishes navigation start/stop and a destination-distance summary on
 * NaviEventFlow. Map callbacks such as onNaviStart, onNaviInfo, onNaviText and onNaviFinish become
 * byte payloads through combineByteArray and sendCommand. Incoming device frames are checked for
 * the exit command, so the dashboard can end navigation. A connection listener shows a blocking
 * dialog when the link drops, and pausing or resuming starts or stops a foreground keep-alive
 * service.
 */
package cn.valsaro.device.motor.navi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityNaviBinding
import cn.valsaro.device.motor.navi.event.NaviEventFlow
import cn.valsaro.device.motor.navi.event.NaviInfoEvent
import cn.valsaro.device.motor.navi.event.NaviStateEvent
import cn.valsaro.device.motor.navi.keepAlive.DashNaviService
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.navi.NBMapNaviView
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.toByteArray
import cn.valsaro.library.nbbluetooth.toBytes
import com.valsaro.lib.dialog.NbAlertDialog
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DashNaviActivity : BaseActivity<ActivityNaviBinding>(), NBMapNaviView.Listener,
    NbBluetoothDevice.OnResponseListener {

    companion object {
        /**
         * Intent extra key for the destination; open writes it and initView reads it back.
         */
        private const val END = "end"

        /**
         * Command names are looked up in the device's dynamic command configuration, so they only
         * take effect when the connected device is a DynamicDevice.
         */
        private const val CMD_NAVI_EXIT = "setNaviExit"

        private const val CMD_NAVI_START = "setNaviStart"
        private const val CMD_NAVI_ROAD = "setNaviRoad"
        private const val CMD_NAVI_ROAD_NEXT = "setNaviRoadNext"
        private const val CMD_NAVI_TEXT = "setNaviText"
        private const val CMD_NAVI_DISTANCE = "setNaviDistance"
        private const val CMD_NAVI_INFO = "setNaviInfo"

        /**
         * Because putExtras runs after putExtra, an "end" key inside extra replaces the location
         * passed here.
         */
        fun open(
            context: Context,
            location: NBLocation?,
            extra: Bundle? = null
        ) {
            Intent(context, DashNaviActivity::class.java).apply {
                putExtra(END, location)
                extra?.let {
                    putExtras(extra)
                }
            }.also {
                context.startActivity(it)
            }
        }
    }

    /**
     * Stays unset when open receives a null location, which is why onNaviInfo checks isInitialized
     * before reading it.
     */
    private lateinit var targetLocation: NBLocation

    private var naviView: NBMapNaviView? = null

    private var serviceIntent: Intent? = null

    /**
     * Only onNaviFinish sets this; once it is true, the back buttons close the screen without
     * asking.
     */
    private var isFinished: Boolean = false

    /**
     * Holds the latest weak-signal value from the map, which is sent as a short in the next info
     * packet.
     */
    private var mGpsLevel: Int = 0

    /**
     * These last-sent values let road names and guidance text be sent only when they change.
     */
    var mCurrentRoad: String = ""
    var mNextRoad: String = ""
    private var mLastText = ""


    /**
     * The device is captured once when the activity is constructed, so a device connected later is
     * not picked up here.
     */
    private val mDevice: NbBluetoothDevice? =
        NbBluetoothClient.getConnectedDevice()

    private var isBleConnected: Boolean = NbBluetoothClient.getConnectedDevice() != null

    private var bleDialog: NbAlertDialog? = null

    /**
     * onPrepareSuccess counts as connected only when the connected device's sn matches the current
     * device bean's wnumber.
     */
    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            // Connected only if the connected device is the current device
            DeviceManager.getCurrentDeviceBean()?.run {
                updateBleState(NbBluetoothClient.getConnectedDevice()?.sn == wnumber)
            }
        }

        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?
        ) {
            super.onConnectionStateChanged(device, state, msg)
            // Any state other than CONNECTED is treated as a disconnect.
            if (state != ConnectionState.CONNECTED) {
                updateBleState(false)
            }
        }
    }

    /**
     * Resolved at construction; if it is null, onResponse ignores every frame.
     */
    private val tftExitCommand = getDynamicDevice()?.getCommandConfig(CMD_NAVI_EXIT)

    override fun getTitleViewId(): Int = R.layout.common_title_layout

    override fun getContentViewId(): Int = R.layout.activity_navi

    override fun immersionBarEnable() = true

    override fun initView() {
        intent.getSerializableExtra(END)?.run {
            targetLocation = this as NBLocation
        }
        // Requires the title layout from getTitleViewId to be inflated, otherwise the !! throws.
        with(CommonTitleLayoutBinding.bind(mTitleView!!)) {
            tvTitle.text = getString(R.string.dash_navi_title)
            imgBack.setOnClickListener {
                if (isFinished) {
                    finish()
                } else {
                    onExitDialog()
                }
            }
        }


        mBinding = ActivityNaviBinding.bind(mContentView)

        val isDebugMode = DashNaviDebugConfig.isEmulatorMode

        // The emulator flag is put first and the intent extras are added after it, so an
        // "emulator" extra would override the debug setting.
        val bundle = Bundle().apply {
            putBoolean("emulator", isDebugMode)
            intent.extras?.let {
                putAll(it)
            }
        }

        // naviView stays null when no map client exists, and the calls on it further down then do
        // nothing.
        naviView = NBMap.mapClient?.naviView(this, R.id.mapContainer, bundle)?.apply {
            setListener(this@DashNaviActivity)
        }


        // Registered for UI-thread delivery and removed again in onDestroy.
        mDevice?.run {
            addUIThreadResponseListener(this@DashNaviActivity)
        }

        NbBluetoothClient.addConnectionListener(connectionListener)
    }

    override fun onPause() {
        super.onPause()
        startKeepAliveService()
    }

    private fun startKeepAliveService() {
        // The intent is created once and reused so that stopKeepAliveService stops the same
        // service; before the first pause it is null and stopping does nothing.
        if (serviceIntent == null) {
            serviceIntent = Intent(this, DashNaviService::class.java)
        }
        startForegroundService(serviceIntent!!)
    }

    override fun onResume() {
        super.onResume()
        stopKeepAliveService()
    }

    private fun stopKeepAliveService() {
        serviceIntent?.run {
            stopService(this)
        }
    }

    /**
     * A stop event is emitted here even if an exit path has already emitted one.
     */
    override fun onDestroy() {
        sendNaviState(isStart = false)
        stopKeepAliveService()
        mDevice?.run {
            removeResponseListener(this@DashNaviActivity)
        }
        NbBluetoothClient.removeConnectionListener(connectionListener)
        super.onDestroy()
    }

    override fun onNaviBackClick(): Boolean {
        if (isFinished) {
            finish()
        } else {
            onExitDialog()
        }
        return true
    }

    override fun onNaviSettingClick() {
        ToastUtils.showToast(this, "功能开发中，敬请期待")
    }

    /**
     * Sends start flag 1, then the total route length as the distance payload.
     */
    override fun onNaviStart(naviLength: Int) {
        sendCommand(CMD_NAVI_START, byteArrayOf(1))
        sendCommand(CMD_NAVI_DISTANCE, naviLength.toBytes())
        sendNaviState(isStart = true)
    }

    /**
     * isFinished is set before finish so any later back press closes the screen directly.
     */
    override fun onNaviFinish() {
        sendCommand(CMD_NAVI_START, byteArrayOf(0))
        sendNaviState(isStart = false)
        isFinished = true
        sendCommand(CMD_NAVI_START, byteArrayOf(0))
        finish()
    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {

    }

    /**
     * Only stored here; it goes out with the next onNaviInfo packet.
     */
    override fun onGpsSignalWeak(weak: Int) {
        mGpsLevel = weak
    }

    override fun onNaviInfo(
        retainDistance: Int,
        retainTime: Int,
        trafficLight: Int,
        currentRoadName: String,
        nextRoadName: String,
        turnIconType: Int,
        distanceToNextTurn: Int
    ) {

        // Payload order is remaining distance, remaining time, turn icon (short), distance to next
        // turn, traffic light (short), GPS level (short).
        sendCommand(
            CMD_NAVI_INFO,
            combineByteArray(
                retainDistance.toBytes(),
                retainTime.toBytes(),
                turnIconType.toShort().toByteArray(),
                distanceToNextTurn.toBytes(),
                trafficLight.toShort().toByteArray(),
                mGpsLevel.toShort().toByteArray()
            )
        )

        // targetLocation stays unset when open is given a null location; the default name is used then.
        sendNaviInfo(if (::targetLocation.isInitialized) targetLocation.address else null, retainDistance)

        // Each changed road name is sent 200 ms after the previous command. If only the next road
        // changed, there is one delay and then CMD_NAVI_ROAD_NEXT alone goes out.
        lifecycleScope.launch {

            if (currentRoadName != null && mCurrentRoad != currentRoadName) {
                // The cache is updated before the delay, so a repeat callback arriving during the
                // wait does not queue the same name again.
                mCurrentRoad = currentRoadName
                delay(200)
                sendCommand(
                    CMD_NAVI_ROAD,
                    combineByteArray(currentRoadName.toByteArray(), byteArrayOf(0))
                )
            }

            if (nextRoadName != null && mNextRoad != nextRoadName) {
                mNextRoad = nextRoadName
                delay(200)
                sendCommand(
                    CMD_NAVI_ROAD_NEXT,
                    combineByteArray(nextRoadName.toByteArray(), byteArrayOf(0))
                )
            }

        }
    }

    /**
     * Guidance text is sent null-terminated and skipped when it equals the last text sent.
     */
    override fun onNaviText(naviText: String?) {
        if (naviText != null && mLastText != naviText) {
            mLastText = naviText
            sendCommand(
                CMD_NAVI_TEXT,
                combineByteArray(naviText.toByteArray(), byteArrayOf(0))
            )
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        // Masking gives the unsigned index in the range 0..255 for comparison with s_index.
        val index = frame.index.toInt() and 0xFF

        tftExitCommand?.run {
            if (index == s_index) {
                val value = frame.getInt(frame.index)
                // A value of 0 from the dashboard's exit command stops the map navigation, closes
                // the screen and emits the stop state.
                if (value == 0) {
                    naviView?.exitNaviImmediately()
                    finish()
                    sendNaviState(isStart = false)
                }
            }
        }

    }

    fun sendCommand(commandName: String?, content: ByteArray? = null) {
        // A null name is dropped silently, as is any command sent when the device is not a
        // DynamicDevice.
        commandName ?: return
        getDynamicDevice()?.sendCommand(commandName, content)
    }

    private fun getDynamicDevice(): DynamicDevice? {
        return mDevice as? DynamicDevice
    }

    /**
     * Concatenates the arrays in argument order; [1,2] and [0] give [1,2,0] with length 3, and no
     * arguments give an empty array.
     */
    fun combineByteArray(vararg byteArrayList: ByteArray): ByteArray {
        var totalLength = 0
        for (byteArray in byteArrayList) {
            totalLength += byteArray.size
        }
        val resultArray = ByteArray(totalLength)
        var currentIndex = 0
        for (byteArray in byteArrayList) {
            System.arraycopy(
                byteArray,
                0,
                resultArray,
                currentIndex,
                byteArray.size
            )
            currentIndex += byteArray.size
        }
        return resultArray
    }

    /**
     * The dialog cannot be dismissed by touch; cancel does nothing and confirm runs handleExit.
     */
    private fun onExitDialog() {
        NbAlertDialog.Builder(this)
            .setTitle(getString(R.string.dash_navi_route_exit_title))
            .setMessage(getString(R.string.dash_navi_route_exit_message))
            .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
            .setPositiveButton(getString(R.string.dash_navi_route_exit_btn)) { _, _ ->
                handleExit()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Tells the dashboard that navigation stopped before stopping the map and emitting the stop
     * state.
     */
    private fun handleExit() {
        sendCommand(CMD_NAVI_START, byteArrayOf(0))
        naviView?.exitNaviImmediately()
        sendNaviState(isStart = false)
        finish()
    }

    private fun updateBleState(isConnect: Boolean) {
        //如果和上一次连接状态一致
        if (isBleConnected == isConnect) return
        isBleConnected = isConnect

        // Dialog work is done on the main dispatcher because connection callbacks may arrive on
        // another thread.
        lifecycleScope.launch(Dispatchers.Main) {
            if (isConnect) {
                dismissBleDialog()
            } else {
                showBleDialog()
            }
        }
    }

    fun showBleDialog() {
        // The dialog is built only once, and an existing but hidden dialog is shown again; its
        // only button leaves navigation.
        if (bleDialog == null) {
            bleDialog = NbAlertDialog.Builder(this)
                .setTitle(getString(R.string.window_prompt))
                .setMessage(getString(R.string.connect_device_first))
                .setPositiveButton(getString(R.string.window_know)) { _, _ ->
                    handleExit()
                }
                .setCancelable(false)
                .create()
            bleDialog?.show()
        }
        bleDialog?.run {
            if (!isShowing) {
                show()
            }
        }
    }

    fun dismissBleDialog() {
        // Dropping the reference means the next disconnect builds a fresh dialog.
        bleDialog?.dismiss()
        bleDialog = null
    }


    /**
     * System back is swallowed, so the screen can only be left through the title or map back
     * buttons and the exit flows.
     */
    override fun onBackPressed() {

    }

    private fun sendNaviState(isStart: Boolean) {
        // Unlike lifecycleScope, GlobalScope is not cancelled when the activity is destroyed, so
        // the emit from onDestroy still runs.
        GlobalScope.launch {
            NaviEventFlow.emit(NaviStateEvent(isStart))
        }
    }

    private fun sendNaviInfo(name: String?, distance: Int) {
        lifecycleScope.launch {
            // With no destination address, the default destination string is used.
            val address = name ?: getString(R.string.dash_navi_destination)
            val decimalFormat = DecimalFormat("0.#")
            decimalFormat.roundingMode = RoundingMode.FLOOR
            // Integer division picks the unit: 2500 m gives km 2 and the km string, while 800 m
            // gives km 0 and the meter string with 800.
            val km = distance / 1000
            val info: String = if (km >= 1) {
                getString(R.string.dash_navi_distance_info_km, address, km)
            } else {
                getString(R.string.dash_navi_distance_info_m, address, distance)
            }
            NaviEventFlow.emit(NaviInfoEvent(info))
        }
    }
}
