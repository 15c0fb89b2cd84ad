/*
 * Bridges React Native JS calls to native features. JS calls a method either with a ReadableMap
 * and a Promise, or with a JSON string and a Callback, and gets its answer back through that same
 * object as a WritableMap. Many methods look up a provider by route string from ProviderManager
 * (account, device, moments, track, react, album, carlink), forward the request, and reshape the
 * provider's reply for JS. Slow work is moved onto coroutines (GlobalScope, an activity's
 * lifecycleScope, or a new CoroutineScope) or onto helper tasks that receive this module. The
 * module also encrypts request bodies and decrypts responses, keeps a private key-value store in
 * SharedPreferences, and launches share, album and crop pickers. The companion holds a map of
 * load-time listeners keyed by identifier, shared by every instance.
 */
package cn.valsaro.react.modules

import kotlin.jvm.internal.Ref
import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.wifi.ScanResult
import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.NbNotifyManager
import cn.valsaro.commonlibs.analytics.ApmSupProxy
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.BodyParametersProvider
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbServerHeaders
import cn.valsaro.commonlibs.nbnet.encodeResponseHeader
import cn.valsaro.commonlibs.nbnet.encryptVersionHeader
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.AlbumProvider
import cn.valsaro.commonlibs.route.CarLinkProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.MomentsProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.network.utils.WifiNetwork
import cn.valsaro.library.cloudstorage.DefaultFileNameGenerator
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbdebug.NbDebug
import cn.valsaro.library.network.encrypt.netease.NeteaseDecrypt
import cn.valsaro.react.NBReactActivity
import cn.valsaro.react.R
import cn.valsaro.react.ReactDebugConfig
import cn.valsaro.react.activity.ContractsResultReceiver
import cn.valsaro.react.bean.SelectAlbumParameter
import cn.valsaro.react.bean.SelectVehicleImageParameter
import cn.valsaro.react.modules.helper.AlbumHelper
import cn.valsaro.react.reactActivityMap
import cn.valsaro.react.router.NativeRouterHelper
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.support.business.WxMiniProgram
import cn.valsaro.support.business.getLocationPermissionBean
import cn.valsaro.support.share.ShareBuilder
import cn.valsaro.support.share.ShareManager
import cn.valsaro.support.share.SharePlatform
import cn.valsaro.support.upgrade.UpgradeService
import cn.valsaro.support.web.ImageShareModel
import cn.valsaro.support.web.ShareType
import cn.valsaro.tools.NetworkType
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DeviceUtils
import cn.valsaro.tools.util.EncryptionUtils
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.IntentUtils
import cn.valsaro.tools.util.TAG
import cn.valsaro.tools.util.UriUtils
import cn.valsaro.tools.util.getNetworkType
import cn.valsaro.tools.util.readAssetFile

import com.apkfuns.logutils.LogUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valsaro.library.wifip2p.WifiP2PClient
import com.valsaro.logger.NBlog

import java.io.File

import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements NBNativeModule around the React application context passed in. reactContext serves as
 * the Android Context for resources, preferences and intents, and also reaches the JS device event
 * emitter.
 */
class CommonModule(override var reactContext: ReactApplicationContext) : NBNativeModule {
    companion object {
        private const val EDIT_NAME_FILE = "device_ui_edit_name"
        private const val EDIT_NAME_MODULE_NAME = "UnbindDevice"
        /**
         * Compared as a string against the provider's reply code in selfAuthRandomCode,
         * sendCodeToPhone and updatePhoneWithCode. On a match, desc is replaced by the localized
         * verify_code_limit text instead of the server's desc.
         */
        const val ERROR_CODE_LIMIT = "90039"
        private const val RGB565_TRANSFORM_SANDBOX_SUBDIR = "rgb565_transform"

        /**
         * Lives in the companion, so every CommonModule instance sees the same map. Adding the
         * same identifier again replaces the earlier callback, so only the latest one is kept.
         */
        internal val loadTimeListeners = mutableMapOf<String, RNLoadTimeCallback>()
        fun addRNLoadTimeCallback(identifier: String, callback: RNLoadTimeCallback) {
            loadTimeListeners[identifier] = callback
        }

        /**
         * Removing an identifier that was never added leaves the map unchanged.
         */
        fun removeRNLoadTimeCallback(identifier: String) {
            loadTimeListeners.remove(identifier)
        }
    }

    /**
     * Cache for the map approval numbers. getNativeData fills it on the first mapApprovalNumber
     * request and reuses it afterwards. If the map client is absent or returns null, it stays null
     * and the lookup is tried again on the next request.
     */
    private var approvalNumbers: Array<String>? = null

    /**
     * The provider is looked up only when first used. release() reads this field, so a release
     * with no earlier use still does the lookup. Several methods below fetch the account provider
     * again locally instead of using this field.
     */
    private val accountProvider: AccountProvider by lazy { ProviderManager.getProvider("/account/provider/account") as AccountProvider }

    /**
     * Preferred header key. encodeRequest also accepts the underscore spelling from JS, but always
     * writes the outgoing header under this key.
     */
    private val RN_VERSION_HEADER = "RN-Version"

    /**
     * Disposes the account provider's subscriptions when the module is released.
     */
    override fun release() {
        accountProvider.disposeSubscriptions()
    }

    /**
     * An unparseable url resolves an empty map instead of rejecting. navigate may return any
     * value: only a non-empty Bundle is converted. A null, a non-Bundle or an empty Bundle all
     * give JS an empty map.
     */
    fun openProtocol(map: ReadableMap, promise: Promise) {
        Log.d(TAG, "openProtocol: $map")
        val url = map.optString("url")
        val router = NBRouterManager.parse(url) ?: run {
            promise.resolve(Arguments.createMap())
            return
        }
        val result = router.navigate(reactContext, null)
        if (result is Bundle && !result.isEmpty) {
            promise.resolve(Arguments.fromBundle(result))
        } else {
            promise.resolve(Arguments.createMap())
        }
    }

    fun encodeRequest(map: ReadableMap, promise: Promise) {
        val data = map.optString("data")
        // Reads RN-Version first, falls back to the RN_Version key, and uses "1" when neither key
        // is present.
        val rnVersion =
            map.optString(if (map.hasKey(RN_VERSION_HEADER)) RN_VERSION_HEADER else "RN_Version", "1")
        // data must be the text of a JSON object. Otherwise the JSONObject constructor throws
        // here, before the promise is touched.
        val param = JSONObject(data)
        // Common body parameters are merged over the fields sent by JS and overwrite keys with the
        // same name. language is the exception, so a language chosen by JS survives the merge.
        for ((key, value) in BodyParametersProvider.getInstance().parameters()) {
            if (key != "language") {
                param.put(key, value)
            }
        }
        // The account and device fields below are written after the merge, so they override both
        // the JS and the common values. client_ver and current_version carry the same version
        // code.
        param.put("uid", (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID())
        param.put("client_ver", AppUtils.getVersionCode(reactContext).toString())
        param.put("current_version", AppUtils.getVersionCode(reactContext).toString())
        param.put("platform_ver", DeviceUtils.getSystemVersion())
        param.put("platform", "android")
        // language is only a fallback: it is filled from LanguageManager when JS and the merge
        // left it missing or empty. lang, by contrast, is always overwritten with the current
        // language.
        val language = param.optString("language")
        if (language.isNullOrEmpty()) {
            param.put("language", LanguageManager.getInstance().currentLanguageString)
        }
        param.put("lang", LanguageManager.getInstance().currentLanguageString)
        param.put("device_id", AppRegister.getDeviceId())
        param.put("regionx", NbHttpClient.getInstance().currentServerRegion.name)
        // The whole parameter object is encrypted into one body string. JS sends that string
        // unchanged, together with the headers assembled below.
        val body = NeteaseDecrypt.instance().encryptContent(param)
        val resultMap = WritableNativeMap()
        resultMap.putString("body", body)
        val headers = WritableNativeMap()
        // Fixed headers go in first, then the encryption-version and response-encoding pairs, the
        // RN version, and last the common server headers. A later put under an existing name
        // replaces the earlier value, so a common header can override any of the ones before it.
        headers.putString("Content-Type", "text/html")
        headers.putString("Accept", "application/json")
        headers.putPair(encryptVersionHeader())
        headers.putPair(encodeResponseHeader())
        headers.putString(RN_VERSION_HEADER, rnVersion)
        headers.putMapEntries(NbServerHeaders.getCommonHeaders())
        resultMap.putMap("headers", headers)
        promise.resolve(resultMap)
    }

    /**
     * Writes one header given as a Pair of name and value.
     */
    private fun WritableNativeMap.putPair(pair: Pair<String, String>) {
        this.putString(pair.first, pair.second)
    }

    /**
     * Copies every entry of the string map into this map, replacing any value already stored under
     * the same key.
     */
    private fun WritableNativeMap.putMapEntries(map: Map<String, String>) {
        for (entry in map) {
            putString(entry.key, entry.value)
        }
    }

    /**
     * If decryption yields null or empty text, the original data is returned unchanged, so a plain
     * response passes straight through. Any Throwable thrown during decryption rejects the
     * promise.
     */
    fun decodeResponse(map: ReadableMap, promise: Promise) {
        try {
            val data = map.optString("data")
            var result = NeteaseDecrypt.instance().decrypt(data)
            if (result.isNullOrEmpty()) {
                result = data
            }
            val resultMap = WritableNativeMap()
            resultMap.putString("response", result)
            promise.resolve(resultMap)
        } catch (e: Throwable) {
            promise.reject(e)
        }
    }

    /**
     * Finishes the React activity registered under identifier in reactActivityMap. An identifier
     * with no entry makes the call do nothing.
     */
    fun exitApp(map: ReadableMap, promise: Promise) {
        Log.d(TAG, "exitApp: $map")
        val identifier = map.getString("identifier")
        val activity = reactActivityMap[identifier] ?: return
        activity.finish()
    }

    fun goBack(map: ReadableMap, promise: Promise) {
        // Only page "detail" goes back through the device provider. Any other value, including an
        // absent one, finishes the current activity if there is one.
        val page = map.optString("page")
        if (page == "detail") {
            val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
            deviceProvider.backToDeviceDetail()
        } else {
            AppManager.currentActivity()?.finish()
        }
    }

    /**
     * First binds the device and enters its detail view, then pops activities back to the main
     * shell activity. Which class name is used depends on NBAppConfig.isDomestic(). Class.forName
     * throws ClassNotFoundException if the named class cannot be loaded.
     */
    fun setDetailView(map: ReadableMap, promise: Promise) {
        val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        deviceProvider.bindDeviceAndEnterDetail()
        AppManager.backActivity(
            Class.forName(
                if (NBAppConfig.isDomestic())
                    "cn.valsaro.valsaro.mainshell.MainActivity"
                else
                    "cn.valsaro.valsaro.mainshell.MainOverseaActivity"
            )
        )
    }

    /**
     * vehicle_category equal to "motor" sets the motor flag passed to bindDeviceSuccess. Any other
     * value, or none, passes false.
     */
    fun didSuccessAuth(map: ReadableMap, promise: Promise) {
        Log.d(TAG, "didSuccessAuth: $map")
        val vehicleCategory = map.optString("vehicle_category")
        val serviceId = map.optString("service_id")
        val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        deviceProvider.bindDeviceSuccess("motor" == vehicleCategory, serviceId)
        // toInt() needs a numeric service_id. For example, "42" makes vehicle 42 current with the
        // trailing argument 2, while non-numeric text throws NumberFormatException after the
        // vehicle has already been saved.
        if (serviceId != null) {
            // 绑定成功后
            val momentsProvider = ProviderManager.getProvider("/moments/provider") as MomentsProvider
            momentsProvider.saveAuthVehicle(serviceId)
            momentsProvider.changeCurrentVehicle(serviceId.toInt(), "", "", 2)
        }
    }

    /**
     * Resolves {result: Boolean} with the device provider's ownership answer.
     */
    fun isOwnMotor(map: ReadableMap, promise: Promise) {
        val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        val isOwnMotor = deviceProvider.isOwnMotor()
        val resultMap = Arguments.createMap()
        resultMap.putBoolean("result", isOwnMotor)
        promise.resolve(resultMap)
    }

    fun toAppScore(map: ReadableMap, promise: Promise) {
        try {
            val uri = Uri.parse("market://details?id=" + AppUtils.getPackageName(reactContext))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            reactContext.startActivity(intent)
            val resultMap = Arguments.createMap()
            resultMap.putBoolean("isOk", true)
            promise.resolve(resultMap)
        } catch (e: Exception) {
            e.printStackTrace()
            val resultMap = Arguments.createMap()
            resultMap.putBoolean("isOk", false)
            promise.resolve(resultMap)
        }
    }

    /**
     * The auth list is serialized with Gson, so JS receives it as a JSON string under result,
     * alongside the current device serial under wnumber.
     */
    fun getAuthDeviceList(map: ReadableMap, promise: Promise) {
        val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        val authlist = deviceProvider.getAuthList()
        val result = Gson().toJson(authlist)

        val curPwNumber = deviceProvider.getCurrentDeviceSN()

        val resultMap = Arguments.createMap()
        resultMap.putString("result", result)
        resultMap.putString("wnumber", curPwNumber)
        promise.resolve(resultMap)
    }

    fun jumpToEditVehicleName(map: ReadableMap, promise: Promise) {
        // The connection check runs only when needBtConnect is present and true. hasKey is tested
        // first so getBoolean is never called on a missing key.
        val needBtConnect = map.hasKey("needBtConnect")
        if (needBtConnect && map.getBoolean("needBtConnect")) {
            // 需要判断车是否连接
            if (NbBluetoothClient.getConnectedDevice() == null) {
                // With no connected device, a toast is shown, the promise resolves an empty map,
                // and the call stops.
                ToastUtils.showToast(reactContext, R.string.connect_device_first, false)
                promise.resolve(Arguments.createMap())
                return
            }
        }
        val provider = ProviderManager.getProvider<DeviceProvider>("/device/provider")
        val sn = provider.getCurrentDeviceSN()
        val type = provider.getCurrentVehicleType()
        //车名称：先读取云端车名称，拿不到再读取蓝牙车名称
        val deviceName = provider.getCurrentDeviceNameV2() ?: provider.getCurrentBleName() ?: ""
        // The editor is launched from a FragmentActivity's lifecycleScope. If there is no current
        // activity, or it is not a FragmentActivity, the call ends with an empty result.
        val fragmentActivity = AppManager.currentActivity() as? FragmentActivity
        if (fragmentActivity == null) {
            promise.resolve(Arguments.createMap())
            return
        }
        // The coroutine is cancelled along with the activity's lifecycle. The promise is handed on
        // to the four-argument jumpToEditVehicleName.
        fragmentActivity.lifecycleScope.launch {
            jumpToEditVehicleName(type, sn, promise, deviceName)
        }
    }

    fun logOutApp(map: ReadableMap, promise: Promise) {
        val trackProvider = ProviderManager.getProvider("/track/provider") as TrackProvider
        // Logout is skipped, with nothing sent back, while the track provider reports that
        // tracking is active.
        if (trackProvider.checkTracking()) return
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.logout()
    }

    /**
     * Makes wnumber the current device, switches the moments vehicle to it (id 0, flag 0), then
     * closes the current screen.
     */
    fun enterDeviceDetail(map: ReadableMap, promise: Promise) {
        NBlog.i(TAG, "enterDeviceDetail: $map")
        val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        deviceProvider.enterDeviceDetail(map.optString("wnumber"))
        val momentsProvider = ProviderManager.getProvider("/moments/provider") as MomentsProvider
        momentsProvider.changeCurrentVehicle(0, map.optString("wnumber"), "", 0)
        AppManager.currentActivity()?.finish()
    }

    /**
     * Encrypts original with the key read from the asset rsa_public_key.pem and returns the result
     * Base64-encoded. Base64.DEFAULT wraps lines, so the string JS receives contains line breaks
     * every 76 characters.
     */
    fun rsaEncrypt(map: ReadableMap, promise: Promise) {
        Log.d(TAG, "rsaEncrypt: $map")
        val encrypt = EncryptionUtils.rsaEncrypt(
            map.optString("original"),
            readAssetFile(reactContext, "rsa_public_key.pem")
        )
        val resultMap = WritableNativeMap()
        resultMap.putString("encrypt", Base64.encodeToString(encrypt, Base64.DEFAULT))
        promise.resolve(resultMap)
    }

    /**
     * The device provider receives every message first, whatever its eventName. The when branch
     * then does event-specific work. Several branches, and every unknown name, relay the raw
     * message text back to RN as a postMessage event.
     */
    fun postMessage(message: String, callback: Callback) {
        Log.d(TAG, "postMessage: $message")
        // message must be the text of a JSON object. A parse failure throws before any provider is
        // notified.
        val param = JSONObject(message)
        val eventName = param.optString("eventName")
        val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        deviceProvider.doOnReceiveRNMessage(eventName, param)
        when (eventName) {
            "notifyUpdateIotData" -> {
                // The null fallback means updateIotData receives null when source is absent.
                val source = param.optString("source", null)
                val deviceProvider =
                    ProviderManager.getProvider("/device/provider") as DeviceProvider
                deviceProvider.updateIotData(source)
            }
            "modifyDeviceNameNotification" -> {
                //修改车名通知
                val deviceProvider2 = ProviderManager.getProvider("/device/provider") as DeviceProvider
                // This event calls updateDeviceNameNew, while modifyNameNotification below calls
                // updateDeviceName. Both forward the original text to RN after the update.
                val newName = param.optString("name")
                deviceProvider2.updateDeviceNameNew(newName)
                //转发发给RN
                val rnProvider = ProviderManager.getProvider("/react/provider") as RNProvider
                rnProvider.sendRnMessage("postMessage", message)

            }
            // 软件升级
            "UPDATE_SMART_FIRMWARE_UPGRADE" -> {
                // isOn defaults to false when the field is missing.
                val isOn = param.optBoolean("isOn", false)
                val deviceProvider =
                    ProviderManager.getProvider("/device/provider") as DeviceProvider
                deviceProvider.setSmartSoftwareSwitchState(isOn)
            }
            "SmartAccessoriesUnbind" -> {
                val rnProvider = ProviderManager.getProvider("/react/provider") as RNProvider
                rnProvider.sendRnMessage("postMessage", message)
                val deviceProvider =
                    ProviderManager.getProvider("/device/provider") as DeviceProvider
                deviceProvider.onThirdPartUnbind()
            }
            "refreshReferrerCard" -> {
                // The code defaults to -1 when it is absent or not numeric.
                val resultCode = param.optInt("code", -1)
                val deviceProvider =
                    ProviderManager.getProvider("/device/provider") as DeviceProvider
                deviceProvider.refreshReferrerCard(resultCode)

                Log.d(
                    TAG,
                    "postMessage() called with refreshReferrerCard ，result = " + message +
                            ", code = " + resultCode
                )
            }
            "NBPhotoVehicleFinished" -> {
                val result = param.optBoolean("result", false)
                // This local message shadows the method parameter. The log and wallpaperResult
                // therefore get the message field from the JSON, not the whole text.
                val message = param.optString("message")
                Log.d(
                    TAG,
                    "postMessage() called with NBPhotoVehicleFinished ，result = " + result +
                            ", message = " + message
                )
                val albumProvider = ProviderManager.getProvider("/album/provider") as AlbumProvider
                albumProvider.wallpaperResult(result, message)
            }
            "modifyNickName" -> {
                //修改昵称
                val nickName = param.optString("nickname")
                val mAccountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
                mAccountProvider.updateNickName(nickName)
            }
            "privacyUpdated" -> {
                // Only the first matching condition runs. A message that carries
                // intelligent_status never triggers the log upload, even if improve_status is also
                // 1.
                when {
                    param.has("intelligent_status") -> {
                        //智能关联与隐私保护状态
                        val intelligentStatus = param.optInt("intelligent_status")
                        val momentsProvider =
                            ProviderManager.getProvider("/moments/provider") as MomentsProvider
                        momentsProvider.setIntelligentSwitch(intelligentStatus)
                        // Sending the switch event needs a FragmentActivity's lifecycleScope. With
                        // any other current activity, the provider is still updated but no event
                        // is emitted.
                        val fragmentActivity = reactContext.currentActivity as? FragmentActivity
                        if (fragmentActivity == null) {
                        } else {
                            fragmentActivity.lifecycleScope.launch {
                                sendIntelligentSwitchEvent(intelligentStatus)
                            }
                        }
                    }
                    // Only improve_status equal to 1 uploads logs. Any other value, or an absent
                    // field, does nothing.
                    param.has("improve_status") && param.optInt("improve_status") == 1 -> {
                        // uploadLogs blocks a newly created thread, not the caller's
                        // thread.
                        thread {
                            runBlocking {
                                uploadLogs()
                            }
                        }
                    }
                }
            }
            "setThemeStyle" -> {
                // Runs on the main dispatcher in GlobalScope, so the theme change and restart are
                // not tied to any activity's lifecycle.
                GlobalScope.launch(Dispatchers.Main) {
                    applyDarkModeAndRestart(param, this@CommonModule)
                }
            }
            "modifyNameNotification" -> {
                //修改车名通知
                val deviceProvider2 = ProviderManager.getProvider("/device/provider") as DeviceProvider
                val newName = param.optString("name")
                deviceProvider2.updateDeviceName(newName)
                //转发发给RN
                val rnProvider = ProviderManager.getProvider("/react/provider") as RNProvider
                rnProvider.sendRnMessage("postMessage", message)

            }
            "momentCityChange" -> {
                //城市改变通知
                val province = param.optString("province", "")
                val city = param.optString("city")
                // optString turns an explicit JSON null into the text "null", so that text is
                // treated as missing. The return then exits postMessage entirely. An absent city
                // gives an empty string, which is still passed on.
                if (province == "null" || city == "null") {
                    return
                }
                //更新城市
                val momentsProvider =
                    ProviderManager.getProvider("/moments/provider") as MomentsProvider
                momentsProvider.onCityChange(province, city)
            }
            "nb.circle.delete" -> {
                //RN动态删除后通知native更新
                val circleId = param.optString("circleId")
                val momentsProvider =
                    ProviderManager.getProvider("/moments/provider") as MomentsProvider
                // The moments provider drops the deleted circle before the same message is relayed
                // to RN.
                momentsProvider.nbCircleDelete(circleId)
                val rnProvider = ProviderManager.getProvider("/react/provider") as RNProvider
                rnProvider.sendRnMessage("postMessage", message)
            }
            "circleViewCountRefresh" -> {
                //更新浏览量
                val momentsProvider =
                    ProviderManager.getProvider("/moments/provider") as MomentsProvider
                val circleId = param.optString("circleId")
                // count defaults to 0 when absent.
                val count = param.optInt("count")
                momentsProvider.updateCircleBrowseCount(circleId, count)
                //转发给RN
                val rnProvider = ProviderManager.getProvider("/react/provider") as RNProvider
                rnProvider.sendRnMessage("postMessage", message)
            }
            "notifyUpdateThemeAppResource" -> {
                val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
                provider.updateThemeAppResource()
            }
            else -> {
                //透传Rn消息
                val rnProvider = ProviderManager.getProvider("/react/provider") as RNProvider
                rnProvider.sendRnMessage("postMessage", message)
            }
        }
    }

    fun handleScreenImg(msg: String?, callback: Callback) {
        //生成截图分享
        val shareModel = Gson().fromJson(msg, ImageShareModel::class.java)
        val imgSrc = shareModel.imgSrc
        if (imgSrc.isNullOrEmpty()) return
        // Everything after the first comma is taken as the Base64 payload. With no comma, indexOf
        // gives -1 and +1 turns it into 0, so the whole string is used.
        val base64Image = imgSrc.substring(imgSrc.indexOf(",") + 1)
        // Base64.decode throws IllegalArgumentException on malformed input, before any sharing
        // starts.
        val decodedString: ByteArray = Base64.decode(base64Image, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a decodable image; then nothing is
        // shared.
        val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size) ?: return
        // typeName must equal one ShareType's type exactly. If none matches, the call ends without
        // sharing.
        val shareType = ShareType.values().firstOrNull {
            it.type == shareModel.typeName
        } ?: return
        // Sharing runs on the main dispatcher in GlobalScope, with the decoded Bitmap and the
        // parsed model.
        GlobalScope.launch(Dispatchers.Main) {
            shareScreenImg(this, shareType, decodedByte, shareModel)
        }
    }

    fun share(message: String, callback: Callback) {
        Log.d(TAG, "share: $message")
        val param = JSONObject(message)
        val mode: String = param.optString("shareType")
        val title: String = param.optString("title")
        val desc: String = param.optString("desc")
        val imgUrl: String = param.optString("img_url")
        val url: String = param.optString("url")
        val circleId: String? = param.optString("circle_id") //动态id

        // Prefers the current activity so the chooser starts from an Activity, and falls back to
        // the application context. The scope follows the same choice: lifecycle-bound when the
        // context is a LifecycleOwner, GlobalScope otherwise.
        val context = AppManager.currentActivity() ?: reactContext
        val scope: CoroutineScope = (context as? LifecycleOwner)?.lifecycleScope ?: GlobalScope

        if (mode == "systemShare") {
            // An image share needs an img_url whose path resolves to a local file, which is then
            // turned into a shareable Uri. If the path, file or Uri is null, nothing is shared.
            if (imgUrl.isNotEmpty()) {
                val urlLink = Uri.parse(imgUrl)
                val path = urlLink.path
                val file: File? = if (path != null) {
                    FileUtils.getFile(path)
                } else {
                    null
                }
                val uri: Uri? = if (file != null) {
                    UriUtils.getUri(file, context)
                } else {
                    null
                }
                if (uri != null) {
                    scope.launch {
                        shareImage(context, title, uri)
                    }
                }
            } else {
                // The shared text is the title and url joined by a space; for example, title
                // "Ride" and url "u" give "Ride u".
                IntentUtils.toShareTextChooser(context, title, title + " " + url)
            }
            return
        } else if ("miniProgram" == mode) {
            // The mini-program card takes its identity from miniProgramUserName, miniProgramType
            // and miniProgramPath. The ordinary title, desc, url and img_url fill in the card
            // content.
            val userName: String = param.optString("miniProgramUserName") //"userName":"原始ID"
            val miniProgramType: Int = param.optInt("miniProgramType") //"miniProgramType":0
            val path: String = param.optString("miniProgramPath") //小程序页面路径
            ShareManager.shareToWxMiniProgram(
                ShareBuilder(SharePlatform.Wechat).apply {
                    this.title = title
                    this.content = desc
                    this.urlLink = url
                    this.imagePath = imgUrl
                    this.mp_id = userName
                    this.mp_path = path
                    this.mp_type = miniProgramType
                }
            )
        } else {
            // Both qq and qzone map to SharePlatform.QQ. An unknown or missing platform gives
            // null, and nothing is shared.
            val platform: SharePlatform? = when (param.optString("platform")) {
                "sinaWeibo" -> SharePlatform.SinaWeibo
                "wechat" -> SharePlatform.Wechat
                "wechatTimeline" -> SharePlatform.WechatMoments
                "qq" -> SharePlatform.QQ
                "qzone" -> SharePlatform.QQ
                "douYin" -> SharePlatform.Douyin
                "xiaoHongShu" -> SharePlatform.Xiaohongshu
                "facebook" -> SharePlatform.Facebook
                else -> null
            }
            platform?.let {
                ShareManager.showShare(
                    ShareBuilder(it).apply {
                        this.title = title
                        this.content = desc
                        this.imagePath = imgUrl //文件路径 /abc/a.png
                        this.urlLink = url //链接 http https
                        this.circleId = circleId
                        // Only these two platforms get several images and a video. img_url is
                        // split on commas into imagesPath; for example, "a.png,b.png" gives two
                        // paths.
                        if (it == SharePlatform.Douyin || it == SharePlatform.Xiaohongshu) {
                            if (imgUrl.isNotEmpty() && imgUrl.length > 0) {
                                this.imagesPath = imgUrl.split(",").toTypedArray()
                            }
                            // The video ends up as "video|thumb" when video_url and
                            // video_url_thumb are both non-empty. It is "" when there is a video
                            // but no thumbnail, and also "" when there is no video, because the
                            // null is turned into "" below.
                            var videoPath: String? = param.optString("video_url")
                            if (videoPath!!.isNotEmpty() && videoPath.length > 0) {
                                var videoPath_thumb: String? = param.optString("video_url_thumb")
                                if (videoPath_thumb!!.isNotEmpty() && videoPath_thumb.length > 0) {
                                } else {
                                    videoPath_thumb = null
                                }
                                videoPath = if (videoPath != null && videoPath_thumb != null) {
                                    videoPath + "|" + videoPath_thumb
                                } else {
                                    ""
                                }
                            } else {
                                videoPath = null
                            }
                            videoPath = if (videoPath != null) {
                                videoPath
                            } else {
                                ""
                            }
                            this.videoPath = videoPath
                        }
                    }
                )
            }
        }

    }

    fun pickContact(params: ReadableMap, promise: Promise) {
        // Guards against the receiver delivering more than once. Only the first reply resolves the
        // promise, because a Promise can be settled only once.
        var isReturn = false
        ContractsResultReceiver(reactContext).sendRequest {
            val resultMap = Arguments.createMap()
            // The phone list always holds exactly one entry, which is null when the reply Bundle
            // has no phone.
            val result = it.getString("phone")
            val array = Arguments.createArray()
            array.pushString(result)
            resultMap.putBoolean("result", it.getBoolean("result", false))
            resultMap.putString("name", it.getString("name"))
            resultMap.putArray("phone", array)
            if (!isReturn) {
                isReturn = true
                promise.resolve(resultMap)
            }
        }
    }

    fun closeNativeLoading(params: ReadableMap, promise: Promise) {
        promise.resolve(Arguments.createMap())
    }

    fun onContentLoaded(params: ReadableMap, promise: Promise) {
        // The time is taken before any work, so it marks when JS reported the content loaded, not
        // when the IO coroutine ran.
        val contentLoadedTime = SystemClock.elapsedRealtime()
        Log.d(TAG, "onContentLoaded: $params")
        GlobalScope.launch(Dispatchers.IO) {
            val moduleName = params.optString("module")
            // lcp_page is preferred; when it is empty, route is used instead.
            val currentPage = params.optString("lcp_page").takeUnless { it.isEmpty() }
                ?: params.optString("route")
            val identifier = params.optString("identifier")
            val timestamp = params.optInt("timestamp")
            val infoMap = mutableMapOf<String, Any>()
            // These four keys are passed as separate arguments. route is not in the list, so it is
            // also copied into infoMap when non-empty.
            val ignoreKey = listOf("module", "lcp_page", "identifier", "timestamp")
            val iterator = params.keySetIterator()
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()
                if (key in ignoreKey) continue
                // Only values that optString renders as non-empty text go into infoMap; empty ones
                // are skipped.
                val keyValue = params.optString(key).takeUnless { it.isEmpty() } ?: continue
                infoMap[key] = keyValue
            }
            // The key scan runs on IO, and notifyContentLoaded then gets the results and the
            // promise on the main thread.
            withContext(Dispatchers.Main) {
                notifyContentLoaded(
                    moduleName,
                    currentPage,
                    identifier,
                    contentLoadedTime,
                    timestamp,
                    infoMap,
                    promise
                )
            }
        }
    }

    /**
     * The picker's result goes to JS as the device event selectedVehiclePickerCallBack, not
     * through callback, which this method never calls.
     */
    fun selectVehicleImagePicker(parameter: String, callback: Callback) {
        try {
            val jsonParam = Gson().fromJson<SelectVehicleImageParameter>(
                parameter,
                SelectVehicleImageParameter::class.java
            )
                .apply {
                    LogUtils.d(this)
                    // height and width must be positive, and limitSize must not be negative. For
                    // example, width 0 throws, the outer catch only logs it, and no picker opens.
                    if (this.height <= 0 || this.width <= 0 || limitSize < 0) {
                        throw IllegalArgumentException("height，width and limitSize must be greater than 0")
                    }
                }


            GlobalScope.launch(Dispatchers.Main) {
                NativeRouterHelper.pickVehicleCropPhoto(reactContext, jsonParam) {
                    try {
                        // Failures while emitting the picker result are logged and not rethrown.
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                                .emit("selectedVehiclePickerCallBack", Arguments.fromBundle(it))
                    } catch (ex: Exception) {
                       LogUtils.e(ex.message)
                    }
                }
            }

        } catch (e: Throwable) {
            LogUtils.e(e.message)
        }
    }

    fun selectAlbumResource(parameter: String, callback: Callback) {
        val selectAlbumParam =
            Gson().fromJson<SelectAlbumParameter>(parameter, SelectAlbumParameter::class.java)
        LogUtils.d(selectAlbumParam)
        // The picked files come back to JS as {sourceUrls: [...]}, one string per file, in the
        // order pickFiles returns them. The callback fires only after the coroutine has that list.
        CoroutineScope(Dispatchers.Main).launch {
            val sourceUrls = WritableNativeArray()
            AlbumHelper(reactContext, selectAlbumParam).pickFiles().forEach {
                sourceUrls.pushString(it)
            }
            val resultMap = Arguments.createMap()
            resultMap.putArray("sourceUrls", sourceUrls)
            callback.invoke(resultMap)
        }
    }

    fun previewAlbumResource(parameter: String, callback: Callback) {
        //parameter : 图片或视频连接，多个以逗号分隔
        LogUtils.d(parameter)
        CoroutineScope(Dispatchers.Main).launch {
            val sourceUrls = WritableNativeArray()
            // The whole comma-separated parameter text goes to AlbumHelper as resParams. The
            // strings that viewResource returns come back under sourceUrls.
            AlbumHelper(reactContext, resParams = parameter).viewResource().forEach {
                sourceUrls.pushString(it)
            }
            val resultMap = Arguments.createMap()
            resultMap.putArray("sourceUrls", sourceUrls)
            callback.invoke(resultMap)
        }
    }

    fun transformImageFormatter565Data(parameter: String, callback: Callback) {
        // Starts the conversion on IO and returns at once. The coroutine's scope, this module and
        // the callback are all handed to transformImageToRgb565.
        CoroutineScope(Dispatchers.IO).launch {
            transformImageToRgb565(this, parameter, this@CommonModule, callback)
        }
    }

    fun updatePhoneNumber(parameter: String, callback: Callback) {
        val param = JSONObject(parameter)
        val phone = param.optString("phone")
        val areaCode = param.optString("areaCode")

        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        // The callback is invoked with no arguments right after updatePhone returns. It carries no
        // result from the provider.
        accountProvider.updatePhone(phone, areaCode)
        callback.invoke()


    }

    fun selfAuthRandomCode(parameter: String, callback: Callback) {
        val param = JSONObject(parameter)
        val username = param.optString("username")
        val idCard = param.optString("idCard")
        val phone = param.optString("phone")
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.selfAuthRandomCode(username, idCard, phone) {
            val result = Arguments.createMap()
            // The reply carries code converted to Int (for example "90039" becomes 90039), plus
            // desc and data. The limit code swaps desc for the local text. The code must be
            // numeric text, or toInt throws.
            result.putInt("code", it!!.code.toInt())
            if (it.code == ERROR_CODE_LIMIT) {
                result.putString(
                    "desc",
                    reactContext.getString(R.string.verify_code_limit)
                )
            } else {
                result.putString("desc", it.desc)
            }
            result.putString("data", it.data)
            callback.invoke(result)
        }
    }

    fun sendCodeToPhone(parameter: String, callback: Callback) {
        val param = JSONObject(parameter)
        val account = param.optString("account")
        val areaCode = param.optString("areaCode")
        val rawTemplate = param.optString("rawTemplate")
        // An empty validate becomes null, so the provider gets no token rather than an empty one.
        val validate = param.optString("validate").takeIf { it.isEmpty() == false }

        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.getPhoneCode(areaCode, account, rawTemplate, validate?:null) {
            val result = Arguments.createMap()
            // Same reply shape as selfAuthRandomCode without data: a numeric code, and desc
            // replaced for the limit code.
            result.putInt("code", it!!.code.toInt())
            if (it.code == ERROR_CODE_LIMIT) {
                result.putString(
                    "desc",
                    reactContext.getString(R.string.verify_code_limit)
                )
            } else {
                result.putString("desc", it.desc)
            }
            callback.invoke(result)
        }
    }

    fun updatePhoneWithCode(parameter: String, callback: Callback) {
        val param = JSONObject(parameter)
        val newPhone = param.optString("phone")
        val areaCode = param.optString("areaCode")
        val code = param.optString("code")

        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.updatePhoneWithCode(areaCode, newPhone, code) {
            val result = Arguments.createMap()
            // A numeric code, with desc taken from the provider unless the code is
            // ERROR_CODE_LIMIT.
            result.putInt("code", it!!.code.toInt())
            if (it.code == ERROR_CODE_LIMIT) {
                result.putString(
                    "desc",
                    reactContext.getString(R.string.verify_code_limit)
                )
            } else {
                result.putString("desc", it.desc)
            }
            callback.invoke(result)
        }
    }

    /**
     * All three store methods use the private preferences file rn_store, so a key written by
     * setStoreData is visible to getStoreData and deleteStoreData.
     */
    private fun getStoreSP(context: ReactApplicationContext): SharedPreferences {
        return context.getSharedPreferences(
            "rn_store",
            Context.MODE_PRIVATE
        )
    }

    fun getStoreData(parameter: String, callback: Callback) {
        val param = JSONObject(parameter)
        val key = param.optString("key")

        // A missing key yields "", the same value as a key stored as empty text.
        val storedValue = getStoreSP(reactContext).getString(key, "")

        val result = Arguments.createMap()
        result.putString("value", storedValue)
        callback.invoke(result)
    }

    fun setStoreData(parameter: String, callback: Callback) {
        val param = JSONObject(parameter)
        val key = param.optString("key")
        val value = param.optString("value")
        val sp = getStoreSP(reactContext)
        // apply() writes to disk in the background. Reads in this process see the new value at
        // once, and success is reported without waiting for the disk write.
        sp.edit().putString(key, value).apply()
        val result = Arguments.createMap()
        result.putBoolean("success", true)
        callback.invoke(result)
    }

    fun deleteStoreData(parameter: String, callback: Callback) {
        val param = JSONObject(parameter)
        val key = param.optString("key")
        val sp = getStoreSP(reactContext)
        // Removing a key that does not exist changes nothing and still reports success.
        sp.edit().remove(key).apply()
        val result = Arguments.createMap()
        result.putBoolean("success", true)
        callback.invoke(result)
    }

    fun uploadFiles(data: String, callback: Callback) {
        val jo: JSONObject = JSONObject(data)
        // files is required; getJSONArray throws if it is missing or not an array. An empty scene
        // defaults to "circle", and an empty tokenModel becomes null.
        val files: JSONArray = jo.getJSONArray("files")
        val fileType: String = jo.optString("type")
        val sceneName: String = jo.optString("scene").takeIf { it.isEmpty() == false } ?: "circle"
        val tokenModel: String? = jo.optString("tokenModel").takeIf { it.length > 0 }

        CoroutineScope(Dispatchers.IO).launch {
            // Scene and token go to UploadFilesTask inside Ref.ObjectRef holders, which are
            // mutable boxes. The parsed object and the callback are handed over too.
            UploadFilesTask(files, this@CommonModule, fileType, jo, Ref.ObjectRef<String?>().apply { element = sceneName }, Ref.ObjectRef<String?>().apply { element = tokenModel }, callback).run()
        }
    }

    fun uploadFileV2(data: ReadableMap, callback: Promise) {
        val permissionType: Int = data.optInt("permissionType")

        val filePath = data.optString("filePath")
        val fileType: String = data.optString("type")
        // scene becomes "1" both when it is absent and when it is empty. The object name is
        // derived from filePath by DefaultFileNameGenerator.
        val sceneName: String = data.optString("scene", "1").takeIf { it.isEmpty() == false } ?: "1"
        val objectName = DefaultFileNameGenerator.getNameFromPath(filePath)

        CoroutineScope(Dispatchers.IO).launch {
            // The first ObjectRef starts with a null element. The task also gets the name,
            // permission type, file type, scene, promise, path, this module and the original map.
            UploadFileV2Task(Ref.ObjectRef<String?>(), objectName, permissionType, fileType, Ref.ObjectRef<String?>().apply { element = sceneName }, callback, filePath, this@CommonModule, data).run()
        }

    }

    fun checkAppUpdate(params: ReadableMap, promise: Promise) {
        // A new listener is registered before the check starts, so it is in place when start runs.
        // The promise resolves at once with an empty map, not with the update result.
        val listener = CheckAppUpdateListener()
        UpgradeService.setUpgradeListener(listener)
        UpgradeService.start(reactContext, true)
        promise.resolve(Arguments.createMap())
    }

    fun unbindDevice(params: ReadableMap, promise: Promise) {
        // 删除设备，即解绑
        val deviceProvider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        // After the unbind, the moments vehicle is reset with id 0, an empty serial and flag 1.
        deviceProvider.unbindDevice()
        val momentsProvider =
            ProviderManager.getProvider("/moments/provider") as MomentsProvider
        momentsProvider.changeCurrentVehicle(0, "", "", 1)
        promise.resolve(Arguments.createMap())
    }

    fun setDebugIP(params: ReadableMap, promise: Promise) {
        val ip = params.optString("ip")
        // Stores the host sent by JS as the remote host for React debugging.
        ReactDebugConfig.setRnRemoteHost(ip)
        promise.resolve(Arguments.createMap())
    }

    fun setNFCNotify(params: ReadableMap, promise: Promise) {
        val title = params.optString("title")
        val content = params.optString("content")
        // 仅当前处于 RN 页面时发送通知
        val activity = AppManager.currentActivity()
        // Returns early, without posting or resolving, unless an NBReactActivity is the current
        // activity.
        if (activity !is NBReactActivity) {
            return
        }
        // Registers the receiver for the broadcast that fires when the notification is tapped; the
        // intent below targets it with the action "NFC added".
        NotificationReceiver.registerReceiver(reactContext)
        // 创建点击意图
        val intent = Intent(reactContext, NotificationReceiver::class.java)
        intent.action = "NFC added"
        // 发送通知
        NbNotifyManager.createChannel(
            reactContext,
            importance = NotificationManager.IMPORTANCE_DEFAULT
        )
        NbNotifyManager.notify(
            NbNotifyManager.Builder().apply {
                this.title = title
                this.content = content
                // The broadcast uses request code 0. FLAG_ONE_SHOT lets it be sent only once.
                // FLAG_IMMUTABLE stops the intent from being changed when it is sent, and recent
                // Android versions require a mutability flag here.
                pendingIntent =
                    PendingIntent.getBroadcast(
                        reactContext,
                        0,
                        intent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    )
            }
        )

        promise.resolve(Arguments.createMap())
    }

    fun selectCropImagePicker(args: ReadableMap, promise: Promise) {
        // cropHRadio arrives as text. "1.5" gives 1.5f, while anything toFloat cannot parse,
        // including an empty value, falls back to 1f.
        val cropHRadio = try {
            val radio = args.optString("cropHRadio")
            LogUtils.d("crop ratio: $radio")
            radio.toFloat()
        } catch (e: Exception) {
            LogUtils.e(e)
            1f
        }
        // The Bundle returned by pickCropPhoto is converted to a map and resolves the promise on
        // the main dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            NativeRouterHelper.pickCropPhoto(reactContext, cropHRadio).let {
                promise.resolve(Arguments.fromBundle(it))
            }
        }
    }

    fun selectCropImagePickerNew(args: ReadableMap, promise: Promise) {
        // Same ratio parsing and fallback as selectCropImagePicker; only the picker call differs.
        val cropHRadio = try {
            val radio = args.optString("cropHRadio")
            LogUtils.d("crop ratio: $radio")
            radio.toFloat()
        } catch (e: Exception) {
            LogUtils.e(e)
            1f
        }
        GlobalScope.launch(Dispatchers.Main) {
            NativeRouterHelper.pickCropPhotoNew(reactContext, cropHRadio).let {
                promise.resolve(Arguments.fromBundle(it))
            }
        }

    }


    fun checkLocatePermission(args: ReadableMap, promise: Promise) {
        Log.d(TAG, "checkLocatePermission: ")
        val currentPermission = PermissionChecker.checkSelfPermission(
            reactContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // Maps granted to 1 and denied to 2. Any other result, such as PERMISSION_DENIED_APP_OP,
        // becomes 0.
        val status = when (currentPermission) {
            PermissionChecker.PERMISSION_GRANTED -> 1
            PermissionChecker.PERMISSION_DENIED -> 2
            else -> 0
        }
        Log.d(TAG, "checkLocatePermission: $currentPermission")
        promise.resolve(Arguments.createMap().apply {
            putInt("status", status)
        })
    }

    /**
     * The reply map has one key equal to dataType. An unknown dataType gets "". Errors thrown
     * while building a reply are only printed, and the callback is then not called.
     */
    fun getNativeData(parameter: String, callback: Callback) {
        Log.d(TAG, "getNativeData: $parameter")
        try {
            val param = JSONObject(parameter)
            val dataType = param.optString("dataType")
            when (dataType) {
                "mapApprovalNumber" -> {
                    //审图号
                    var context: Context = reactContext.baseContext
                    if (approvalNumbers == null) {
                        approvalNumbers =
                            NBMap.mapClient?.getApprovalNumber(context, "approval_number_all")
                    }
                    (AppManager.currentActivity() ?: context).also { context = it }
                    val approvalNumberArray = Arguments.createArray().apply {
                        fun WritableArray.putApprovalNumber(id: Int, index: Int) {
                            // Each entry is "label:number", with the number empty when the cache
                            // is null or too short. For example, a two-element cache gives a third
                            // entry of "label:".
                            val string = "${context.getString(id)}:${
                                approvalNumbers?.getOrNull(index) ?: ""
                            }"
                            pushString(string)
                        }
                        putApprovalNumber(R.string.common_map, 0)
                        putApprovalNumber(R.string.satellite_map, 1)
                        putApprovalNumber(R.string.terrain_map_approval_number, 2)
                    }
                    val result = Arguments.createMap()
                    result.putArray(dataType, approvalNumberArray)
                    callback.invoke(result)
                }
                //系统配置获取
                "systemConfig" -> {
                    val momentsProvider =
                        ProviderManager.getProvider("/moments/provider") as MomentsProvider

                    val systemConfig = momentsProvider.getAISwitch()
                    // The moments provider's stored json string is the source. When it is empty,
                    // an empty map is returned under systemConfig.
                    val jsonString = systemConfig.getString("json", "")
                    //为空时返回空对象
                    if (jsonString.isNotEmpty()) {
                        // Text that is not a JSON object makes Gson throw. The outer catch then
                        // only prints the error, and no callback is made.
                        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
                        val map = convertJsonToReadableMap(jsonObject)
                        val resultMap = Arguments.createMap()
                        resultMap.putMap(dataType, map)
                        callback.invoke(resultMap)
                    } else {
                        val resultMap = Arguments.createMap()
                        val map = Arguments.createMap()
                        resultMap.putMap(dataType, map)
                        callback.invoke(resultMap)
                    }
                }
                "versions" -> {
                    // versions is filled in by fillNativeData on the main dispatcher, which
                    // receives the callback.
                    CoroutineScope(Dispatchers.Main).launch {
                        fillNativeData(callback, dataType)
                    }
                }
                else -> {
                    val result = Arguments.createMap()
                    result.putString(dataType, "")
                    callback.invoke(result)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Recursively copies a Gson object into a React map. Every number becomes a double, so 3
     * arrives as 3.0. A JSON null falls to the last branch and is written as the string "null".
     */
    private fun convertJsonToReadableMap(jsonObject: JsonObject): ReadableMap {
        val writableMap: WritableMap = Arguments.createMap()
        for (entry in jsonObject.entrySet()) {
            val value = entry.value
            when {
                value.isJsonObject -> {
                    writableMap.putMap(entry.key, convertJsonToReadableMap(value.asJsonObject))
                }
                value.isJsonArray -> {
                    writableMap.putArray(entry.key, convertJsonArrayToWritableArray(value.asJsonArray))
                }
                value.isJsonPrimitive -> {
                    val primitive = value.asJsonPrimitive
                    when {
                        primitive.isBoolean -> writableMap.putBoolean(entry.key, primitive.asBoolean)
                        primitive.isNumber -> writableMap.putDouble(entry.key, primitive.asDouble)
                        primitive.isString -> writableMap.putString(entry.key, primitive.asString)
                        else -> writableMap.putString(entry.key, primitive.toString())
                    }
                }
                else -> {
                    writableMap.putString(entry.key, value.toString())
                }
            }
        }
        return writableMap
    }

    /**
     * Array counterpart of convertJsonToReadableMap, with the same type rules. The two functions
     * call each other for nested values.
     */
    private fun convertJsonArrayToWritableArray(jsonArray: JsonArray): WritableArray {
        val writableArray = Arguments.createArray()
        for (element in jsonArray) {
            when {
                element.isJsonObject -> {
                    writableArray.pushMap(convertJsonToReadableMap(element.asJsonObject))
                }
                element.isJsonArray -> {
                    writableArray.pushArray(convertJsonArrayToWritableArray(element.asJsonArray))
                }
                element.isJsonPrimitive -> {
                    val primitive = element.asJsonPrimitive
                    when {
                        primitive.isBoolean -> writableArray.pushBoolean(primitive.asBoolean)
                        primitive.isNumber -> writableArray.pushDouble(primitive.asDouble)
                        primitive.isString -> writableArray.pushString(primitive.asString)
                        else -> writableArray.pushString(primitive.toString())
                    }
                }
                else -> {
                    writableArray.pushString(element.toString())
                }
            }
        }
        return writableArray
    }

    fun syncToken(params: ReadableMap, promise: Promise) {
        val token =
            (ProviderManager.getProvider("/account/provider/account") as AccountProvider)
                .getToken()
        val resultMap = Arguments.createMap()
        // The account provider's current token is returned under access_token.
        resultMap.putString("access_token", token)
        promise.resolve(resultMap)
    }

    fun getAuthStatus(params: ReadableMap, promise: Promise) {
        val code = params.optString("code")
        Log.d(TAG, "getAuthStatus: params = $params")
        // The code and promise go to resolveAuthStatus in a GlobalScope coroutine. With no
        // dispatcher named, it runs on Dispatchers.Default.
        GlobalScope.launch { resolveAuthStatus(code, promise) }
    }

    fun getAgreementAndPrivacyURL(params: ReadableMap, promise: Promise) {
        val isShowRevoke = params.optBoolean("isShowRevoke")
        val res = Arguments.createMap()
        // Both URLs are requested with true as the first argument and the isShowRevoke flag sent
        // by JS.
        val agreementURL = AgreementManager.getUserAgreementUrl(true, isShowRevoke)
        res.putString("agreementURL", agreementURL)
        res.putString("privacyURL", AgreementManager.getPrivacyPolicyUrl(true, isShowRevoke))
        promise.resolve(res)
    }


    fun getNetList(params: ReadableMap, promise: Promise) {
        Log.d(TAG, "getNetList: ")
        val activity = AppManager.currentActivity()
        // Without a FragmentActivity in front, the call returns without resolving.
        if (activity !is FragmentActivity) {
            return
        }
        val appContext = activity.applicationContext
        val wifiNetwork = WifiNetwork.instance(appContext)

        // 如果没有打开 wifi 就返回空列表
        if (!wifiNetwork.isWifiEnabled) {
            // A null list resolves a map with no wifi_list key at all.
            invokeNetListCallback(promise, null)
        } else {
            // The permission dialog needs the UI thread. Once the permissions are granted, the
            // scan receiver is registered in the activity's lifecycleScope and reports through
            // invokeNetListCallback.
            activity.runOnUiThread {

                // 先获取权限
                NbPermission.showNbPermissionDialog(activity, getLocationPermissionBean(
                    arrayOf(Manifest.permission.ACCESS_WIFI_STATE) + NbPermission.PERMISSION_LOCATION_ORDER,
                    {
                        activity.lifecycleScope.launch {
                            registerScanReceiver(this@CommonModule, wifiNetwork, promise, this@CommonModule::invokeNetListCallback)
                        }
                    }
                ))
            }
        }
    }

    private fun invokeNetListCallback(promise: Promise, scanResults: List<ScanResult>?) {
        val param = Arguments.createMap()
        // A null list leaves wifi_list out, while an empty list gives an empty wifi_list. Each
        // entry has the SSID as name and the signal strength in dBm as level.
        if (scanResults != null) {
            val array = Arguments.createArray()
            for (result in scanResults) {
                val pointMap = Arguments.createMap()
                pointMap.putString("name", result.SSID)
                pointMap.putInt("level", result.level)
                array.pushMap(pointMap)
            }
            param.putArray("wifi_list", array)
        }
        promise.resolve(param)
    }

    fun getNetworkStatus(params: ReadableMap, promise: Promise) {
        val networkType = getNetworkType(reactContext)
        // 2G to 5G all collapse to "wwan". Anything that is neither Wi-Fi nor one of those,
        // including an unknown type, becomes "notReachable".
        val networkStatus: String = when(networkType) {
            NetworkType.NETWORK_WIFI -> "wifi"
            NetworkType.NETWORK_2G, NetworkType.NETWORK_3G, NetworkType.NETWORK_4G, NetworkType.NETWORK_5G -> "wwan"
            else -> "notReachable"
        }
        NBlog.i(TAG, "getNetworkStatus networkStatus: $networkStatus")

        val param = Arguments.createMap()
        param.putString("networkStatus", networkStatus)
        promise.resolve(param)
    }

    fun openWxProgram(params: ReadableMap, promise: Promise) {
        val context = reactContext
        // Result codes: 1000 when the checked client package is not installed, 0 when
        // openWxProgram returns true, and 2000 when it returns false.
        if (!AppUtils.isApkInstalled(context, "com.tencent.mm")) {
            val resultMap = Arguments.createMap()
            resultMap.putInt("result", 1000)
            promise.resolve(resultMap)
            return
        }

        val userName = params.optString("userName")      // 小程序的原始 id
        val path = params.optString("path")    // 页面地址
        val miniProgramType = params.optInt("miniprogramType")     // 小程序版本
        val extData = params.optString("extData")
        val result = WxMiniProgram.openWxProgram(context, userName, path, miniProgramType, extData)
        val resultMap = Arguments.createMap()
        resultMap.putInt("result", if (result) 0 else 2000)
        promise.resolve(resultMap)
    }

    fun toAirlockSetting(params: ReadableMap, promise: Promise) {
        val vehicleCategory = params.optString("vehicle_category")
        // Only the "motor" category opens the setting and resolves; other categories do nothing.
        if (vehicleCategory == "motor") {
            val deviceProvider =
                ProviderManager.getProvider("/device/provider") as DeviceProvider
            deviceProvider.toAirlockSetting()
            promise.resolve(Arguments.createMap())
        }
    }

    fun isOppoCarAvailable(callback: Callback) {
        val result = Arguments.createMap()
        val carLinkProvider = ProviderManager.getProvider("/carlink/provider") as CarLinkProvider
        // Returns the provider's availability flag under isOppoCarAvailable.
        val isOppoCarAvailable = carLinkProvider.isOppoCarAvailable()
        result.putBoolean("isOppoCarAvailable", isOppoCarAvailable)
        callback.invoke(result)
    }

    fun hasCarBinding(callback: Callback) {
        val result = Arguments.createMap()
        val carLinkProvider = ProviderManager.getProvider("/carlink/provider") as CarLinkProvider
        val hasCarBinding = carLinkProvider.hasCarBinding()
        result.putBoolean("hasCarBinding", hasCarBinding)
        callback.invoke(result)
    }

    fun openOPPOCar(callback: Callback) {
        val carLinkProvider = ProviderManager.getProvider("/carlink/provider") as CarLinkProvider
        // The listener is set before openOPPOCar runs, so it is in place when the auth result
        // arrives. On the first result it reports authCode and then removes itself.
        carLinkProvider.setAuthResultListener {
            val result = Arguments.createMap()
            result.putInt("authCode", it)
            callback.invoke(result)
            carLinkProvider.removeAuthResultListener()
        }
        carLinkProvider.openOPPOCar()
    }

    fun toOPPOFindCar(parameter: String, callback: Callback) {
        //寻车
        val param = JSONObject(parameter)
        val bluetoothId = param.optString("bluetoothId")                // 车的蓝牙地址
        val vendorId = param.optString("vendorId")             // oppo车认证通知，携带的字段
        val productId = param.optString("productId")             // oppo车认证通知，携带的字段
        val serialNumber = param.optString("serialNumber")       // oppo车认证通知，携带的字段
        val carLinkProvider = ProviderManager.getProvider("/carlink/provider") as CarLinkProvider
        // Forwards the Bluetooth address and the three identifiers read from the JSON; the
        // callback is not invoked here.
        carLinkProvider.toOPPOFindCar(bluetoothId, vendorId, productId, serialNumber)
    }

    fun accountUnbind(callback: Callback) {
        val carLinkProvider = ProviderManager.getProvider("/carlink/provider") as CarLinkProvider
        carLinkProvider.accountUnbind()
    }

    fun showCaptcha(data: String, callback: Callback) {
        // account must be present as a JSON string; otherwise get returns null and asString fails.
        // With no current activity nothing happens.
        val jsonObject = Gson().fromJson<JsonObject>(data,JsonObject::class.java)
        AppManager.currentActivity()?.let { activity ->
            val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
            accountProvider.showValidateView(activity,jsonObject.get("account").asString) { code, validaCode ->
                val result = Arguments.createMap() // 回调结果
                // code is sent as text, and a null validaCode becomes "".
                result.putString("code", code.toString())
                result.putString("validaCode", validaCode ?: "")
                callback.invoke(result)
            }
        }
    }

    fun readImageFileAsData(data: ReadableMap, callback: Promise) {
        val filePath = data.optString("filePath")
        // An empty path still resolves, with an explanatory text in data instead of image content.
        if (filePath.isNullOrEmpty()) {
            val result = Arguments.createMap()
            result.putString("data", "File path is empty")
            callback.resolve(result)
            return
        }

        // 移除文件路径前缀 "file://"
        val filePathCleaned = filePath.replace("file://", "")
        val file = File(filePathCleaned)
        // The whole file is read into memory and then encoded, so a 3 MB image becomes about 4 MB
        // of text plus line breaks. Any read failure gives an empty data string.
        val imageBase64 = try {
            val imageBytes = file.readBytes()
            Base64.encodeToString(imageBytes, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.d(TAG, "Error read image file: ${e.message}")
            ""
        }

        val result = Arguments.createMap()
        result.putString("data", imageBase64)
        callback.resolve(result)
    }

    fun getCachedCityName(params: ReadableMap, promise: Promise) {
        //获取缓存的城市名称提供RN定位接口
        val cachedCityName = (ProviderManager.getProvider("/moments/provider") as MomentsProvider).getCachedCityName()
        // The cached city name is resolved as a bare value, not wrapped in a map.
        promise.resolve(cachedCityName)
    }

    fun getLimitCode(params: ReadableMap, promise: Promise) {
        // 获取限制用户获取验证码的状态
        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        // Resolves {code, desc} with the values the provider passes back.
        accountProvider.getLimitCode { code, msg ->
            val result = Arguments.createMap()
            result.putString("code", code)
            result.putString("desc", msg)
            promise.resolve(result)
        }
    }

    fun onScrollEvent(params: ReadableMap, promise: Promise) {
        //RN 滚动事件，触发彩蛋弹窗
        val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        //调起彩蛋弹窗
        deviceProvider.showHomeSurpriseDialog()
    }

    /**
     * Flattens the data JSON into string pairs and reports a custom error named name-rm_modeule,
     * where name defaults to JSException. Parse and report failures are only logged, and the
     * promise is never settled on either path.
     */
    fun rnJSThreadException_new(params: ReadableMap, promise: Promise) {
        try {
            val data = params.optString("data")
            val map = mutableMapOf<String, String>()
            val jsonObject = JSONObject(data)
            jsonObject.keys().forEach {
                val optString = jsonObject.optString(it)
                map[it] = optString
            }
            val stack = map["stack"] ?: ""
            val module = map["rm_modeule"] ?: ""
            val errorName = map["name"] ?: "JSException"
            // 有多行时先上报首行，再上报完整堆栈
            val indexLf = stack.indexOf('\n')
            val stackList = arrayListOf<StackTraceElement>()
            if (indexLf > 0) {
                val s0 = stack.substring(0, indexLf) //截断
                StackTraceElement(s0, "", "", 0).run { stackList.add(this) }
                StackTraceElement(stack, "", "", 0).run { stackList.add(this) }

            } else {
                StackTraceElement(stack, "", "", 0).run { stackList.add(this) }
            }
            ApmSupProxy.reportCustomErr(stackList.toTypedArray(), 0, "" , "$errorName-$module", map)

        } catch (e:Exception) {
            Log.d(TAG, "rnJSThreadException_new error", e)
        }
    }

    fun nbLog(map: ReadableMap, promise: Promise) {
        val tag = map.optString("tag", TAG)
        val msg = map.optString("msg", "")
        // Only non-empty messages are logged, with TAG used when no tag is given. The promise
        // always resolves an empty map.
        if (msg.isNotEmpty()) NbDebug.log(tag , msg)
        promise.resolve(Arguments.createMap())
    }

    fun nbTrack(map: ReadableMap, promise: Promise) {
        val eventId = map.optString("eventId")
        // parameters is optional and becomes a HashMap when present. A missing or empty eventId
        // rejects before anything is tracked.
        val parameters = map.getMap("parameters")?.toHashMap()
        if (eventId.isNullOrEmpty()) {
            promise.reject(Exception("eventId is null"))
            return
        }
        AnalyticsClient.track(eventId, parameters)
        promise.resolve(Arguments.createMap())
    }

    fun getAppVersionCode(map: ReadableMap, promise: Promise) {
        val versionCode: Long = AppUtils.getVersionCode(BaseApplication.getAppContext())
        // A version code of 0 is treated as not found and rejects with code "-1". Otherwise the
        // code resolves as a string, for example 1203 as "1203".
        if (versionCode == 0L) {
            promise.reject("-1", "no find versionCode")
            return
        }
        promise.resolve(versionCode.toString())
    }

    fun getSafeAreaInsets(map: ReadableMap, promise: Promise) {
        val activity = reactContext.currentActivity
        if (activity == null) {
            // With no activity, the promise resolves a plain text instead of a map of insets.
            promise.resolve("activity is null")
            return
        }

        val rootView = activity.findViewById<View>(android.R.id.content)

        // Insets already attached to the root view are used immediately. Otherwise a one-time
        // listener waits for the next insets dispatch, which requestApplyInsets triggers.
        val rootWindowInsets = ViewCompat.getRootWindowInsets(rootView)
        if (rootWindowInsets != null) {
            handleInsets(promise, activity, rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars()))
            return
        }
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            handleInsets(
                promise,
                activity,
                insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                )
            )
            // The listener removes itself so the promise is resolved only once, even if insets are
            // dispatched again.
            ViewCompat.setOnApplyWindowInsetsListener(v, null)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        ViewCompat.requestApplyInsets(rootView)
    }

    /**
     * Converts pixels to dp by dividing by density; for example, 96 px at density 3.0 gives
     * "32.0".
     */
    private fun pxToDpString(activity: Activity, px: Int) =
        (px / activity.resources.displayMetrics.density).toString()

    private fun handleInsets(promise: Promise, activity: Activity, systemBars: Insets) {
        val params = Arguments.createMap()
        // All four system-bar edges are sent as dp strings, not numbers.
        params.putString("left", pxToDpString(activity, systemBars.left))
        params.putString("top", pxToDpString(activity, systemBars.top))
        params.putString("right", pxToDpString(activity, systemBars.right))
        params.putString("bottom", pxToDpString(activity, systemBars.bottom))
        promise.resolve(params)
    }

    fun getBiometricDeviceList(callback: Callback) {
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.getAuthDeviceList { list ->
            val result = Arguments.createMap()
            // The list is passed to JS exactly as the provider delivers it.
            result.putString("list", list)
            callback.invoke(result)
        }
    }

    fun getCurrentDeviceInfo(callback: Callback) {
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.getAuthDeviceInfo { isMyDeviceStart, currentDeviceBrand, currentDeviceModel ->
            val result = Arguments.createMap()
            // isMyDeviceStart may be null; only an explicit true yields myDeviceIsStart true.
            result.putBoolean("myDeviceIsStart", isMyDeviceStart == true)
            result.putString("currentDeviceBrand", currentDeviceBrand)
            result.putString("currentDeviceModel", currentDeviceModel)
            callback.invoke(result)
        }
    }

    fun deleteBiometricsDevice(data: String, callback: Callback) {
        val param = JSONObject(data)
        val deviceModels = param.optString("deviceModels")
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.removeAuthDevice(deviceModels) { isSuccess ->
            val result = Arguments.createMap()
            // success mirrors the provider's result for removing the given device models.
            result.putBoolean("success", isSuccess)
            callback.invoke(result)
        }
    }

    fun deleteBiometricsHistoryDevice(data: String, callback: Callback) {
        val param = JSONObject(data)
        val deviceBrand = param.optString("deviceBrand")
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.removeAuthHistoryDevice(deviceBrand) { isSuccess ->
            val result = Arguments.createMap()
            // success mirrors the provider's result for removing history entries of the given
            // brand.
            result.putBoolean("success", isSuccess)
            callback.invoke(result)
        }
    }

    fun showPhoneVerification(data: String, callback: Callback) {
        val param = JSONObject(data)
        val policyGroupId = param.optString("pg_id")

        val currentActivity = AppManager.currentActivity()
        val nbReactActivity = currentActivity as? NBReactActivity

        // Without an NBReactActivity in front, the call reports success false at once. Note the
        // key is success here but result on the normal path.
        if (nbReactActivity == null) {
            Log.e(TAG, "Current Activity is not NBReactActivity or null")
            val result = Arguments.createMap()
            result.putBoolean("success", false)
            callback.invoke(result)
            return
        }

        val externalLauncher = nbReactActivity.verifyLauncher

        // The verification outcome reaches JS through the activity's external verify callback,
        // under result. That callback is installed before verifyPhone starts, and the provider's
        // own completion handler is left empty.
        nbReactActivity.setExternalVerifyCallback { success ->
            val result = Arguments.createMap()
            result.putBoolean("result", success)
            callback.invoke(result)
        }

        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.verifyPhone(policyGroupId, nbReactActivity, externalLauncher) { success ->
        }
    }

    fun activateScreen(params: ReadableMap, promise: Promise) {
        val activity = AppManager.currentActivity()
        if (activity is NBReactActivity) {
            // Window flags are changed on the UI thread, and the promise resolves there
            // afterwards. The screen stays on while this window is shown, until deactivateScreen
            // clears the flag.
            activity.runOnUiThread {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                val result = Arguments.createMap()
                result.putBoolean("success", true)
                promise.resolve(result)
            }
        } else {
            val result = Arguments.createMap()
            result.putBoolean("success", false)
            promise.resolve(result)
        }
    }

    fun deactivateScreen(params: ReadableMap, promise: Promise) {
        val activity = AppManager.currentActivity()
        if (activity is NBReactActivity) {
            // Clears the keep-screen-on flag on the UI thread. Any other current activity gets
            // success false without any window change.
            activity.runOnUiThread {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                val result = Arguments.createMap()
                result.putBoolean("success", true)
                promise.resolve(result)
            }
        } else {
            val result = Arguments.createMap()
            result.putBoolean("success", false)
            promise.resolve(result)
        }
    }

    fun checkWifiPermission(params: ReadableMap, promise: Promise) {
        var allGranted = true
        // Checks every permission that WifiP2PClient requests against ShareManager.context.
        // return@forEach only skips to the next item, so all permissions are still checked, and a
        // single missing grant is enough to report false.
        WifiP2PClient.requestedPermissions.forEach {
            if (ActivityCompat.checkSelfPermission(ShareManager.context, it) != PackageManager.PERMISSION_GRANTED){
                allGranted = false
                return@forEach
            }
        }
        val result = Arguments.createMap()
        result.putBoolean("success", allGranted)
        promise.resolve(result)
    }
}
