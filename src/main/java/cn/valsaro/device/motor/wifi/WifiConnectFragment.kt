/*
 * Base fragment that sends Wi-Fi credentials to a Bluetooth device found by tag, polls the
 * device's Wi-Fi state, and on success saves the credentials and starts a TFT update. initView
 * passes previously saved credentials to the subclass when both preference keys are supplied.
 * setWifi sends the SSID and password commands, then, in lifecycleScope, polls queryWifiState,
 * which turns the device's callback into a suspend call. On success it stores each credential
 * whose key is non-null and calls onConnectSuccess. By default that sends the update command and
 * shows a dialog that finishes the activity.
 */
package cn.valsaro.device.motor.wifi

import android.content.Context
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.getBtDeviceWithTag
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.tools.manager.ISharedPreferences

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

abstract class WifiConnectFragment<VB : ViewBinding> : BaseFragment<VB> {

    val deviceTag: String

    /**
     * Resolved once on first access and then cached; null when the tag lookup gives no
     * DynamicDevice, which turns every command below into a no-op.
     */
    val device: DynamicDevice? by lazy { getBtDeviceWithTag(deviceTag) as? DynamicDevice }

    val sp: ISharedPreferences = DeviceManager.sp

    constructor(deviceTag: String) {
        this.deviceTag = deviceTag
    }

    abstract fun getTitle(context: Context): String

    abstract fun onGetSaveWifiInfo(ssid: String, password: String)

    abstract fun spSsidKey(): String?

    abstract fun spPasswordKey(): String?

    override fun initView() {
        val ssidKey = spSsidKey()
        val pwdKey = spPasswordKey()
        // Both keys must be non-null, otherwise onGetSaveWifiInfo is never called; missing entries
        // arrive as empty strings.
        if (ssidKey != null && pwdKey != null) {
            val ssid = sp.get(ssidKey, "") as String
            val password = sp.get(pwdKey, "") as String
            onGetSaveWifiInfo(ssid, password)
        }
    }

    override fun getTitleViewId(): Int = 0

    fun setWifi(ssid: String, password: String) {
        device?.sendCommand("setWifiSsid", ssid.toByteArray())
        device?.sendCommand("setWifiPassword", password.toByteArray())
        lifecycleScope.launch {
            showLoadingDialog()
            // 200ms轮询一次WIFI连接状态，最多重试10次
            var pollCount = 0
            var state: Int?
            do {
                state = queryWifiState()
                val success = state != null && state == 0
                delay(200L)
            } while (!success && pollCount++ < 10)
            // Any state other than 0, including null, aborts; only state 0 goes on to save and succeed.
            dismissLoadingDialog()
            // 失败
            if (state != 0) {
                context?.let { ToastUtils.showToast(it, "Wifi 连接失败") }
                return@launch
            }
            // 成功
            val ssidKey = spSsidKey()
            if (ssidKey != null)
                sp.put(ssidKey, ssid)
            val pwdKey = spPasswordKey()
            if (pwdKey != null)
                sp.put(pwdKey, password)
            onConnectSuccess()
        }
    }

    /**
     * 请求WIFI连接状态
     * 1、2、3：连接失败，
     * 0：连接正常
     */
    private suspend fun queryWifiState() : Int? {
        return withContext(Dispatchers.Default) {
            // With a null device this resumes at once with null.
            suspendCancellableCoroutine { con ->
                if (device == null) {
                    con.resume(null)
                    return@suspendCancellableCoroutine
                }
                device?.sendCommand("rTftBool") { frame ->
                    if (con.isActive) {
                        // Keeps only the WIFI_STATE bits of the frame's short, unshifted; a null
                        // frame gives null.
                        val value = frame?.getShort()?.toInt()?.and(MotorBoolMark.WIFI_STATE.value().toInt())?.toShort()
                        con.resume(value?.toInt())
                    }
                }
            }
        }
    }

    /**
     * Connect wifi success
     */
    open fun onConnectSuccess() {
        startFwUpdate()
    }

    private fun startFwUpdate() {
        // Without a device, neither the update command nor the dialog happens.
        device ?: return
        device?.sendCommand("startUpdateTft")
        NbAlertDialog.Builder(requireContext())
            .setTitle(R.string.download_started)
            .setMessage(R.string.tft_update_tips)
            .setPositiveButton(R.string.window_know) { dialog, which ->
                Tracker.onClick(dialog, which)
                activity?.finish()
            }.create().show()
    }

}
