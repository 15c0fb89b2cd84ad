/*
 * Connects to one Bluetooth device whose name arrives as the "name" extra of the launching intent.
 * Setup registers the activity as a scan listener, drops existing connections, turns off beacon
 * auto-connect and starts a scan. Each found device is matched by exact name, filtered by its
 * config model and supportConnect flag, then passed through a connect preprocessor and a bound
 * check before connecting. A scan that finishes or is cancelled without a match shows a rescan
 * dialog, several base-class dialogs are overridden so any button closes the screen, and any
 * QREvent on the event flow finishes the activity.
 */
package cn.valsaro.device.scan

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.UnsupportedDeviceFragment
import cn.valsaro.device.databinding.ActivityQrcodeConnectBinding
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.QREvent
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.gyf.immersionbar.ImmersionBar
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class QRConnectActivity : BaseConnectActivity<ActivityQrcodeConnectBinding>(),
    IBluetoothClient.NbBluetoothScanListener {
    /**
     * Read in onBluetoothScanFailed together with isFinishing to decide whether the failure dialog
     * may still be shown.
     */
    private val activityRef = WeakReference<QRConnectActivity>(this)
    /**
     * Assigned in initView before the scan starts; without a "name" extra, the nullable toString
     * gives the text "null", which then has to equal a device name to match.
     */
    private lateinit var mTargetDeviceName: String
    override fun getTitleViewId(): Int {
        return 0
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        immersionBar?.statusBarView(R.id.statusBarPH)
    }

    override fun appendNbWindowInsetsParams() {
        val helper = nbWindowInsetsHelper
        helper?.setStatusBarView(mBinding.statusBarPH, 2)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_qrcode_connect
    }

    override fun initView() {
        mBinding = ActivityQrcodeConnectBinding.bind(mContentView)

        val titleView = mBinding.titleView
        titleView.imgBack.visibility = View.VISIBLE
        titleView.imgBack.setOnClickListener { finish() }
        // Registered before the scan starts so onBluetoothFound and the finish, cancel and failure
        // callbacks reach this activity from the first result.
        NbBluetoothClient.addDeviceScanListener(this)

        //断开已连接的
        NbBluetoothClient.disconnectAllDevices()


        // 获取扫描到的二维码对应的名称作为目标设备名称
        mTargetDeviceName = intent.getStringExtra("name").toString()

        // 不需要自动连接
        NBBeaconManager.autoConnect = false
        // Runs only after mTargetDeviceName is assigned, because every found device is compared
        // against it.
        connectTargetDevice()
        mBinding.tvScanSubHead.text =
            getString(R.string.device_pairing) + " " + mTargetDeviceName
        // Starts collecting close events; the returned job is kept in mJob so onDestroy can cancel
        // it.
        handleEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops scan callbacks from opening dialogs or connecting on behalf of
        // a destroyed activity.
        NbBluetoothClient.removeDeviceScanListener(this)
        NbBluetoothClient.cancelScan()
        mJob?.cancel()
    }

    private fun connectTargetDevice() {
        startScan()
    }

    /**
     * Cancels a pending connect, disconnects all devices and stops any running scan before the
     * base class starts scanning, so a rescan from the failure dialog starts without leftover
     * connections.
     */
    override fun startRealScan() {
        NbBluetoothClient.cancelConnect()
        NbBluetoothClient.disconnectAllDevices()
        NbBluetoothClient.cancelScan()
        super.startRealScan()
    }

    /**
     * Stays null until a name match passes the model and supportConnect checks; the scan finish
     * and cancel callbacks treat null as a failed search.
     */
    private var mTargetDevice: NbBluetoothDevice? = null
    val TAG = "QR"
    override fun onBluetoothScanStarted() {

    }

    override fun onBluetoothFound(device: NbBluetoothDevice?) {
        Log.d(TAG, "onBluetoothFound: ${device?.name}")
        if (device is DynamicDevice) {
            val dynamicDevice: DynamicDevice = device
            val foundDeviceName: String? = dynamicDevice.getName()
            // A device with a null name never equals the target name, so only an exact,
            // case-sensitive match continues.
            if (foundDeviceName == mTargetDeviceName) {
                // Scanning stops as soon as the name matches, before the model is checked, so an
                // unsupported model ends the search with only a toast.
                NbBluetoothClient.cancelScan()

                // 支持扫码连接的机型
                val model = dynamicDevice.config.model
                val supportQRcodeConfigSets: MutableSet<String?> = HashSet<String?>()
                supportQRcodeConfigSets.add("motor")
                supportQRcodeConfigSets.add("assisted_ebike")
                supportQRcodeConfigSets.add("scooter")
                supportQRcodeConfigSets.add("sps")
                // Any model outside these four strings, including a null model, shows a toast and
                // returns while mTargetDevice stays null.
                if (!supportQRcodeConfigSets.contains(model)) {
                    ToastUtils.showToast(this, R.string.qrcode_motor_only)
                    return
                }

                // 如果是android disabled掉的机型，就不要连接了
                if (device.config.supportConnect != false) {
                    // Reached when supportConnect is true or null; only an explicit false opens
                    // the unsupported-device screen instead.
                    mTargetDevice = device
                    val connectedDevice: NbBluetoothDevice? = NbBluetoothClient.getConnectedDevice()
                    // If the device with the same MAC is already connected, preprocessing and the
                    // bound check are skipped and the connected callback runs directly.
                    if (connectedDevice != null && connectedDevice.mac == dynamicDevice.mac) {
                        // 已经连接了目标设备
                        onConnected(connectedDevice)
                    } else {
                        // 执行连接前的操作
                        ConnectPreprocessor(this@QRConnectActivity, device, lifecycleScope)
                            .process {
                                // Runs once the preprocessor completes; the MAC is stored as
                                // deviceTag before the serial number is replaced and the
                                // connection attempt starts.
                                deviceTag = dynamicDevice.getMac()
                                // 先用二维码中的名称重新设置设备序列号
                                lifecycleScope.launch {
                                    dynamicDevice.sn = mTargetDeviceName
                                    val bound = checkIfBound(dynamicDevice)
                                    // Only a non-null result from checkIfBound leads to connect; a
                                    // null result ends this path without connecting.
                                    if (bound != null)
                                        connect(dynamicDevice)

                                }
                            }
                    }
                } else {
                    UnsupportedDeviceFragment.open(this)
                }
            }
        }
    }

    override fun showDialog(msg: String, buttonListener: DialogInterface.OnClickListener?) {
        // The caller's listener is not used; whichever button is pressed, the activity finishes.
        super.showDialog(msg, { dialog, which ->
            finish()
        })
    }

    override fun onBluetoothScanFinished(devices: MutableList<NbBluetoothDevice>?) {
        Log.d(TAG, "onBluetoothScanFinished: ")
        // Scan finish and scan cancel both fall back to the failure dialog only while no matching
        // device has been accepted.
        if (mTargetDevice == null) {
            onBluetoothScanFailed()
        }
    }

    override fun onBluetoothScanCancel() {
        Log.d(TAG, "onBluetoothScanCancel: ")
        if (mTargetDevice == null) {
            onBluetoothScanFailed()
        }
    }

    override fun onBluetoothScanFailed() {
        Log.d(TAG, "onBluetoothScanFailed: ")
        val activity = activityRef.get()
        // A dialog is shown only while the activity is not finishing, since its window must still
        // be valid to display one.
        if (activity != null && !activity.isFinishing()) {
            createScanFailedDialog(this, mTargetDeviceName).show()
        } else {
            Log.d(TAG, "QRConnectActivity has been destroyed when callback received.")
        }
    }

    private fun createScanFailedDialog(context: Context, name: String?): Dialog {
        val builder: CommonDialog.Builder = CommonDialog.Builder(context)
        builder.setTitle((if (name.isNullOrEmpty()) "" else name))
        builder.setMessage(createScanFailedMessage(context))
        builder.setImageResId(R.mipmap.dlg_connect_timeout)
        builder.setButtonText(context.getString(R.string.reconnect))
        // The positive button rescans through connectTargetDevice and the negative button closes
        // the screen; other button codes do nothing.
        builder.setClickListener { dialog: DialogInterface?, which: Int ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> connectTargetDevice()
                DialogInterface.BUTTON_NEGATIVE -> finish()
            }
        }
        // Not cancelable, so the dialog can only be left through one of its buttons.
        builder.setCancelable(false)

        return builder.build()
    }

    private fun createScanFailedMessage(context: Context): CharSequence {
        val builder = SpannableStringBuilder()
        val line1 = context.getString(R.string.no_device)
        val line2 = context.getString(R.string.scan_help)
        builder.append(line1).append(" ").append(line2)

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                NbH5UrlHelper.toWeb("ble_search_help_href")
                if (widget is TextView) {
                    // A transparent highlight keeps the tapped link from leaving a coloured
                    // selection background behind.
                    widget.setHighlightColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.transparent
                        )
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Draws the help text in the blue colour resource without underline or shadow so
                // it reads as a link.
                ds.setColor(ContextCompat.getColor(context, R.color.color_blue))
                ds.setUnderlineText(false)
                ds.clearShadowLayer()
            }
        }

        // The span starts at the first occurrence of line2; if line1 is 10 characters, line2
        // begins at index 11 and the span runs to the end, unless line1 itself contains line2's
        // text.
        builder.setSpan(clickableSpan, builder.toString().indexOf(line2), builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return builder
    }

    override fun showAuthByOtherPerson(
        msg: String,
        buttonListener: DialogInterface.OnClickListener?
    ) {
        // Like showDialog, the supplied listener is replaced so any button finishes the activity.
        super.showAuthByOtherPerson(msg, { dialog, which ->
            finish()
        })
    }

    override fun showQualityInspectorCannotConnect(
        authPhone: String?,
        buttonListener: DialogInterface.OnClickListener?
    ) {
        super.showQualityInspectorCannotConnect(authPhone, { dialog, which ->
            finish()
        })
    }

    private var mJob: Job? = null
    fun handleEvent() {
        // Collection runs in lifecycleScope until mJob is cancelled; only QREvent finishes the
        // activity and other event types are ignored.
        mJob = lifecycleScope.launch {
            EventFlow.collect { event ->
                when (event) {
                    is QREvent ->
                        finish()

                }

            }
        }
    }

    companion object {
        /**
         * The name put here is the extra initView reads as the target device name.
         */
        fun open(context: Context, name: String) {
            val intent: Intent = Intent(context, QRConnectActivity::class.java)
                .putExtra("name", name)
            context.startActivity(intent)
        }
    }
}
