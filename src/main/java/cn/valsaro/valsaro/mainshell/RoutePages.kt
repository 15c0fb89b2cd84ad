/*
 * Defines the native route pages that NBApplication registers with NativeRouterParser, each keyed
 * by its path. loginByOtherDevice logs the account out. openDeviceMain records the route and emits
 * a tab-switch event. openDeviceInfo opens DynamicDeviceInfoActivity from the current activity.
 */
package cn.valsaro.valsaro.mainshell

import android.content.Context
import android.os.Bundle

import cn.valsaro.account.AccountApplication
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.device.dynamic.sub.DynamicDeviceInfoActivity
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.IDeviceEvent
import cn.valsaro.device.util.SwitchTabEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

enum class RoutePages(internal val _path: String) : NBRouterManager.Page {

	Logout("loginByOtherDevice") {
		override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any {
			AccountApplication.getInstance().logout()
			return Unit
		}
	},

	OpenDeviceMain("openDeviceMain") {
		override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any {
			// Launched on a new Main-dispatcher scope, so navigate returns true before the event
			// is emitted.
			CoroutineScope(Dispatchers.Main).launch {
				try {
					// Null parameters become JSONObject(""), which throws a JSONException. The
					// catch records an error entry, and no tab event is emitted.
					TopGuideConfigRepository.trackRouteSwitchTabEvent(_path, JSONObject(parameters ?: ""))
					// switch tab
					parameters?.apply {
						// For example, {"from_rn":"Shop","tab":1} is sent as
						// {"parameters":{"from_rn":"Shop","tab":1}}; any other string is sent
						// unchanged.
						val fromShop = kotlin.runCatching { JSONObject(this).optString("from_rn") == "Shop" }.getOrDefault(false)
						// from_rn=Shop 的参数需要包一层 parameters
						val realParams: String = if (fromShop) "{\"parameters\":${this}}" else this
						EventFlow.emit(SwitchTabEvent(realParams) as IDeviceEvent)
					}
				} catch (e: JSONException) {
					TopGuideConfigRepository.trackRouteSwitchTabEvent(_path, JSONObject().put("error", e.toString()))
				}
			}
			return true
		}
	},

	OpenDeviceInfo("openDeviceInfo") {
		override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any {
			// Null parameters do nothing. A missing wnumber becomes "" and a missing vehicleType
			// becomes 0, and a malformed string's JSONException propagates to the caller.
			parameters?.also {
				JSONObject(it).also {
					val wnumber = it.optString("wnumber")
					val vehicleType = it.optInt("vehicleType")
					AppManager.currentActivity()?.also {
						DynamicDeviceInfoActivity.open(it, vehicleType, wnumber)
					}
				}
			}
			return true
		}
	};

	override fun getPath(): String = _path
}
