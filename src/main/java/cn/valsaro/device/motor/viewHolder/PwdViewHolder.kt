/*
 * Drives a password switch row: it tracks whether a password is set from parsed boolean results
 * and caches a check code secret from a successful request. Tapping the row opens a list to close
 * or adjust the password when one is set, and otherwise navigates. Closing writes a zero-type
 * unlock password to a MotorDevice, or, for double-channel configs, sends two cloud commands one
 * second apart built from the cached secret. Navigation may first show an alert whose chosen
 * option picks a JumpConfig from the config's extra JSON. Closing only works after onRequestFinish
 * has cached a secret.
 */
package cn.valsaro.device.motor.viewHolder

import android.app.Activity
import android.content.Context
import android.util.Log

import cn.valsaro.commonlibs.base.dismissLoadingDialog
import cn.valsaro.commonlibs.base.showLoadingDialog
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.viewHolder.DynamicJumpViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.getDevice
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.bean.CheckCodeBean
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.CloudDevice
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.lib.dialog.list.ListDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 密码开关的ViewHolder，已设密码时可选择关闭NFC密码或调整密码
 */
class PwdViewHolder(
    context: Context,
    config: CustomSwitcherConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
    private val supportNfc: Boolean
) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, attachDeviceServerId, deviceTag) {
    /**
     * Set by onParseBoolean; navigate uses it to choose between the close/adjust list and direct
     * navigation.
     */
    private var hasPassword: Boolean = false
    /**
     * Holds the first response that carried a secret; closeNFCPassword refuses to run while this
     * is null.
     */
    private var checkCodeBean: CheckCodeBean? = null

    override fun navigate() {
        if (hasPassword) showConfirmCloseDialog()
        else handleDeviceNavigation(getDevice())
    }

    /**
     * The alert route applies only when the device is a MotorDevice or the config is
     * double-channel, and config.on has an alert; every other case uses the parent's navigation.
     */
    private fun handleDeviceNavigation(device: Any?) {
        if (device is MotorDevice || config.doubleChannel) {
            val alert = config.on?.alert
            if (alert != null) {
                handleAlertClickForMotorDevice(alert)
            } else super.navigate()
        } else super.navigate()
    }

    private fun handleAlertClickForMotorDevice(alertConfig: AlertConfig) {
        // The tapped index selects an option whose value, taken as an Int, keys the extra JSON; an
        // index with no option or an option with no value does nothing.
        showAlert(alertConfig) { dialog, which ->
            alertConfig.options?.getOrNull(which)?.let { option ->
                option.value?.let { data ->
                    coroutineScope().launch(Dispatchers.Main) {
                        // Checked inside the coroutine, so the disable state is read when the
                        // launched block runs rather than when the dialog was built.
                        if (checkDisable()) return@launch
                        getJumpConfigFromExtra(data.toInt())?.let {
                            onNavigate(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses extraStr as a JSON object, takes the member named by the value's decimal string
     * (value 3 reads key "3") and maps that member to a JumpConfig.
     */
    internal fun getJumpConfigFromExtra(value: Int?): JumpConfig? {
        return try {
            Gson().fromJson(
                Gson().fromJson(
                    config.getCommonExtra()?.extraStr, JsonObject::class.java
                ).getAsJsonObject(value.toString()), JumpConfig::class.java
            )
        } catch (e: Exception) {
            // Any parse failure, such as a missing extra or a member that is not an object, yields
            // null so the caller skips navigation.
            null
        }
    }

    /**
     * Index 0 of password_item closes the password; index 1 runs the same navigation used when no
     * password is set.
     */
    private fun showConfirmCloseDialog() {
        val dialog = ListDialog(context)
        dialog.setSingleChoiceItems(
            dialog.context.resources.getStringArray(R.array.password_item)) { di, which ->
            when (which) {
                0 -> if (supportNfc) {
                    // With no cached nfc_state for this device tag, the choice is ignored without
                    // feedback.
                    val nfcState = DeviceDataManager.getValue(deviceTag, "nfc_state") ?: return@setSingleChoiceItems
                    // Only an explicit false blocks closing; any other result, including null,
                    // goes on to close.
                    if (toBool(nfcState) == false) {
                        showCannotCloseAlert()
                    }else{
                        closeNFCPassword()
                    }
                }else{
                    showCloseAlert()
                }
                1 ->
                    handleDeviceNavigation(getDevice()) }
        }
        dialog.setButton(dialog.context.getString(R.string.cancel)) { dialog.dismiss() }
        dialog.show()
    }

    private fun showCannotCloseAlert() {
        NbAlertDialog.Builder(context)
            .setMessage(R.string.close_nfc_password_tip)
            .setPositiveButton(R.string.window_ok, null)
            .create().show()
    }

    private fun showCloseAlert() {
        NbAlertDialog.Builder(context)
            .setMessage(R.string.confirm_close_nfc_password_tip)
            .setNegativeButton(R.string.later) { _, _ ->}
            .setPositiveButton(R.string.window_ok) { _, _ ->
                closeNFCPassword()
            }.create().show()
    }

    private fun closeNFCPassword() {
        if (checkCodeBean == null){//校验是否有密码信息  用于关闭持有密码
            ToastUtils.showToast(context,R.string.network_unavailable)
            return
        }
        when(val device = getDevice()){
            is MotorDevice -> {
                // The secret is passed with password type 0; query runs afterwards even if the
                // secret was null.
                checkCodeBean?.secret?.let { device.setUnlockPassword(0, it) }
                query(200L)
            }
            else -> {
                if (config.doubleChannel) {
                    val cloudDevice = CloudDeviceManager.cloudDevice
                    checkCodeBean?.secret?.let { secret ->
                            (context as Activity).showLoadingDialog(context.getString(R.string.key_setting))
                            val bytes = buildPwdBytes(secret, 6)
                            cloudDevice?.sendCloudCommandWithLoading(
                                context = context,
                                commandName = "setPwd",
                                arr = bytes
                            )
                            // The 8-byte command is sent one second after the 6-byte one; the
                            // loading dialog is dismissed here only on a non-success status.
                            coroutineScope().launch {
                                delay(1000)
                                val bytes1 = buildPwdBytes(secret, 8)
                                cloudDevice?.sendCloudCommandWithLoading(
                                    context = context,
                                    commandName = "setPassWord",
                                    arr = bytes1,
                                    onResult =
                                    { status, _ ->
                                        if (status != CloudDevice.SUCCESS)
                                            (context as Activity).dismissLoadingDialog()
                                    }
                                )
                            }
                        }
                }
            }
        }
    }

    /**
     * Turns hex character pairs into bytes; for example, secret "0A1B2C3D" with length 6 gives
     * 0x0A, 0x1B, 0x2C, 0x3D, 0, 0. A secret shorter than eight characters or containing non-hex
     * pairs throws, and pairs above 7F wrap to negative Byte values.
     */
    private fun buildPwdBytes(secret: String, targetLength: Int): ByteArray {
        val bytes = ByteArray(targetLength)
        val length = 4
        // 前4个字节取自secret的十六进制字符对，其余补0
        for (i in 0 until targetLength) {
            bytes[i] = when (i) {
                in (0 until length) -> {
                    secret.substring(2 * i, 2 * (i + 1)).toInt(16).toByte()
                }
                else -> 0
            }
        }
        return bytes
    }


    /**
     * After the base handling, records the state, flips the switch and selects the option whose
     * value is 1F when set or 0F when not; if no option matches, nothing is selected.
     */
    override fun onParseBoolean(value: Int, result: Boolean) {
        super.onParseBoolean(value, result)
        hasPassword = result
        onSwitch(result)
        config.options?.firstOrNull { it.value == if (hasPassword) 1F else 0F }?.let {
            optionSelected(it)
        }
    }

    override fun onRequestFinish(
        deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        //获取校验码信息
        if (config.requestSuccess && checkCodeBean == null) {
            config.response?.getRootCacheData()?.let {
                try {
                    val codeBean = Gson().fromJson(it.toString(), CheckCodeBean::class.java)
                    codeBean?.secret?.let {
                        checkCodeBean = codeBean }
                }catch (e:JsonSyntaxException){
                    // On a parse failure checkCodeBean stays null, so closing keeps showing the
                    // network toast.
                    Log.e("PwdViewHolder", "Json convert error after password request. $e")
                }

            }
        }
    }
}
