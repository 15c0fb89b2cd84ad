/*
 * A settings row for the seat lock, where a checked switch means the device's SITLOCK_DISABLE flag
 * is false. Owners, and share users whose sharedUserVersion is 2, may toggle it. Anyone else gets
 * the switch flipped back and a toast. Turning it on sends at once. Turning it off first asks for
 * confirmation: confirming calls setSeat(false), which sends the change and shows a notice, while
 * cancelling checks the switch again. updateViewByDefault shows the row only when the SITLOCK
 * function is reported, and then sets the switch to the inverse of the disable flag.
 */
package cn.valsaro.device.motor.beacon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutAirlockSettingItemBinding
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import com.bumptech.glide.Glide
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeatWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: SwitcherViewConfig? = null
) : ConfigurableSwitchWidget(context, attrs, defStyleAttr, config) {

    var binding: LayoutAirlockSettingItemBinding

    init {
        binding = LayoutAirlockSettingItemBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_airlock_setting_item, this)
        )

        binding.switchViewSitlock
            .setOnCheckedChangeListener { buttonView, enable ->
                Tracker.onCheckedChanged(buttonView, enable)
                // 共享用户暂不支持
                val bean = DeviceManager.getCurrentDeviceBean()
                // A bean with isShareDevice false passes, as does a shared bean whose
                // sharedUserVersion is 2. A shared bean with any other version, or a null bean,
                // drops to the revert below.
                if (bean != null && (!bean.isShareDevice || bean.sharedUserVersion == 2)) {
                    // Switching off sends nothing here; the dialog's buttons decide.
                    if (!enable) {
                        showCloseDialog()
                    } else {
                        setSeat(enable)
                    }
                    return@setOnCheckedChangeListener
                }
                buttonView.isChecked = !enable
                ToastUtils.showToast(context, R.string.contact_with_device_owner)
            }

        updateVisible()
    }

    override suspend fun updateViewByDefault() {
        val bean = device?.getReadCommandCache("rFunAppBool")
        // Without a cache entry the live query decides visibility. With one, the query is still
        // run on the IO dispatcher, but its result is dropped and the cached short decoded with
        // SITLOCK decides.
        val sitlockBooleans = if (bean == null) {
            device?.queryAppFunBool(MotorBoolMark.SITLOCK)
        } else {
            withContext(Dispatchers.IO) {
                device?.queryAppFunBool(MotorBoolMark.SITLOCK)
            }
            MotorBoolMark.SITLOCK.bool(bean.getShort())
        }
        if (sitlockBooleans != true) return
        this.visibility = View.VISIBLE

        // The flag is inverted for display, so a SITLOCK_DISABLE of true shows the switch as off.
        device?.queryCtrlBool(MotorBoolMark.SITLOCK_DISABLE)?.let { boolean ->
            updateSwitchState(!boolean)
        }
    }

    override fun updateSwitchState(enable: Boolean) {
        binding.switchViewSitlock.setCheckedImmediatelyNoEvent(enable)
    }

    override fun updateWidgetView(icon: String?, title: String?, tips: String?) {
        icon?.let { runCatching { Glide.with(binding.ivSitlock).load(it).into(binding.ivSitlock) } }
        title?.let { binding.tvTitleSitlock.text = it }
        tips?.let { binding.tvContentSitlock.text = it }
    }

    private fun showCloseDialog() {
        // The dialog cannot be cancelled, so the user must pick confirm or cancel, and either
        // button leaves the switch in a defined state.
        NbAlertDialog.Builder(context)
            .setMessage(R.string.airlock_sitlock_close_dialog_msg)
            .setGravity(Gravity.CENTER)
            .setCancelable(false)
            .setPositiveButton(R.string.airlock_close_dialog_confirm) { dialog, which ->
                Tracker.onClick(dialog, which)
                setSeat(false)
            }
            .setNegativeButton(R.string.window_cancel) { dialog, which ->
                Tracker.onClick(dialog, which)
                // The switch already shows off at this point, so cancelling puts the check back.
                binding.switchViewSitlock.isChecked = true
            }
            .create()
            .show()
    }

    private fun showCloseSuccessDialog() {
        NbAlertDialog.Builder(context)
            .setMessage(R.string.airlock_sitlock_closed_dialog_msg)
            .setGravity(Gravity.CENTER)
            .setPositiveButton(R.string.window_know) { dialog, which ->
                Tracker.onClick(dialog, which)
            }
            .create()
            .show()
    }

    /**
     * The notice after switching off is shown right after sendSwitch returns; it does not wait for
     * any device reply.
     */
    private fun setSeat(enable: Boolean) {
        sendSwitch(enable)

        if (!enable) {
            showCloseSuccessDialog()
        }
    }

    override fun switchByDefault(enable: Boolean) {
        // The value is inverted, so enabling the seat lock writes false to SITLOCK_DISABLE.
        device?.writeCtrlBool(MotorBoolMark.SITLOCK_DISABLE, !enable)
    }

    fun updateView(icon: String?, title: String?, tips: String?) {
        icon?.let { runCatching { Glide.with(binding.ivAirlock).load(it).into(binding.ivAirlock) } }
        // A null title or tip clears the text to empty instead of keeping the current one.
        binding.tvTitleAirlock.text = title ?: ""
        binding.tvContent.text = tips ?: ""
    }
}
