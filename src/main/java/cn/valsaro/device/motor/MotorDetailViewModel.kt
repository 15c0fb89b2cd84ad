/*
 * Backs the motor vehicle detail page on top of the dynamic detail page model, adding state the
 * page observes: whether the main battery is online, an illegal-battery warning, the brand,
 * third-party tire pressure and camera state, and the vehicle name. Data comes in by three paths:
 * network results in onRequestFinish, Bluetooth frames in onResponse, and name events collected
 * from EventFlow in init. Each path writes private MutableLiveData that is exposed read-only. The
 * tire pressure and camera parsers are reset and set up again on every onConfigLoad, fed by both
 * the request and frame callbacks, and reset once more in onCleared.
 */
package cn.valsaro.device.motor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.asLiveData
import cn.valsaro.device.dynamic.detail.DynamicDetailPageViewModel
import cn.valsaro.device.motor.bean.IllegalBatteryMessage
import cn.valsaro.device.motor.thirdparts.CameraStateParser
import cn.valsaro.device.motor.thirdparts.CameraStatus
import cn.valsaro.device.motor.thirdparts.TirePressureStateParser
import cn.valsaro.device.util.EditDeviceNameEvent
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.UpdateDeviceNameEvent
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 车辆仪表盘详情PageViewModel
 *
 * 处理费电车型预警弹窗、额外的数据请求
 */
class MotorDetailViewModel(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        device: DeviceBean,
        configName: String
) : DynamicDetailPageViewModel(context, lifecycleOwner, device, configName) {

    // 小9主电池是否在线
    private val _mainBatOnline = MutableLiveData(true)
    // 费电预警弹窗信息
    private val _illegalBattery = MutableLiveData<IllegalBatteryMessage?>(null)
    // 车辆品牌，-1 表示尚未获取
    private val _brandType = MutableLiveData(-1)
    // 三方胎压是否支持
    private val _tpSupport = MutableLiveData(false)
    // 三方胎压是否电量过低
    private val _tpBatteryLow = MutableLiveData(false)
    // 跳转胎压设置的网络配置
    private val _tpJumpConfig = MutableLiveData<JumpConfig?>(null)
    // 三方摄像头状态
    private val _cameraStatus = MutableLiveData(CameraStatus())

    /**
     * Each public property wraps its private MutableLiveData through asLiveData, so the values are
     * written only inside this class.
     */
    val mainBatOnline: LiveData<Boolean> = asLiveData(_mainBatOnline)
    val illegalBatteryMessage: LiveData<IllegalBatteryMessage?> = asLiveData(_illegalBattery)
    val brandType: LiveData<Int> = asLiveData(_brandType)
    val tpSupport: LiveData<Boolean> = asLiveData(_tpSupport)
    val tpBatteryLow: LiveData<Boolean> = asLiveData(_tpBatteryLow)
    var tpJumpConfig: LiveData<JumpConfig?> = asLiveData(_tpJumpConfig)
    var cameraStatus: LiveData<CameraStatus> = asLiveData(_cameraStatus)
    // 车辆名称：设备名，改名事件到来时更新
    private val _vehicleName = MutableLiveData<String?>(device.deviceOrBleName)
    /**
     * The name starts as the device's deviceOrBleName and changes only when a name event arrives.
     */
    val vehicleName: LiveData<String?> = asLiveData(_vehicleName)

    init {
        // The collector runs on Main, so it can assign through .value directly. It lives as long
        // as viewModelScope, and both rename event types update the same field.
        viewModelScope.launch(Dispatchers.Main) {
            EventFlow.collect {
                when (it) {
                    is EditDeviceNameEvent -> { _vehicleName.value = it.name }
                    is UpdateDeviceNameEvent -> { _vehicleName.value = it.name }
                }
            }
        }
    }

    /* 三方胎压解析 */
    private val tirePressureStateParser = TirePressureStateParser()
    /* 三方摄像头解析 */
    private val cameraStateParser = CameraStateParser()

    override fun onConfigLoad() {
        super.onConfigLoad()
        // 预先加载胎压、摄像头解析需要的配置
        viewModelScope.launch(Dispatchers.Main) {
            // Both parsers are reset before init registers new callbacks, so a repeated config
            // load does not start from the previous parser state.
            cameraStateParser.reset()
            tirePressureStateParser.reset()
            // 胎压解析
            tirePressureStateParser.init(device) {
                // Values are posted only when they differ from the current value. The battery is
                // low when either tire is low; for example, front false and rear true gives true.
                val tpSupport = tirePressureStateParser.isSupport
                val tpBatteryLow = tirePressureStateParser.frontBatteryLow || tirePressureStateParser.rearBatteryLow
                if (_tpSupport.value != tpSupport) {
                    _tpSupport.postValue(tpSupport)
                }
                if (_tpBatteryLow.value != tpBatteryLow) {
                    _tpBatteryLow.postValue(tpBatteryLow)
                }
                // The jump config is set only while the current value is still null, so later
                // callbacks do not replace it.
                if (_tpJumpConfig.value == null) {
                    _tpJumpConfig.postValue(tirePressureStateParser.jumpConfig)
                }
            }
            // 摄像头解析
            cameraStateParser.init(device) {
                // Unlike the tire callback, every camera status is posted without comparison.
                _cameraStatus.postValue(it)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The parsers are reset when the view model is cleared.
        tirePressureStateParser.reset()
        cameraStateParser.reset()
    }

    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Inside the coroutine, applyNetData runs first, then both parsers see the result, then
        // the fields below are updated from a successful response.
        viewModelScope.launch {
            MotorDevice.applyNetData(device, config.response)
            tirePressureStateParser.onRequestFinish(deviceTag, deviceConfig, config)
            cameraStateParser.onRequestFinish(deviceTag, deviceConfig, config)
            config.response?.run {
                if (this.success) {
                    // pwr is used only while no Bluetooth device is connected; when one is
                    // connected, onResponse sets the same field from the rMainPower frame. Only
                    // the text "1" means online.
                    if (device.connectedDevice == null) {
                        // 未连接设备时才处理
                        (this.value("pwr"))?.run {
                            _mainBatOnline.postValue("1" == this.toString())
                        }
                    }
                    (this.value("illegal_battery_msg"))?.run {
                        try {
                            // A message that fails to parse is printed, and the previous warning
                            // value stays.
                            _illegalBattery.postValue(Gson().fromJson(this.toString(), IllegalBatteryMessage::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    this.value("brand_type")?.run {
                        // brand_type is taken only if it is an Int and no brand has been recorded
                        // yet (-1). It is cached under deviceTag with the key "brand".
                        if (this is Int && _brandType.value == -1) {
                            // 品牌需要保存到缓存内，且只记录一次
                            val brand = this
                            DeviceDataManager.putValue(deviceTag, "brand", brand)
                            _brandType.postValue(brand)
                        }
                    }
                    // For the static-data endpoint, brand overwrites the cached and observed brand
                    // on every response, with no -1 check.
                    if (config.url.contains("app-api/device/v2/device-static-data")) {
                        // 设备静态数据
                        this.value("brand")?.run {
                            if (this is Int) {
                                val brand = this
                                DeviceDataManager.putValue(deviceTag, "brand", brand)
                                _brandType.postValue(brand)
                            }
                        }
                    }
                    this.value("color")?.run {
                        if (this is String && this.isNotEmpty()) {
                            val color = this
                            device.wnumber?.run {
                                // The color is cached under the device's wnumber, not under
                                // deviceTag, and only for non-empty strings.
                                DeviceDataManager.putValue(this, "\$device_color", color)
                            }
                        }
                    }
                }
            }
        }
        // This runs right after super, outside the coroutine, whether or not the response
        // succeeded. A shared device whose response code is 621207 is removed through its wnumber.
        if (device.isShareDevice && config.responseCode() == "621207") {
            device.wnumber?.run {
                DeviceManager.removeDevice(this)
            }
        }
    }

    /**
     * The parameter device shadows the class's device, so the type check and applyNetData(null)
     * apply to the newly connected Bluetooth device.
     */
    override fun onDeviceConnect(device: NbBluetoothDevice) {
        super.onDeviceConnect(device)
        // 蓝牙连接成功时为小9设备应用网络数据
        viewModelScope.launch(Dispatchers.Default) {
            if (device is MotorDevice) {
                device.applyNetData(null)
            }
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Only rMainPower frames change the battery state, read as a short through MAIN_BAT_IN.
        // Every frame, including this one, is still passed to both parsers.
        if (frame.command?.tag == "rMainPower") {
            // 小9主电池是否在线的口令
            _mainBatOnline.postValue(MotorBoolMark.MAIN_BAT_IN.bool(frame.getShort()))
        }
        tirePressureStateParser.onResponse(device, frame)
        cameraStateParser.onResponse(device, frame)
    }

    override fun onExitRNPage(moduleName: String) {
        super.onExitRNPage(moduleName)
        // Leaving one of these listed pages triggers refresh(); any other module name does nothing
        // here.
        when (moduleName) {
            // 退出这些界面后电池等状态可能已改变，重新刷新
            "CommonUserManager", "BatteryInfo", "AfterService.motorcycle" -> {
                refresh()
            }
        }
    }

}
