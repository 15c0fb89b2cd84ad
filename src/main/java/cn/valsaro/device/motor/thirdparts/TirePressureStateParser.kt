/*
 * Keeps the front and rear tire pressure, temperature and alarm flags for a device, filled from
 * two sources: Bluetooth frames and server responses. init reads the device's "tire_pressure"
 * feature config and must run first, because both update paths return early while extraConfig is
 * null. onResponse decodes the configured fields of each frame and scales the raw numbers.
 * onRequestFinish sets isSupport from the server flag and copies server tire values only while the
 * current device is not connected, storing them as received. Either path invokes the callback
 * registered in init once per update that set anything; reset clears readings and the callback.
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
import cn.valsaro.library.bluetooth.dynamic.config.ServerValueKeyConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TP_FRONT = 1
private const val TP_REAR = 2
private const val FEATURE_TIRE_PRESSURE = "tire_pressure"

/**
 * 轮胎气压解析器
 */
class TirePressureStateParser {


	/**
	 * Front-tire state; written only by onResponse, parseFrontValue and reset, so the setters stay
	 * private.
	 */
	var frontPressureHigh: Boolean = false
		private set
	var frontPressureLow: Boolean = false
		private set
	var frontBatteryLow: Boolean = false
		private set
	var frontTemperatureHigh: Boolean = false
		private set
	/**
	 * Null until a reading arrives; from Bluetooth it holds raw * 0.02, from the server the number
	 * as sent.
	 */
	var frontPressure: Float? = null
		private set
	/**
	 * From Bluetooth this is raw - 40, so a raw 65 becomes 25; from the server the number as sent.
	 */
	var frontTemperature: Float? = null
		private set

	/**
	 * Rear-tire state, mirroring the front fields and written by onResponse, parseRearValue and
	 * reset.
	 */
	var rearPressureHigh: Boolean = false
		private set
	var rearPressureLow: Boolean = false
		private set
	var rearBatteryLow: Boolean = false
		private set
	var rearTemperatureHigh: Boolean = false
		private set
	var rearPressure: Float? = null
		private set
	var rearTemperature: Float? = null
		private set

	/**
	 * Describes where each named value is read from a frame; while it is null neither onResponse
	 * nor onRequestFinish does anything.
	 */
	private var extraConfig: ExtraConfig? = null
	var jumpConfig: JumpConfig? = null
		private set
	private var valueCommand: ValueCommandConfig? = null
	private var serverValue: ServerValueKeyConfig? = null
	/**
	 * Set true only in onRequestFinish, when tp_flag is "1" and tp_list has a first entry; init
	 * and reset only ever set it false.
	 */
	var isSupport: Boolean = false
		private set

	private var stateCallback: (() -> Unit)? = null

	/**
	 * Runs on the main dispatcher and stores the callback before the feature lookup, so the
	 * callback is kept even when the device has no tire_pressure feature; in that case it returns
	 * without notifying.
	 */
	suspend fun init(deviceBean: DeviceBean?,stateCallback: () -> Unit) = withContext(Dispatchers.Main){
		this@TirePressureStateParser.stateCallback = stateCallback
		val configObj = deviceBean?.getFeature("tire_pressure")
		if (configObj == null) {
			isSupport = false
			return@withContext
		}
		// Each section is parsed in its own try block, so one that fails keeps its field as it was
		// and does not stop the remaining sections from loading.
		try {
			val extraJson = configObj.getAsJsonObject("extra")
			extraConfig = Gson().fromJson(extraJson, ExtraConfig::class.java)
		} catch (e: Exception) {
		}
		try {
			val jumpJson = configObj.getAsJsonObject("jump")
			jumpConfig = Gson().fromJson(jumpJson, JumpConfig::class.java)
		} catch (e: Exception) {
		}
		try {
			val valueJson = configObj.getAsJsonObject("value")
			valueCommand = Gson().fromJson(valueJson, ValueCommandConfig::class.java)
		} catch (e: Exception) {
		}
		try {
			val serverJson = configObj.getAsJsonObject("server_value")
			serverValue = Gson().fromJson(serverJson, ServerValueKeyConfig::class.java)
		} catch (e: Exception) {
		}
		// Notifies even though no reading changed, letting the listener read jumpConfig and the
		// other state right after setup.
		stateCallback()
	}

	/**
	 * The parsed configs are kept, so frames are still decoded after reset, but nothing is
	 * notified until init registers a callback again.
	 */
	fun reset() {
		stateCallback = null
		isSupport = false

		frontPressureHigh = false
		frontPressureLow = false
		frontBatteryLow = false
		frontTemperatureHigh = false
		frontPressure = null
		frontTemperature = null

		rearPressureHigh = false
		rearPressureLow = false
		rearBatteryLow = false
		rearTemperatureHigh = false
		rearPressure = null
		rearTemperature = null
	}

	// 通过蓝牙回报的数据解析胎压信息
	fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
		if (null == extraConfig) return  // 不支持解析则忽略
		// Frames lacking a command tag or data are skipped; the tag is only checked for being
		// empty, not for its value.
		val command = frame.command?.tag ?: return
		val data = frame.data ?: return
		if (command.isEmpty()) return
		// Shared by every field below, so the callback fires at most once per frame however many
		// fields were decoded.
		var changed = false

		// A null result leaves the stored value untouched; only a non-null result counts as a
		// change.
		parseExtraBool("frontPressureHigh", frame)?.let {
			frontPressureHigh = it
			changed = true
		}
		parseExtraBool("frontPressureLow", frame)?.let {
			frontPressureLow = it
			changed = true
		}
		parseExtraBool("frontBatteryLow", frame)?.let {
			frontBatteryLow = it
			changed = true
		}
		parseExtraBool("frontTemperatureHigh", frame)?.let {
			frontTemperatureHigh = it
			changed = true
		}
		parseExtraFloat("frontPressure", frame)?.let {
			// Raw value scaled by 0.02, e.g. a raw 125 gives 2.5.
			frontPressure = it * 0.02f
			changed = true
		}
		parseExtraFloat("frontTemperature", frame)?.let {
			// Raw value minus an offset of 40, e.g. a raw 60 gives 20.
			frontTemperature = it - 40
			changed = true
		}

		parseExtraBool("rearPressureHigh", frame)?.let {
			rearPressureHigh = it
			changed = true
		}
		parseExtraBool("rearPressureLow", frame)?.let {
			rearPressureLow = it
			changed = true
		}
		parseExtraBool("rearBatteryLow", frame)?.let {
			rearBatteryLow = it
			changed = true
		}
		parseExtraBool("rearTemperatureHigh", frame)?.let {
			rearTemperatureHigh = it
			changed = true
		}
		parseExtraFloat("rearPressure", frame)?.let {
			rearPressure = it * 0.02f
			changed = true
		}
		parseExtraFloat("rearTemperature", frame)?.let {
			rearTemperature = it - 40
			changed = true
		}

		if (changed) stateCallback?.invoke()
	}

	// 通过 Server 的请求解析胎压信息
	suspend fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
		// Failed requests are ignored, and so is everything while extraConfig is null, even the
		// tp_flag support check.
		if (!config.requestSuccess) return
		if (null == extraConfig) return
		withContext(Dispatchers.Main) {
			var refresh = false

			// A response without tp_flag leaves isSupport as it was; with it, support needs both
			// the flag "1" and a first tp_list entry.
			val hasValue = config.response?.value("tp_list[0]") != null
			config.response?.value("tp_flag")?.let {
				isSupport = it == "1" && hasValue
				refresh = true
			}
			// 设备未连接时才使用服务端的胎压数据
			if (!DeviceManager.isCurrentDeviceConnect()){
			// Only the first two tp_list entries are read; tp_position 1 fills the front fields, 2
			// the rear, any other value is skipped.
			for (i in 0 until 2) {
				val tpId = config.response?.value("tp_list[$i].tp_position")
				when (tpId) {
					1 -> { // 前胎
						// refresh is set once a matching position is found, whether or not the
						// entry had any field to copy.
						parseFrontValue(config, i)
						refresh = true
					}

					2 -> { // 后胎
						parseRearValue(config, i)
						refresh = true
					}

					else -> continue
				}
				}
			}
			// 上报多次，仅刷新一次
			if (refresh) {
				Log.d("TirePressureParser", "onRequestFinish isSupport=$isSupport \n-front-$frontPressure $frontPressureHigh $frontPressureLow--$frontTemperature $frontTemperatureHigh\n-rear-$rearPressure $rearPressureHigh $rearPressureLow--$rearTemperature $rearTemperatureHigh")
				stateCallback?.invoke()
			}
		}
	}

	/**
	 * Flags become true only when the value equals the string "1"; pressure and temperature are
	 * taken only when they are Numbers and stored without the Bluetooth scaling. Returns whether
	 * any field was set.
	 */
	private suspend fun parseFrontValue(config: RequestConfig, i: Int): Boolean {
		var changed = false
		config.response?.value("tp_list[$i].tp_state.tp_high")?.let {
			frontPressureHigh = (it == "1")
			changed = true
		}
		config.response?.value("tp_list[$i].tp_state.tp_low")?.let {
			frontPressureLow = (it == "1")
			changed = true
		}
		config.response?.value("tp_list[$i].tp_state.battery_voltage_low")?.let {
			frontBatteryLow = (it == "1")
			changed = true
		}
		config.response?.value("tp_list[$i].tp_state.temperature_high")?.let {
			frontTemperatureHigh = (it == "1")
			changed = true
		}

		config.response?.value("tp_list[$i].tire_pressure")?.let {
			if (it is Number) {
				frontPressure = it.toFloat()
				changed = true
			}
		}
		config.response?.value("tp_list[$i].tp_temperature")?.let {
			if (it is Number) {
				frontTemperature = it.toFloat()
				changed = true
			}
		}
		return changed
	}

	/**
	 * Same rules as parseFrontValue, applied to entry i and written into the rear fields.
	 */
	private suspend fun parseRearValue(config: RequestConfig, i: Int): Boolean {
		var changed = false
		config.response?.value("tp_list[$i].tp_state.tp_high")?.let {
			rearPressureHigh = (it == "1")
			changed = true
		}
		config.response?.value("tp_list[$i].tp_state.tp_low")?.let {
			rearPressureLow = (it == "1")
			changed = true
		}
		config.response?.value("tp_list[$i].tp_state.battery_voltage_low")?.let {
			rearBatteryLow = (it == "1")
			changed = true
		}
		config.response?.value("tp_list[$i].tp_state.temperature_high")?.let {
			rearTemperatureHigh = (it == "1")
			changed = true
		}
		config.response?.value("tp_list[$i].tire_pressure")?.let {
			if (it is Number) {
				rearPressure = it.toFloat()
				changed = true
			}
		}
		config.response?.value("tp_list[$i].tp_temperature")?.let {
			if (it is Number) {
				rearTemperature = it.toFloat()
				changed = true
			}
		}
		return changed
	}

	/**
	 * Looks up the layout for the key in extraConfig and hands it with the frame to the shared
	 * parseFloat; a null extraConfig passes a null layout on.
	 */
	private fun parseExtraFloat(extraValueKey: String, frame: NbFrame): Float? {
		val extra = extraConfig?.getExtraValue(extraValueKey)
		return parseFloat(extra, frame)
	}

	/**
	 * Boolean counterpart of parseExtraFloat, resolving the key through extraConfig before calling
	 * the shared parseBool.
	 */
	private fun parseExtraBool(extraValueKey: String, frame: NbFrame): Boolean? {
		val extra = extraConfig?.getExtraValue(extraValueKey)
		return parseBool(extra, frame)
	}
}
