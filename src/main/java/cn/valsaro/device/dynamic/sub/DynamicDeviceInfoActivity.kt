/*
 * Shows a device info page by adding a header with the device's name and activation date to the
 * view container, then passing the config on to the base class. The name is read from a server
 * cache keyed by device tag, with the device's vehicle name as the fallback. The activation date
 * comes from MotorDevice for motor-type models; for any other model it comes from a Bluetooth
 * command whose reply holds a packed 16-bit date. Both values arrive asynchronously and fill the
 * text views later.
 */
package cn.valsaro.device.dynamic.sub

import cn.valsaro.device.getDeviceTag
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import java.util.Locale

import androidx.lifecycle.lifecycleScope

import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.nbbluetooth.getShortAt
import cn.valsaro.tools.util.DateUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DynamicDeviceInfoActivity : CollapsingToolbarActivity() {

    override fun initView() {
        super.initView()
        mContentView.setBackgroundResource(R.drawable.device_info_bg)
    }

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        // The header is inflated without attaching and is added before super.onConfigLoad runs, so
        // any views the base call adds to viewContainer come after it.
        val header = LayoutInflater.from(this)
            .inflate(R.layout.layout_device_info_header, viewContainer, false)
        val tvDeviceName = header.findViewById<TextView>(R.id.tvDeviceName).apply {
            setLineSpacing(0F, 1F)
        }
        val tvActiveTime = header.findViewById<TextView>(R.id.tvActiveTime)
        viewContainer.addView(header)
        lifecycleOwner.lifecycleScope.launch {
            val deviceTag = attachDevice.getDeviceTag()
            // A missing cache entry gives null, which falls back to the device's vehicle name.
            val name = HttpCacheClient.getCacheValue(deviceTag, "vehicle_name")?.toString()
            tvDeviceName.text = name ?: attachDevice.vehicleName
        }
        handleActiveDate(tvActiveTime)
        super.onConfigLoad(deviceConfig, pageConfig)
    }

    private fun handleActiveDate(tv: TextView) {
        with(attachDevice) {
            // Models are matched against lowercase literals, so only an exact lowercase model
            // takes the motor path; a null config or model reads the date over Bluetooth.
            when (config?.model) {
                "MOTOR".lowercase(), "ASSISTED_EBIKE".lowercase(), "SPS".lowercase() -> {
                    handleMotorActiveDate(tv)
                }
                else -> getBleActiveDate(tv)
            }
        }
    }

    private fun handleMotorActiveDate(tv: TextView) {
        lifecycleScope.launch {
            MotorDevice.activationDate(attachDevice)
            val activeDate = MotorDevice.activationDate(attachDevice)
            // A null activation date leaves the text as the layout set it.
            activeDate?.let {
                tv.text =
                    getString(R.string.format_active_time, with(DateUtils) { it.toFormatDateString("yyyy.MM.dd") })
            }
        }
    }

    private fun getBleActiveDate(tv: TextView) {
        // With no connected device, or one that is not a DynamicDevice, no command is sent and the
        // date stays unset.
        attachDevice.getConnectedDevice()?.let {
            val activity = this
            (it as? DynamicDevice)?.sendCommand(ACT_DATE, null, false, null) { frame ->
                frame?.data?.let {
                    // packed date: year since 2000 from bit 9, month in bits 5-8, day in bits 0-4
                    val date = it.getShortAt(0)
                    // Example: raw 0x2CCF gives year 22, month 6 and day 15, shown as 2022.06.15.
                    val year = (date.toInt() shr 9) and 0xff
                    val month = (date.toInt() shr 5) and 0xf
                    val day = date.toInt() and 0x1f
                    Log.d("DeviceInfo", "ActiveDate:  $year-$month-$day")
                    // The view is updated from the command callback, so the text is set on the
                    // main dispatcher.
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        tv.text = activity.getString(
                            R.string.format_active_time,
                            String.format(Locale.ROOT, "20%02d.%02d.%02d", year, month, day)
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Command name sent to the device to read the activation date.
         */
        private const val ACT_DATE = "rActDate"
        /**
         * Opens this page with the "device_ui_info" page key for the given device.
         */
        fun open(context: Context, attachDeviceServerId: Int, deviceTag: String) {
            openCommonDynamicPage(
                context,
                DynamicDeviceInfoActivity::class.java,
                attachDeviceServerId,
                deviceTag,
                "device_ui_info"
            )
        }
    }
}
