/*
 * Shows a full-screen page that urges the user to update a device's firmware and blocks
 * interaction with what lies beneath it. The firmware bundle is read from the DeviceBean in
 * initView and again on every onResume. It fills the header count and the forced-update message,
 * and it is what the update button passes to showFirmwarePreview. Scrolling drives the title bar's
 * ratio. Any connection state other than CONNECTED removes the fragment. Page exposure and button
 * clicks are reported to analytics.
 */
package cn.valsaro.device.fwupdate

import android.view.View
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothFragment
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.FragmentFirmwareForceUpdateBinding
import cn.valsaro.device.detail.DeviceTitleViewHolder
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.DisplayUtils
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.min

class FirmwareForceUpdateFragment(val deviceBean: DeviceBean) : BluetoothFragment<FragmentFirmwareForceUpdateBinding>() {

    /**
     * The bundle the update button acts on. While it is null, a click is still tracked but opens
     * nothing.
     */
    private var firmware: FirmwareBundle? = null

    override fun getContentViewId(): Int {
        return R.layout.fragment_firmware_force_update
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(R.id.title)
            .init()
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun getImmersionTitleView(): View {
        return binding.title.root
    }

    override fun onResume() {
        super.onResume()
        // Re-reading on each resume picks up bundle changes made while the page was hidden. A null
        // result clears the field but leaves the texts as they were.
        firmware = deviceBean.getFirmware()?.also {
            binding.tvHeader.text = getString(R.string.found_fw_count_format, it.newCount)
            binding.tvMessage.text = it.forcedContent
        }
    }

    override fun initView() {
        val title = binding.title
        val titleViewHolder = DeviceTitleViewHolder(title)
        titleViewHolder.setDevice(deviceBean)
        // The title starts fully transparent. The scroll listener below then feeds the holder a
        // ratio from 0 to 1.
        titleViewHolder.background.alpha = 0
        updateInfo(deviceBean.getFirmware())
        trackForceUpdate("show")
        //屏蔽点击事件
        binding.root.setOnClickListener {

        }

        binding.btnUpdate.setOnClickListener {
            trackForceUpdate("click")
            firmware?.let {
                showFirmwarePreview(it, updateSource = "forced_update")
            }
        }

        binding.scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (mScrollChangeDistance == 0f) {
                // Measured lazily on the first scroll, once the title has a laid-out height.
                mScrollChangeDistance = title.root.height + DisplayUtils.dp2px(200f)
            }
            // For example, a 150px title plus 600px for 200dp gives a distance of 750. A scrollY
            // of 375 yields 0.5, and a scrollY of 900 is capped at 1.
            val ratio = min(scrollY / mScrollChangeDistance, 1f)
            titleViewHolder.setRatio(ratio)
        }
    }

    private var mScrollChangeDistance = 0f

    /**
     * Unlike onResume, this stores a null bundle too, which disables the button's action.
     */
    fun updateInfo(fw: FirmwareBundle?) {
        firmware = fw
        firmware?.let {
            binding.tvHeader.text = getString(R.string.found_fw_count_format, it.newCount)
            binding.tvMessage.text = it.forcedContent
        }
    }

    override fun onConnectionStateChanged(
        device: NbBluetoothDevice?,
        state: ConnectionState?,
        address: String?) {
        super.onConnectionStateChanged(device, state, address)
        // A null state also dismisses the page.
        if (state != ConnectionState.CONNECTED) {
            dismiss()
        }
    }

    /**
     * 关闭当前页面
     */
    private fun dismiss() {
        // commitAllowingStateLoss lets the removal go through even when the callback arrives after
        // the host has saved its state.
        with(FirmwareForceUpdateFragment@this) {
            parentFragmentManager.beginTransaction().remove(this)
                .commitAllowingStateLoss()
        }
    }

    /**
     * 强制升级页面埋点上报
     * @param action 用户操作 show：页面曝光 click：按钮点击
     */
    private fun trackForceUpdate(action: String) {
        // The action string is sent as the event name. A null wnumber is reported as an empty
        // serial.
        AnalyticsClient.track(
            eventName = action,
            extra = mapOf(
                "pg_id" to "dev_ffu",
                "btn_nm" to "去升级",
                "vehicle_sn" to (deviceBean.wnumber ?: ""),
                "vehicle_type" to deviceBean.vehicleType,
            )
        )
    }
}
