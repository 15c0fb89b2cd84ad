/*
 * Maps each method name that a web page calls on the native side to a handler. The handler reads
 * app, account, device or system state and answers with a JavaScript call string of the form
 * name(argument). Synchronous handlers return that string. Asynchronous ones return null and later
 * pass the string, or a bare numeric code, to the JsInterfaceCallback, usually switching to the
 * main thread first. NotSupport is the one constant that overrides the four-argument overload;
 * every other constant overrides the three-argument one. Handlers that need account or device data
 * fetch a provider from ProviderManager by route path and cast it with as, which throws if the
 * registered object is not of that type.
 */
package cn.valsaro.support.web

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.location.NBLocationManager
import cn.valsaro.support.business.getLocationPermissionBean
import cn.valsaro.support.business.WxMiniProgram
import cn.valsaro.support.invite.InviteManager
import cn.valsaro.tools.NetworkType
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.IntentUtils
import cn.valsaro.tools.util.getNetworkType

import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * methodName is the name the page uses, and every reply except NotSupport's is addressed to it. It
 * need not match the constant name: InviteConfig answers getTestDriveSwitch, and OpenSystemSetPage
 * keeps its leading capital.
 */
enum class JsFunction(val methodName: String) {
    ShareScreenImg("handleScreenImg") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            // Hands the raw params string to handleScreenImg and sends no script back.
            handleScreenImg(context, params)
            return null
        }
    },
    ShareURL("shareURL") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            shareURL(context, params)
            return null
        }
    },
    SyncToken("syncToken") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
            val token = accountProvider.getToken()
            // The token goes inside double quotes so the page receives a string argument, e.g.
            // syncToken("abc"). A null token shows up as the text null between the quotes.
            return "${methodName}(\"$token\")"
        }
    },
    GetAuthStatus("getAuthStatus") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            // params must deserialize into an object with code and desc; only code 401903 starts a
            // token refresh.
            val tokenAuthMode = Gson().fromJson(params, TokenAuthMode::class.java)
            if (tokenAuthMode.code == 401903) {
                val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
                // A reply comes only when the refresh yields a non-null result: the bare code 2 is
                // then passed on the main thread. A null result leaves the page without any
                // callback.
                accountProvider.refreshAccessToken {
                    if (it != null) GlobalScope.launch(Dispatchers.Main) {
                        callback?.onJsMethodCallback(2)
                    }
                }
                return null
            } else {
                // Any other code only shows desc as a toast; the page gets nothing back.
                ToastUtils.showToast(context, tokenAuthMode.desc, false)
                return null
            }
        }
    },
    CloseWebView("closeWebView") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            val currentActivity = AppManager.currentActivity();
            // The page is finished only when the foreground activity is a WebActivity; otherwise
            // the call does nothing.
            if (currentActivity is WebActivity) {
                AppManager.finishActivity(currentActivity.javaClass)
            }
            return null;
        }
    },
    LogOut("signOut") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
            accountProvider.logout()
            return null;
        }
    },
    GetVehicleData("getVehicleData") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            val currentDeviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
            // JSONObject.put with a null value removes the key. So a provider getter returning
            // null leaves that field out of the object instead of sending null.
            val currentVehicleInfo = JSONObject()
            currentVehicleInfo.put("vehicle_type", currentDeviceProvider.getCurrentVehicleType())
            currentVehicleInfo.put("vehicle_sn", currentDeviceProvider.getCurrentDeviceSN())
            currentVehicleInfo.put("v6_light_img_url", currentDeviceProvider.getCurrentVehicleImage())
            currentVehicleInfo.put("v6_dark_img_url", currentDeviceProvider.getCurrentVehicleDarkImage())
            // The JSONObject's text is placed directly in the call, so the page receives an object
            // literal, not a string.
            return "${methodName}($currentVehicleInfo)"
        }
    },
    GetPassportSign("getPassportSign") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            val jsonObject = Gson().fromJson(params, JsonObject::class.java)
            val uri = jsonObject["url"].asString
            // The arguments object is read under the key parmas, spelled exactly as here. Its
            // values are converted with asString, so a nested object or a JSON null among them
            // throws.
            val argsJson = jsonObject.getAsJsonObject("parmas")
            val args = mutableMapOf<String, String?>()
            argsJson.entrySet().forEach {
                args[it.key] = it.value.asString
            }
            val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
            val headers = accountProvider.generatePassportHeaders(uri, args)
            val headersJson = JSONObject(headers)

            return "${methodName}($headersJson)"
        }
    },
    ReverseValidationSuc("reverseValidationSuc") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            // The web page is finished before params are parsed, so it is closed even if reading
            // code below throws.
            AppManager.finishActivity(WebActivity::class.java)
            val jsonObject = Gson().fromJson(params, JsonObject::class.java)
            val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
            val code = jsonObject["code"].asString
            accountProvider.onReverseVerifyResult(context, code)
            return null;
        }
    },
    BehaviorVerify("behaviorVerify") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            val jsonObject = Gson().fromJson(params, JsonObject::class.java)
            val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
            val account = jsonObject["account"].asString
            // The result arrives through a callback. A null reverseResult is sent as an empty
            // validaCode, so the page always sees both fields.
            accountProvider.showValidateView(context, account) { code, reverseResult ->
                val resultJson = JSONObject()
                resultJson.put("code", code)
                resultJson.put("validaCode", reverseResult ?: "")
                (context as? FragmentActivity)?.lifecycleScope?.launch(Dispatchers.Main) {
                    callback?.onJsMethodCallback(1, "${methodName}($resultJson)")
                }
            }
            return null;
        }
    },
    GetFirmwareLogParam("getFirmwareLogParam") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            (context as? FragmentActivity)?.lifecycleScope?.launch(Dispatchers.Main) {
                val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
                val json = deviceProvider.getFirmwareLogParam()
                callback?.onJsMethodCallback(1, "${methodName}($json)")
            }
            return null
        }
    },
    GetLocation("getLocation") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            // Builds {code, msg, location:{longitude, latitude}}. Because put with null drops a
            // key, a failure reply carries an empty location object, e.g.
            // {"code":0,"msg":…,"location":{}}.
            val processData: (code: Int, msg: String, longitude: Double?, latitude: Double?) -> Unit =
                { code: Int, msg: String, longitude: Double?, latitude: Double? ->
                    val resultJson = JSONObject()
                    resultJson.put("code", code)
                    resultJson.put("msg", msg)

                    val locationJson = JSONObject()
                    locationJson.put("longitude", longitude)
                    locationJson.put("latitude", latitude)
                    resultJson.put("location", locationJson)
                    callback?.onJsMethodCallback(1, "${methodName}($resultJson)")
                }

            // Failures use code 0 and success uses code 1; both go through processData, so the
            // reply shape is the same.
            val processFail = { msg: String -> processData(0, msg, null, null) }
            val processSuc = { longitude: Double?, latitude: Double? -> processData(1, "成功", longitude, latitude) }
            // Without a FragmentActivity there is nowhere to show the permission dialog, so the
            // page is told about the failure at once.
            val activity = context as? FragmentActivity ?: kotlin.run {
                processFail("RootActivity被销毁")
                return null
            }
            // 单次定位，拿到结果后即停止
            var mLocationManager: NBLocationManager? = null
            val stopLocation = {
                mLocationManager?.stop()
            }
            // The first lambda runs once permission is granted and starts location. The other two
            // report a failure, each with its own message.
            val bean = getLocationPermissionBean(NbPermission.PERMISSION_LOCATION_ORDER, {
                val mapClient = NBMap.mapClient;
                // If NBMap.mapClient is null, no manager is set, nothing starts, and the page
                // never gets a reply.
                mLocationManager = mapClient?.locationManager
                mLocationManager?.setDelegate(object : NBLocationChangeListener {
                    override fun onLocationChanged(
                        oldLocation: NBLocation,
                        newLocation: NBLocation
                    ) {
                        // errorCode 0 counts as a fix. Either way the first update ends the
                        // request, because stopLocation runs right after the reply.
                        if (newLocation.errorCode == 0) {
                            processSuc(newLocation.longitude, newLocation.latitude)
                        } else {
                            processFail("定位失败")
                        }
                        stopLocation.invoke()
                    }
                })
                mLocationManager?.start()
            }, {
                processFail("权限弹窗被取消")
            }, {
                processFail("权限弹窗被拒绝")
            })
            // The dialog is shown from a main-thread coroutine bound to the activity's lifecycle.
            // handleJs returns null at once, and the answer arrives later through the callback.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                NbPermission.showNbPermissionDialog(activity, bean)
            }
            return null
        }
    },
    GetNetworkStatus("getNetworkStatus") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            val networkType = getNetworkType(context)
            // WiFi maps to wifi, the four cellular generations map to wwan, and every other type,
            // unknown included, reports notReachable.
            val networkStatus = when (networkType) {
                NetworkType.NETWORK_WIFI -> "wifi"
                NetworkType.NETWORK_2G,
                NetworkType.NETWORK_3G,
                NetworkType.NETWORK_4G,
                NetworkType.NETWORK_5G -> "wwan"
                else -> "notReachable"
            }
            val resultJson = JSONObject()
            resultJson.put("networkStatus", networkStatus)
            return "${methodName}($resultJson)"
        }
    },
    GetAppParams("getAppParams") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            // A null params string yields null and no reply. Otherwise params must hold a keys
            // array.
            params?.let {
                val jsonObject = Gson().fromJson(params, JsonObject::class.java)
                val strArray = jsonObject.get("keys").asJsonArray
                val keysJsonArray = JSONArray(strArray.toString())
                val result = JSONObject()
                val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
                (0 until keysJsonArray.length()).forEach {
                    val param = keysJsonArray.getString(it)
                    // Only phone and app_version are recognised; other keys are skipped silently.
                    // For example, keys ["phone","foo"] give {"phone":…} with no error.
                    when (param) {
                        "phone" -> {
                            result.put(param, accountProvider.getPhone())
                        }
                        "app_version" -> {
                            // The version code is sent as a string, not a number.
                            result.put(param, AppUtils.getVersionCode(context).toString())
                        }
                    }
                }
                return "${methodName}($result)"
            }
            return null
        }
    },
    GetAppParamsV2("getAppParamsV2") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            params?.let {
                val jsonObject = Gson().fromJson(params, JsonObject::class.java)
                val strArray = jsonObject.get("keys").asJsonArray
                val keysJsonArray = JSONArray(strArray.toString())
                val result = JSONObject()
                val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
                // The reply starts as success, with code 200 and an empty message, and collected
                // values go into a separate data object.
                result.put("code", 200)
                result.put("message", "")
                val dataJson = JSONObject()
                for (i: Int in 0 until keysJsonArray.length()) {
                    val param = keysJsonArray.getString(i);
                    when (param) {
                        "app_version" -> {
                            dataJson.put(param, AppUtils.getVersionCode(context).toString())
                        }
                        "uid" -> {
                            dataJson.put(param, accountProvider.getUID())
                        }
                        "phone" -> {
                            dataJson.put(param, accountProvider.getPhone())
                        }
                        "androidStatusBarHeight" -> {
                            dataJson.put(param, DisplayUtils.getStatusBarHeight(context))
                        }
                        "language" -> {
                            dataJson.put(param, LanguageManager.getInstance().getAppLanguage())
                        }
                        "isOpenNotify" -> {
                            dataJson.put(param, AppUtils.isNotifySettingsOpen(context))
                        }
                        "deviceId" -> {
                            dataJson.put(param, AppRegister.getDeviceId())
                        }
                        "is_dark" -> {
                            // Dark mode is sent as 1 or 0 rather than a boolean.
                            dataJson.put(param, if (context.isDarkMode()) 1 else 0)
                        }
                        else -> {
                            result.put("code", 401)
                            result.put("message", "${param}参数目前还不支持")
                            break
                        }
                    }
                }
                // data is attached only when every key was recognised, so a 401 reply never
                // carries partial results.
                if (result.optInt("code") == 200) {
                    result.put("data", dataJson)
                }
                return "${methodName}($result)"
            }
            return null
        }
    },
    OpenSystemSetPage("OpenSystemSetPage") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            val result = JSONObject()
            // Only the type NOTICE is handled. Any other value, including a missing type (read as
            // an empty string), gets a 401 naming it.
            val type = JSONObject(params).optString("type")
            if (type == "NOTICE") {
                // Success is recorded before the settings screen is opened; the reply does not
                // depend on how goNotificationSettings turns out.
                result.put("code", 200)
                result.put("message", "跳转成功")
                IntentUtils.goNotificationSettings(context)
            } else {
                result.put("code", 401)
                result.put("message", "${type}参数目前还不支持")
            }
            return "${methodName}($result)"
        }
    },
    InviteConfig("getTestDriveSwitch") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            // The config value is placed in the call through its string form, after switching to
            // the main thread, and handleJs itself returns null.
            InviteManager.getInviteConfig {
                GlobalScope.launch(Dispatchers.Main) {
                    callback?.onJsMethodCallback(1, "${methodName}($it)")
                }
            }
            return null;
        }
    },
    OpenWxProgram("openWxProgram") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            // If the WeChat package com.tencent.mm is not installed, the call answers result 1000
            // and does not read params.
            if (!AppUtils.isApkInstalled(
                    context,
                    "com.tencent.mm"
                )
            ) {
                val res = JSONObject()
                res.put("result", 1000)
                return "${methodName}($res)"
            }
            val jsonObject: JSONObject = JSONObject(params)
            val userName = jsonObject.optString("userName")
            // path defaults to empty and miniprogramType to 0 when absent. userName and extData
            // become empty strings.
            val path = jsonObject.optString("path", "")
            val miniprogramType = jsonObject.optInt("miniprogramType")
            val extData = jsonObject.optString("extData")
            val openWxProgram = WxMiniProgram.openWxProgram(context, userName, path, miniprogramType, extData)
            val res = JSONObject()
            // result 0 means openWxProgram returned true; 2000 means it returned false.
            res.put("result", if (openWxProgram) 0 else 2000)
            return "${methodName}($res)"
        }
    },
    CloseNativeLoading("closeNativeLoading") {
        override fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
            // Sends only the bare code 3, with no script. It runs on the calling thread, without a
            // coroutine.
            callback?.onJsMethodCallback(3)
            return null;
        }
    },
    /**
     * The empty methodName keeps this fallback from matching a real method name. Its reply is
     * addressed to the name the page actually called, with code 400.
     */
    NotSupport("") {
        override fun handleJs(
            context: Context,
            params: String?,
            callback: JsInterfaceCallback?,
            originalMethodName: String
        ): String? {
            val resultJson = JSONObject()
            resultJson.put("code", 400)
            resultJson.put("message", "${originalMethodName}当前方法客户端不支持")
            return "${originalMethodName}($resultJson)"
        }
    };

    /**
     * Default handler that returns null. A constant that overrides only the other overload does
     * nothing when reached through this one.
     */
    open fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?): String? {
        return null
    }

    /**
     * The overload that also receives the name the page called. Only NotSupport overrides it, so
     * for every other constant it returns null without running their logic.
     */
    open fun handleJs(context: Context, params: String?, callback: JsInterfaceCallback?, originalMethodName: String): String? {
        return null
    }
}
