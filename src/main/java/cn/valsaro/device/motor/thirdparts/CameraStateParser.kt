/*
 * Tracks a device's camera feature state and reports it through a callback. init runs on the main
 * thread: it reads the "dvr" feature config into the extra config and the dial jump config, reads
 * an optional guard jump config nested in the extra string, and sends an initial CameraStatus.
 * After that, onResponse takes values from Bluetooth frames and onRequestFinish takes values from
 * request results. Both do nothing until init has stored an extra config. They call callback,
 * which sends a new snapshot only when it differs from the last one sent.
 */
package cn.valsaro.device.motor.thirdparts

import android.util.Log

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.getFeature
import cn.valsaro.device.dynamic.viewHolder.parseBool
import cn.valsaro.device.dynamic.viewHolder.parseFloat
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.ExtraConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valsaro.logger.NBlog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val FEATURE_CAMERA = "dvr"

class CameraStateParser {

    private val TAG = "CameraStateParser"

    /**
     * Only onRequestFinish sets this to true. init sets it to false when the feature is missing.
     */
    var isSupport = false
        private set

    /**
     * Stays null until a frame or a request result supplies a value. Its codes are the STATUS_
     * constants in CameraStatus.
     */
    var dvrStatus: Int? = null
        private set

    var dvrEnable = false
        private set

    private var extraConfig: ExtraConfig? = null

    var jumpMonitoringConfig: JumpConfig? = null
        private set

    var jumpGuardConfig: JumpConfig? = null
        private set

    /**
     * The last snapshot sent. callback compares against it, using data-class equality over all
     * five fields, so unchanged state is not sent twice.
     */
    private var preCameraStatus: CameraStatus? = null

    private var stateCallback: ((CameraStatus) -> Unit)? = null

    /**
     * 主线程初始化
     */
    suspend fun init(deviceBean: DeviceBean?, stateCallback: ((CameraStatus) -> Unit)) =
        withContext(Dispatchers.Main) {
            this@CameraStateParser.stateCallback = stateCallback
            val config = deviceBean?.getFeature(FEATURE_CAMERA)
            if (config == null) {
                NBlog.i(TAG, "init: camera feature null")
                isSupport = false
                // A missing feature returns before the callback is invoked, so no initial status
                // is sent.
                return@withContext
            }
            val gson = Gson()
            // A parse failure is logged and swallowed. Fields assigned before the failure keep
            // their values, and the initial status is still sent.
            try {
                val extra = config.getAsJsonObject("extra")
                extraConfig = gson.fromJson(extra, ExtraConfig::class.java)

                // 表盘监控跳转配置
                val monitoringJumpJs = config.getAsJsonObject("jump")
                jumpMonitoringConfig = gson.fromJson(monitoringJumpJs, JumpConfig::class.java)

                val guardExtraStr = extraConfig?.extraStr
                if (!guardExtraStr.isNullOrEmpty()) {
                    // 守护跳转配置
                    val js = gson.fromJson(guardExtraStr, JsonObject::class.java)
                    // If "guard" is absent, the chained call throws inside the try, and
                    // jumpGuardConfig stays null.
                    val guardJumpJs = js.getAsJsonObject("guard").getAsJsonObject("jump")
                    jumpGuardConfig = gson.fromJson(guardJumpJs, JumpConfig::class.java)
                }

            } catch (e: Exception) {
                NBlog.i(TAG, "init error: $e")
            }
            Log.d(TAG, "init jumpMonitoringConfig=$jumpMonitoringConfig")
            Log.d(TAG, "init jumpGuardConfig=$jumpGuardConfig")

            val cameraStatus = CameraStatus(
                isSupport,
                dvrEnable,
                dvrStatus,
                jumpMonitoringConfig,
                jumpGuardConfig
            )
            // Recording the initial snapshot stops the first identical update from being reported
            // again.
            preCameraStatus = cameraStatus
            stateCallback.invoke(cameraStatus)
        }

    private fun callback() {
        val status = CameraStatus(
            isSupport,
            dvrEnable,
            dvrStatus,
            jumpMonitoringConfig,
            jumpGuardConfig
        )
        if (preCameraStatus != status) {
            preCameraStatus = status
            NBlog.i(TAG, "camera status change: $status")
            stateCallback?.invoke(status)
        }
    }

    fun reset() {
        isSupport = false
        jumpMonitoringConfig = null
        jumpGuardConfig = null

        dvrStatus = null
        extraConfig = null
        stateCallback = null
    }

    fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        // Frames are ignored until init has parsed the extra config, and again after reset.
        if (extraConfig == null) {
            return
        }
        val command = frame.command?.tag
        val data = frame.data
        if (command.isNullOrEmpty() || data == null) {
            return
        }

        // The extra config maps the key to a frame field. The float is truncated, so 3.0 becomes
        // status 3.
        val dvrFStatus = parseExtraFloat("rDVRFStatus", frame)?.let {
            dvrStatus = it.toInt()
            it
        }
        val dvrStatusBool = parseExtraBool("rDVREnable", frame)?.let {
            dvrEnable = it
            it
        }
        // Any dvr field present in the frame counts as a change, even with an unchanged value;
        // callback then drops equal snapshots. Jump condition updates alone never trigger a
        // report.
        val change = dvrStatusBool != null || dvrFStatus != null

        // 表盘协议回调更新jump状态
        jumpMonitoringConfig?.let { jumpConfig ->
            jumpConfig.condition?.updateConditionValue(frame)
        }
        jumpGuardConfig?.let { jumpConfig ->
            jumpConfig.condition?.updateConditionValue(frame)
        }

        if (change) {
            callback()
        }
    }

    /**
     * 主线程
     * 更新dvr信息
     */
    suspend fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        if (!config.requestSuccess) {
            return
        }
        if (extraConfig == null) {
            return
        }
        withContext(Dispatchers.Main) {
            var change = false
            val dvrFlag = config.response?.value("dvr_flag")
            val dvrInfo = config.response?.value("dvr_info")
            // A positive result sets support to true; nothing in this class sets it back to false
            // except reset.
            if (dvrFlag == "1" && dvrInfo != null) {
                isSupport = true
                change = true
            }
            // While the device is connected, dvrStatus comes from frames in onResponse instead.
            if (!DeviceManager.isCurrentDeviceConnect()) {
                // 表盘未连接时从请求结果更新dvr状态
                config.response?.value("dvr_info.dvr_status")?.let { status ->
                    if (status is String) {
                        // A non-numeric string sets the status to null and still counts as a
                        // change.
                        dvrStatus = status.toIntOrNull()
                        change = true
                    } else if (status is Number) {
                        dvrStatus = status.toInt()
                        change = true
                    }
                }

            }
            if (change) {
                callback()
            }
        }
    }

    /**
     * Looks up the frame-field description by key in the extra config and passes it to the shared
     * float parser. parseExtraBool does the same for booleans.
     */
    private fun parseExtraFloat(extraValueKey: String, frame: NbFrame): Float? {
        return parseFloat(extraConfig?.getExtraValue(extraValueKey), frame)
    }

    private fun parseExtraBool(extraValueKey: String, frame: NbFrame): Boolean? {
        return parseBool(extraConfig?.getExtraValue(extraValueKey), frame)
    }
}
