/*
 * Runs a device's list of RequestConfig requests on an IO coroutine, either on demand, once after
 * a delay, or whenever DeviceDataManager reports new device data. Setting a new list first clears
 * the pending timer and resets every old config, then can start it at once. The controller
 * subscribes itself to DeviceDataManager on construction, and destroy() must be called to
 * unsubscribe it.
 */
package cn.valsaro.library.bluetooth.dynamic

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig

import com.valsaro.logger.NBlog

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 请求控制器 负责调度 RequestConfig 的请求
 */
class RequestController(private val context: Context,
                        internal val config: DynamicDeviceConfig,
                        val deviceTag: String,
                        val toastError: Boolean = true) : DeviceDataManager.DeviceDataListener {

    /**
     * Callbacks keep arriving from construction until destroy() removes this listener.
     */
    init {
        // 注册数据监听器
        DeviceDataManager.addDataListener(this)
    }
    private var mServerConfigs: List<RequestConfig>? = null

    /**
     * 网络接口默认参数
     */
    var baseParameters: Map<String, Any?>? = null


    fun setServerConfigs(list: List<RequestConfig>?, startImm: Boolean = true) {
        NBlog.i(TAG, "setServerConfigs urls: ${list?.map { it.url }?.joinToString(", ")}")
        mServerConfigs = list
        // Resetting before starting cancels the old timer and clears the old configs, so a new
        // list never overlaps a pending timed run.
        reset()
        if (startImm) {
            startRequest()
        }
    }

    private var mTimer: Timer? = null

    /**
     * 设置定时请求
     * @param time 延迟时间,单位ms,如果<=0,则不请求
     */
    fun setLoop(time: Long) {
        // The previous timer is cancelled first, so at most one timed run is pending. The task has
        // no period, so setLoop(5000) fires only once, after 5 s.
        mTimer?.cancel()
        mTimer?.purge()
        if (time > 0) {
            mTimer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        // Kotlin picks the one-parameter overload here because it needs no
                        // defaults, so this passes triggerByBle = true and runs only configs with
                        // dependBleData set.
                        startRequest(true)
                    }
                }, time)
            }
        }
    }

    /**
     * @param triggerByBle 当前是否是因为外设数据改变,触发的请求
     */
    fun startRequest(triggerByBle: Boolean = false) = startRequest(false, false, triggerByBle)

    fun startRequest(force: Boolean = false, ignoreNullValue: Boolean = false, triggerByBle: Boolean = false) {
        startRequest(mServerConfigs, force, ignoreNullValue, triggerByBle)
    }

    /**
     * @param ignoreNullValue 是否忽略空值, 如果遇到一个非法值, 是否忽略掉, 继续执行
     * @param triggerByBle 是否只请求配置了BLE依赖的数据
     */
    fun startRequest(requestConfigs: List<RequestConfig>?, force: Boolean = false, ignoreNullValue: Boolean = false, triggerByBle: Boolean = false) {
        // All configs run one after another inside a single coroutine, in list order.
        GlobalScope.launch(Dispatchers.IO) {
            requestConfigs?.forEachIndexed { index, requestConfig ->
                val ignoreNull = requestConfig.ignoreNullValue ?: ignoreNullValue
                if (triggerByBle) {
                    // 只触发BLE依赖的请求
                    if (requestConfig.dependBleData) {
                        requestConfig.requestCacheException(config, deviceTag, baseParameters, force, ignoreNull, toastError = toastError)
                    }
                } else {
                    requestConfig.requestCacheException(config, deviceTag, baseParameters, force, ignoreNull, toastError = toastError)
                }
            }
        }
    }

    fun reset() {
        // A time of 0 only cancels the timer and schedules nothing.
        setLoop(0)
        mServerConfigs?.forEach {
            it.reset()

            DeviceDataManager.getDataMap(deviceTag)

            it.requestParams?.forEach { }
        }
    }

    fun destroy() {
        reset()
        DeviceDataManager.removeListener(this)
    }

    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        // This resolves to the same one-parameter overload, so any tag or key refreshes only the
        // BLE-dependent configs.
        startRequest(true)
    }

    companion object {
        private const val TAG = "RequestController"
    }
}
