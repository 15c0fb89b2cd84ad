/*
 * Exposes native account, moments, device, tracking, unit and language features to React Native.
 * Each method takes its input as a JSON string or a ReadableMap, looks up a provider by route path
 * through ProviderManager, casts it to the expected interface and passes the parsed values on.
 * Results go back as WritableMaps through a Callback or a Promise, and several methods only
 * forward to a provider and never invoke their callback. Work runs on the calling thread, with two
 * exceptions: editUserInfo calls the provider on Dispatchers.Default and answers on Main, and
 * changeMetricUnit parses and sets the unit in a coroutine on Main. The only state between calls
 * is reactContext, and release does nothing.
 */
package cn.valsaro.react.modules

import android.util.Log

import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.bugreport.BugReport
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.MomentsProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.react.bean.RNLanguage
import cn.valsaro.tools.util.FileUtils

import com.apkfuns.logutils.LogUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "BusinessModule"

/**
 * 业务相关功能
 */
class BusinessModule(override var reactContext: ReactApplicationContext) :
    NBNativeModule {

    /**
     * 点赞报备
     */
    @Throws(JSONException::class)
    fun addPraise(params: String, callback: Callback) {
        // A malformed params string throws JSONException, as @Throws declares. Missing keys fall
        // back to false for optBoolean and an empty string for optString, so a bare {} still
        // reaches the provider.
        val jsonObject = JSONObject(params)
        val isPraise = jsonObject.optBoolean("isPraise")
        val circleId = jsonObject.optString("circle_id")
        // The `as` cast throws if the object registered at this path is not a MomentsProvider.
        // Every provider lookup in this class relies on the same kind of cast.
        val provider =
            ProviderManager.getProvider("/moments/provider") as MomentsProvider
        provider.addPraise(reactContext, isPraise, circleId)
    }

    /**
     * share 分享
     * 分享回调可能会收到多次，重复 invoke 同一个 callback 抛出的异常会被上报
     */
    fun momentShare(params: String, callback: Callback) {
        val provider =
            ProviderManager.getProvider("/moments/provider") as MomentsProvider
        // The share lambda captures params so that the bug report names the share request whose
        // result arrived again.
        provider.share(reactContext, params) { result ->
            try {
                callback.invoke(Arguments.fromBundle(result))
            } catch (e: Exception) {
                BugReport.report(Throwable("RN分享回调多次: " + params + " - " + e))
            }
        }
    }

    /**
     * 话题页面
     */
    fun openTopic(params: String, callback: Callback) {
        val provider =
            ProviderManager.getProvider("/moments/provider") as MomentsProvider
        provider.openTopic(reactContext, params)
    }

    /**
     * 关注报备
     */
    @Throws(JSONException::class)
    fun attention(params: String, callback: Callback) {
        Log.d(TAG, "attention: $params")
        val jsonObject = JSONObject(params)
        val uid = jsonObject.optString("uid")
        val isFollowed = jsonObject.optBoolean("isFollowed")
        // optInt gives 0 when status is absent or not numeric, so the provider cannot tell a
        // missing status from an explicit 0.
        val status = jsonObject.optInt("status")
        val provider =
            ProviderManager.getProvider("/moments/provider") as MomentsProvider
        provider.attention(reactContext, uid, isFollowed, status)
    }

    /**
     * 动态评论、删除报备
     */
    @Throws(JSONException::class)
    fun commentCountChange(params: String, callback: Callback) {
        Log.d(TAG, "commentCountChange: $params")
        val jsonObject = JSONObject(params)
        val count = jsonObject.optInt("count")
        val circleId = jsonObject.optString("circle_id")
        val provider =
            ProviderManager.getProvider("/moments/provider") as MomentsProvider
        provider.commentCountChange(reactContext, count, circleId)
    }

    /**
     * 修改/更新 groupid
     */
    @Throws(JSONException::class)
    fun updateGroupId(params: String, callback: Callback) {
        val jsonObject = JSONObject(params)
        // An absent group_id becomes an empty string and is still passed to updateGroupId.
        val group_id = jsonObject.optString("group_id")
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.updateGroupId(group_id)
    }

    /**
     * 用户是否可以修改用户名，昵称
     */
    fun userCanEditUserName(callback: Callback) {
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val result: Boolean = accountProvider.isUsernameModifiable()
        val data = Arguments.createMap()
        data.putBoolean("canEdit", result)
        callback.invoke(data)
    }

    /**
     * 修改用户信息，成功时回调 isSuccess
     */
    fun editUserInfo(params: String, callback: Callback) {
        Log.d(TAG, "editUserInfo: $params")
        // The empty object only gives the variable a value. The catch branch returns, so every
        // path past the try works with the parsed params.
        var paramsJson: JSONObject = JSONObject()
        try {
            // On invalid JSON, the error is logged and JS gets isSuccess false.
            paramsJson = JSONObject(params)
        } catch (e: JSONException) {
            Log.e(TAG, "editUserInfo: invalid params", e)
            callback.invoke(Arguments.createMap().apply { putBoolean("isSuccess", false) })
            return
        }
        // A missing or null type, or a type that is not a JSON object such as a plain string,
        // returns without invoking the callback. The parse-failure branch above does reply, so the
        // two cases differ.
        if (paramsJson.isNull("type")) return
        val type = paramsJson.optJSONObject("type") ?: return
        CoroutineScope(Dispatchers.Default).launch {
            val accountProvider =
                ProviderManager.getProvider("/account/provider/account") as AccountProvider
            // The comparison with true turns a null response, a missing isSuccess or a false
            // isSuccess into false.
            val result = accountProvider.editUserInfo(type)?.optBoolean("isSuccess") == true
            withContext(Dispatchers.Main) {
                // Only success is reported. When result is false the callback is not invoked, so
                // JS receives no reply.
                if (result) callback.invoke(
                    Arguments.createMap()
                        .apply { putBoolean("isSuccess", result) })
            }
        }
    }

    /**
     * get entrance info with type, like Mine
     */
    @Throws(JSONException::class)
    fun getEntranceInfo(params: String, callback: Callback) {
        // Only the type MineModule.Mine produces a reply. An empty or any other type returns
        // without invoking the callback.
        val type = JSONObject(params).optString("type")
        if (!type.isNullOrEmpty()) {
            if (type == "MineModule.Mine") {
                val accountProvider =
                    ProviderManager.getProvider("/account/provider/account") as AccountProvider
                // cacheSize stays 0 when cacheDir is null. The size is sent as a string, so a size
                // of 1048576 arrives in JS as "1048576".
                var cacheSize = 0L
                reactContext.cacheDir?.let {
                    cacheSize = FileUtils.getDirSize(it)
                }
                callback.invoke(Arguments.createMap().apply {
                    putString("sex", accountProvider.getSex())
                    putString("birthday", accountProvider.getBirthday())
                    putString("cacheSize", cacheSize.toString())
                    // isMetric is true only for Unit.METRIC; any other unit reports false.
                    putBoolean("isMetric", UnitManager.getUnit() == cn.valsaro.commonlibs.app.Unit.METRIC)
                    putString("userLanguage", LanguageManager.getInstance().userLanguage())
                })
            }
        }
    }

    /**
     * 清除缓存
     */
    fun clearCache(callback: Callback) {
        // deleteRecursively removes the cache directory itself along with its contents. It returns
        // false if any file could not be deleted, and then the callback is not invoked.
        if (reactContext.cacheDir.deleteRecursively()) {
            callback.invoke()
        }
    }

    /**
     * 修改公/英制
     */
    fun changeMetricUnit(params: String, callback: Callback) {
        GlobalScope.launch(Dispatchers.Main) {
            // Gson maps JSON booleans to Boolean, so only a JSON true for isMetric selects METRIC.
            // A string "true", a missing key or false all select INCH. A malformed params string
            // throws inside the coroutine, not in this method.
            val map: HashMap<String, Any> =
                Gson().fromJson(params, HashMap<String, Any>()::class.java)
            UnitManager.unit =
                if (map["isMetric"] == true) cn.valsaro.commonlibs.app.Unit.METRIC
                else cn.valsaro.commonlibs.app.Unit.INCH
        }
    }

    fun switchLanguage(params: String, callback: Callback) {
        // A null result from toNativeLanguage leaves the current language unchanged. The callback
        // is not invoked on either path.
        val language = Gson().fromJson(params, RNLanguage::class.java).toNativeLanguage()
        if (language != null) {
            LanguageManager.getInstance().switchLanguage(language)
        }
    }

    fun getCountryName(country: String, callback: Callback) {
        // On unparsable input the country code stays empty and is still passed to
        // getCurLanCountryName, so JS gets a reply either way.
        var countryCode = ""
        try {
            countryCode = JSONObject(country).optString("country")
        } catch (e: Exception) {
            LogUtils.e("parameter country is not a valid json object! $country")
        }

        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val countryName = accountProvider.getCurLanCountryName(countryCode)
        callback.invoke(Arguments.createMap().apply {
            putString("country", countryName)
        })
    }

    /**
     * Shared reply shape for checkEnable: a map with the single boolean key result.
     */
    private fun checkEnableCallback(callback: Callback, result: Boolean) {
        callback.invoke(Arguments.createMap().apply {
            putBoolean("result", result)
        })
    }

    /**
     * 根据功能名判断是否可操作
     */
    fun checkEnable(params: String, callback: Callback) {
        // Any exception, such as a parse error or a failed provider cast, falls to onFailure and
        // answers true. So only switchLanguage, while checkTracking is true, gets false.
        runCatching {
            val jsonObject = JSONObject(params)
            if (jsonObject.optString("functionName") == "switchLanguage") {
                val trackProvider =
                    ProviderManager.getProvider("/track/provider") as TrackProvider
                if (trackProvider.checkTracking()) {
                    checkEnableCallback(callback, false)
                    // runCatching's block is inline, so this return exits checkEnable itself. That
                    // skips the true reply below and sends only one answer.
                    return
                }
                checkEnableCallback(callback, true)
            } else {
                checkEnableCallback(callback, true)
            }
        }.onFailure {
            checkEnableCallback(callback, true)
        }
    }

    fun getTabHeightInfo(params: ReadableMap, promise: Promise) {
        val deviceProvider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        // The promise always resolves; the key height carries the provider's top guide layout
        // height unchanged.
        promise.resolve(Arguments.createMap().apply {
            putInt(
                "height", deviceProvider.getTopGuideLayoutHeight()
            )
        })
    }

    /**
     * 获取车辆激活时间（毫秒）
     */
    fun getVehicleActivationInfo(callback: Callback) {
        val deviceProvider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        // The provider time is in seconds and is scaled to milliseconds, so 90 becomes "90000". A
        // missing time is also multiplied and arrives as "-1000". The value is sent as a string.
        val seconds = deviceProvider.getVehicleActivateTime() ?: -1L
        val vehicleActivateTime = seconds * 1000L
        val map = Arguments.createMap()
        map.putString("vehicleActivateTime", vehicleActivateTime.toString())
        callback.invoke(map)
    }

    fun goMemberCenterTab(url: String, callback: Callback) {
        // An empty url returns early, and a url that parse turns into null navigates nowhere. The
        // callback is never invoked in either case.
        if (url.isEmpty()) return
        val parser = NBRouterManager.parse(url)
        parser?.navigate(reactContext, null)
    }

    /**
     * 获取当前车辆 SN 和车型
     */
    fun getVehicleInfo(callback: Callback) {
        val deviceProvider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        val vehicleSN = deviceProvider.getCurrentDeviceSN()
        val vehicle_type = deviceProvider.getCurrentVehicleType()
        val map = Arguments.createMap()
        map.putString("wnumber", vehicleSN)
        // A null vehicle type is sent as null.
        if (vehicle_type != null) map.putInt("vehicle_type", vehicle_type)
        else map.putNull("vehicle_type")
        callback.invoke(map)
    }

    fun getMemberCenterFlagStatus(callback: Callback) {
        val deviceProvider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        val vip_show = deviceProvider.isVipShow()
        val map = Arguments.createMap()
        map.putBoolean("vipShow", vip_show)
        callback.invoke(map)
    }

    /**
     * 判断是否安装指定分享平台
     */
    fun getPlatFormClientInstallStatus(params: ReadableMap, callback: Promise) {
        // Without a platform key the promise resolves with isInstall false rather than rejecting.
        if (!params.hasKey("platform")) {
            val map = Arguments.createMap()
            map.putBoolean("isInstall", false)
            callback.resolve(map)
            return
        }
        val platform = params.optString("platform")
        val momentsProvider =
            ProviderManager.getProvider("/moments/provider") as MomentsProvider
        val isInstall = momentsProvider.isShareClientInstalled(platform)
        val map = Arguments.createMap()
        map.putBoolean("isInstall", isInstall)
        callback.resolve(map)
    }

    /**
     * 获取品牌参数
     */
    fun getBrandInfo(params: ReadableMap, promise: Promise) {
        // A null brand from the provider is sent as -1.
        promise.resolve(Arguments.createMap().apply {
            putInt(
                "brand", (
                    ProviderManager.getProvider("/device/provider") as DeviceProvider
                    ).getBrand() ?: -1
            )

        })
    }

    /**
     * 计划终点
     */
    fun destinationNavigationPage(callback: Callback) {
        val deviceProvider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        // JS is answered each time the provider runs this lambda. The result is cast to
        // NBLocation, so a value of any other type throws.
        deviceProvider.destinationNavigationPage {
            val location = it as NBLocation
            callback.invoke(Arguments.createMap().apply {
                val info = NBLocation.getAddress(location)
                // A null address or poiName is sent as an empty string, while latitude and
                // longitude are passed through as doubles.
                putString("address", info?: "")
                putString("poiName", location.poiName?: "")
                putDouble("latitude", location.latitude)
                putDouble("longitude", location.longitude)
            })
        }
    }

    /**
     * The module holds nothing but reactContext, so there is nothing to free.
     */
    override fun release() {}
}
