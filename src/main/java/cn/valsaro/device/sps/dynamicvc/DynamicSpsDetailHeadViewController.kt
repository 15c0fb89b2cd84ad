/*
 * Drives an SPS device detail header from two sources: results of HTTP requests and frames from
 * the Bluetooth device. The constructor creates the header view and passes it to the base holder.
 * Its image, BLE button and the device bean are handed to a DynamicDetailHead, whose attach and
 * detach calls follow this controller's window callbacks. Successful requests update the image,
 * mileage, fuel, battery voltage and GSM state, while Bluetooth frames update the battery warning,
 * mileage and fuel. The GSM state saved on the request path is what the icon's click listener
 * reads to decide whether to warn.
 */
package cn.valsaro.device.sps.dynamicvc

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.detail.DynamicDetailHead
import cn.valsaro.device.dynamic.network.loadImageVerifyMd5
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.getDeviceBean
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.motor.VehicleStatusParser
import cn.valsaro.device.sps.widget.SpsDetailHeadView
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DynamicSpsDetailHeadViewController(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(
    context,
    SpsDetailHeadView(context),
    config,
    deviceServerId,
    deviceTag
) {
    /**
     * The cast relies on view being the SpsDetailHeadView given to the base constructor.
     */
    private var headView: SpsDetailHeadView = view as SpsDetailHeadView
    /**
     * Receives every child except the header view itself (see addView).
     */
    private var funcContainer: ViewGroup = headView.findViewById(R.id.funcViewContainer)
    /**
     * Wired up in init; its lifecycle calls come only from onViewAttachedToWindow and
     * onViewDetachedFromWindow below.
     */
    private val detailHead: DynamicDetailHead = DynamicDetailHead()
    private var currentGsmState: Int = -1 // GSM 信号状态：-1 未知，0 表示信号弱

    init {
        detailHead.deviceBean = getDeviceBean()
        detailHead.deviceImageView = headView.binding.imgDevice
        detailHead.bleStatusButton = headView.getBleStateButton()
        
        // 添加 GSM 信号图标点击事件
        headView.binding.ivGsmState.setDebounceClickListener {
            // Only 0 shows the dialog; -1 and any other value make the click do nothing.
            if (currentGsmState == 0) {
                // 信号弱时显示警告弹窗
                NbAlertDialog.Builder(context)
                    .setTitle(R.string.gsm_weak_alert_title)
                    .setMessage(R.string.gsm_weak_alert_content)
                    .setPositiveButton(R.string.confirm, null)
                    .setAutoDismiss(true)
                    .create()
                    .show()
            }
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Other children are appended to funcContainer at full width and wrap-content height,
        // so the index and params passed in are ignored.
        if (child == view) {
            // Only the header view itself goes through the base implementation, keeping its index
            // and params.
            super.addView(child, index, params)
        } else {
            funcContainer.addView(child, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        detailHead.onAttachToWindow()
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        detailHead.onDetachFromWindow()
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // On failure nothing changes, not even the image, and currentGsmState keeps its last
        // value.
        if (!config.requestSuccess) return
        updateImage(config.response)
        // Each key is applied on its own, so a key absent from the response leaves that part of
        // the header unchanged.
        scope().launch {
            config.responseValueOf("estimate_mileage")?.let {
                headView.setRemainMileage(it.toString())
            }
            config.responseValueOf("dump_oil")?.let {
                // A value that is not an integer string, such as "12.5", is shown as 0 rather than
                // skipped.
                headView.setRemainOil(it.toString().toIntOrNull() ?: 0)
            }
            config.responseValueOf("battery_voltage")?.let {
                // Unlike dump_oil, a voltage that does not parse as a float is skipped, leaving
                // the old value shown.
                it.toString().toFloatOrNull()?.let { value ->
                    headView.setStorageBatteryVolt(value)
                }
            }
            config.responseValueOf("low_battery_voltage")?.let {
                it.toString().toFloatOrNull()?.let { value ->
                    headView.setLowStorageBatteryVoltValue(value)
                }
            }
            
            // 解析 GSM 信号强度
            if (config.url == "/app-api/device/device-status") {
                // If no state is parsed, the value falls back to -1, so a later click no longer
                // shows the weak-signal dialog.
                currentGsmState = VehicleStatusParser.parseGsmState(config.response) ?: -1
                updateGsmState()
            }
        }
    }
    
    private fun updateGsmState() {
        headView.setGsmState(currentGsmState)
    }

    /**
     * Mileage and fuel are also set by onRequestFinish, so whichever source arrives last is what
     * the header shows.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        parseExtraBool("lowStorageVolt", frame)?.let {
            headView.updateStorageBatteryWarnVisibility(it)
        }
        parseExtraFloat("leftMileage", frame)?.let {
            headView.setRemainMileage(it.toString())
        }
        parseExtraFloat("leftFuel", frame)?.let {
            // Fuel is truncated toward zero; for example, 12.9 is shown as 12.
            headView.setRemainOil(it.toInt())
        }
    }

    private fun updateImage(response: Response?) {
        // This runs in its own Main coroutine, separate from the field updates launched in
        // onRequestFinish.
        scope().launch(Dispatchers.Main) {
            val imgUrlKey = if (context.isDarkMode()) {
                "dark_img_url"
            } else {
                "light_img_url"
            }
            // An empty or absent URL leaves the image that is already shown.
            response?.value(imgUrlKey)?.toString()?.let { url ->
                if (url.isNotEmpty()) {
                    loadImageVerifyMd5(url, headView.binding.imgDevice)
                }
            }
            // 当前设备缺少车辆图片地址时，用接口返回的地址补全
            DeviceManager.getCurrentDeviceBean()?.let {
                // If either URL is missing, both are replaced. A key absent from the response
                // keeps the stored value.
                if (it.imgUrlVehicleIndex.isNullOrEmpty()
                    || it.imgUrlDarkVehicleIndex.isNullOrEmpty()
                ) {
                    it.imgUrlVehicleIndex = response?.value("light_img_url")?.toString()
                        ?: it.imgUrlVehicleIndex
                    it.imgUrlDarkVehicleIndex = response?.value("dark_img_url")?.toString()
                        ?: it.imgUrlDarkVehicleIndex
                    // Runs whenever a stored URL was missing, even if the response supplied
                    // neither key and nothing changed.
                    DeviceManager.updateCurrentDeviceImg(it)
                }
            }
        }
    }

}
