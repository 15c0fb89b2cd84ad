/*
 * Implements RNProvider by turning native requests into ARouter navigations to React Native host
 * pages, each identified by a module name plus a parameter Bundle. Most entry points build a
 * parameter map and pass it to toRNPage, which picks the modal or the regular route from the
 * jumpType entry and converts the map with hashMapToBundle. Debug settings, bundle versions,
 * pickers and messages are forwarded to ReactDebugConfig, ReactBundleManager, NativeRouterHelper
 * and EventFlow. Page listeners sit in one companion-level list shared by every instance, and the
 * companion's onEnter and onExit notify them.
 */
package cn.valsaro.react

import android.app.Activity
import android.content.Context
import android.os.Bundle
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.react.bean.rnLanguage
import cn.valsaro.react.event.EventFlow
import cn.valsaro.react.event.PostMessageEvent
import cn.valsaro.react.router.NativeRouterHelper
import cn.valsaro.tools.CallBack
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.valsaro.bundlemanager.RNBundleManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * toRNPage compares the jumpType parameter against these two values.
 */
const val JUMP_TYPE_MODAL_PRESENTATION = "modalPresentation"
const val JUMP_TYPE_PUSH = "push"
const val KEY_JUMP_TYPE = "jumpType"
const val MODULE_VERSION_REQUIRED = "module_version"
/**
 * ARouter paths of the two host pages; RN_MODULE_NAME is the Bundle key that carries the module to
 * load.
 */
const val RN_MODAL_PAGE = "/react/modal_page"
const val RN_MODULE_NAME = "module_name"
const val RN_PAGE = "/react/router_page"

class RNProviderImpl : RNProvider {

    /**
     * Every navigation helper in this class ends here, so routing and parameter conversion happen
     * in one place.
     */
    override fun toRNPage(moduleName: String, params: Map<String, Any>?) {
        val jumpType = params?.get(KEY_JUMP_TYPE)

        // Anything other than the exact string "modalPresentation" selects RN_PAGE, including null
        // params, a missing key or a non-String value.
        val routerUrl = when (jumpType) {
            JUMP_TYPE_MODAL_PRESENTATION -> RN_MODAL_PAGE
            else -> RN_PAGE
        }
        val postcard = ARouter.getInstance().build(routerUrl)
        params?.let {
            // The whole map is converted, so jumpType itself also reaches the page as a String
            // extra.
            postcard.with(hashMapToBundle(it))
        }
        // Written after the params, so a "module_name" entry in params is replaced by moduleName.
        postcard.withString(RN_MODULE_NAME, moduleName)
        postcard.navigation()
    }

    override fun toVehicleAuth(sn: String, vehicleType: Int, activate: Boolean, params: Map<String, Any>) {
        val pageParams = mutableMapOf<String, Any>(
            "activate" to activate,
            "wnumber" to sn,
            "vehicle_type" to vehicleType,
            "common_user" to false
        )
        // Caller params are applied after the defaults, so they can replace activate, wnumber,
        // vehicle_type or common_user.
        pageParams.putAll(params)
        toRNPage("VehicleAuth", pageParams)
    }

    override fun toMyAuthList(authList: String, currentDevice: String) {
        toRNPage("AuthList", mapOf("current_device" to currentDevice))
    }

    override fun toCharge(typePage: String, isChargingStationVisible: Boolean) {
        toRNPage(
            "NBAntCharge", mapOf(
                "type_page" to typePage,
                "is_charging_station_visible" to isChargingStationVisible
            )
        )
    }

    override fun toFirmwarePreview(
        firmwareList: String,
        transition: Boolean,
        supportForceBluetoothUpdate: Boolean,
        sn: String?,
        vehicleType: Int?,
        vehicleCategory: String?,
        isTest: Boolean?,
        updateSource: String?
    ) {
        // Optional arguments are added only when non-null, so the page sees a missing key rather
        // than a null value.
        val pageParams = mutableMapOf<String, Any>(
            "route" to "Preview",
            "firmware_list" to firmwareList,
            "transition" to transition,
            "blue_ota_support" to supportForceBluetoothUpdate
        ).apply {
            sn?.let {
                put("wnumber", sn)
            }
            vehicleType?.let {
                put("vehicle_type", vehicleType)
            }
            vehicleCategory?.let {
                put("vehicle_category", vehicleCategory)
            }
            isTest?.let {
                put("is_test", it)
            }
            updateSource?.let {
                put("update_source", it)
            }
        }
        toRNPage(
            "Firmware", pageParams
        )
    }

    override fun toFirmwareNewest(showSuitTip: Boolean) {
        toRNPage(
            "Firmware", mapOf("route" to "Newest", "showSuitTip" to showSuitTip)
        )
    }

    override fun toRemoteFirmwareUpdate(firmwareList: String, completionTime: Long) {
        // completionTime travels as text, so 1500L arrives as "1500".
        toRNPage(
            "Firmware", mapOf(
                "route" to "RemoteUpdate",
                "firmware_list" to firmwareList,
                "completionTime" to completionTime.toString()
            )
        )
    }

    override fun toTftFirmwarePreview(firmwareList: String) {
        toFirmware("TftPreview", firmwareList)
    }

    override fun toWifiFirmwarePreview(firmwareList: String) {
        toFirmware("WifiPreview", firmwareList)
    }

    override fun toDvrFirmwarePreview(firmwareList: String) {
        toFirmware("DvrWifiPreview", firmwareList)
    }

    /**
     * Shared by the TFT, Wifi and DVR previews, which differ only in the route value.
     */
    private fun toFirmware(route: String, firmwareList: String) {
        toRNPage(
            "Firmware", mapOf(
                "route" to route,
                "firmware_list" to firmwareList
            )
        )
    }

    override fun init(context: Context) {
        AppManager.addListener(object : AppManager.LifecycleListener {
            override fun onAppVisibleChanged(visible: Boolean) {

            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onAppExit() {

            }
        })
    }

    /**
     * Turns the app's current language into the identifier the RN side expects, using the
     * rnLanguage extension.
     */
    override fun getCurLanguage(): String {
        return LanguageManager.getInstance().currentLanguage.rnLanguage
    }

    override suspend fun selectCountry(context: Context, params: String?): Bundle {
        return NativeRouterHelper.selectCountry(context, params)
    }

    override suspend fun selectAreaCode(context: Context) = NativeRouterHelper.selectAreaCode(context)

    override suspend fun pickPhoto(context: Context) = NativeRouterHelper.pickPhoto(context)

    override fun addPageListener(listener: RNProvider.OnRNPageListener) {
        // addIfAbsent keeps a listener from being registered twice, so onEnter and onExit call it
        // once per event.
        listeners.addIfAbsent(listener)
    }

    override fun removePageListener(listener: RNProvider.OnRNPageListener) {
        listeners.remove(listener)
    }

    /**
     * Converts one level per call and recurses for nested maps and lists. The try around each
     * entry means one failing entry is skipped without losing the entries already written.
     */
    private fun hashMapToBundle(hashMap: Map<String, Any?>): Bundle {
        val bundle = Bundle()
        for ((key, value) in hashMap) {
            try {
                when (value) {
                    is Boolean -> {
                        bundle.putBoolean(key, value)
                    }

                    is String -> {
                        bundle.putString(key, value)
                    }

                    is Number -> {
                        // Whole numbers go in as Int, or as Long beyond Int range, everything else as Float
                        if (value.toInt().toDouble() == value.toDouble()) {
                            bundle.putInt(key, value.toInt())
                        } else if (value.toLong().toDouble() == value.toDouble()) {
                            bundle.putLong(key, value.toLong())
                        } else {
                            bundle.putFloat(key, value.toFloat())
                        }
                    }

                    is Array<*> -> {
                        // The cast is checked against the array's runtime type, so an array that
                        // is not a String array throws and is caught below, and the key is left
                        // out.
                        bundle.putStringArray(key, value as Array<String>)
                    }

                    is List<*> -> {
                        // Only Map elements survive, each as a nested Bundle, so a list holding
                        // one map and the string "x" becomes an array of one Bundle.
                        val intArray = ArrayList<Bundle>()
                        value.forEach {
                            if (it is Map<*, *>) {
                                intArray.add(hashMapToBundle(it as Map<String, Any?>))
                            }
                        }
                        bundle.putParcelableArray(key, intArray.toTypedArray())
                    }

                    is Map<*, *> -> {
                        bundle.putBundle(key, hashMapToBundle(value as Map<String, Any?>))
                    }

                    null -> {
                        // Keeps the key present in the Bundle with a null value instead of
                        // dropping it.
                        bundle.putString(key, null)
                    }

                    else -> {
                        try {
                            // Other objects are sent as JSON text. If Gson throws, toString is
                            // used instead.
                            val jsonString = Gson().toJson(value)
                            bundle.putString(key, jsonString)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            bundle.putString(key, value.toString())
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return bundle
    }

    override var rnRemoteHost: String
        get() = ReactDebugConfig.getRnRemoteHost() ?: ""
        set(host) {
            ReactDebugConfig.setRnRemoteHost(host)
        }

    override fun setRnDebugModules(modules: Map<String, Boolean>) {
        ReactDebugConfig.setRnDebugModules(modules)
    }

    override var rnRemotePort: String
        get() = ReactDebugConfig.getRnRemotePort() ?: ""
        set(port) {
            ReactDebugConfig.setRnRemotePort(port)
        }

    override var currentRnDebugModuleName: String
        get() = ReactDebugConfig.getRnRemoteModuleName() ?: ""
        set(moduleName) {
            ReactDebugConfig.setRnRemoteModuleName(moduleName)
        }

    override fun getRnDebugModules() = ReactDebugConfig.getRnDebugModules()

    override fun getRNModuleVersion(): String {
        // The result has one newline-ended line per bundle: first "RN platform: <version>", then
        // "<module>: <version>" for each module name.
        val stringBuilder = StringBuilder()
        stringBuilder.append(
            "RN platform: ${
                ReactBundleManager.getCurrentBundleVersion(
                    "platform"
                )
            }\n"
        )
        ReactBundleManager.getModuleNameSet().forEach {
            stringBuilder.append("$it: ${ReactBundleManager.getCurrentBundleVersion(it)}\n")
        }
        return stringBuilder.toString()
    }

    override fun sendRnMessage(eventName: String, params: Any?) {
        // Each call starts its own coroutine so the caller never suspends. Two quick calls are
        // therefore not guaranteed to emit in call order.
        GlobalScope.launch {
            EventFlow.emit(PostMessageEvent(eventName, params))
        }
    }

    override fun toOtherTrackDetail(trackDetailData: String) {
        val pageParams = mutableMapOf(
            "route" to "OtherTrackDetail",
            "track_detail_data" to trackDetailData,
        )
        toRNPage(
            "Track",
            pageParams
        )
    }

    override fun prepareBundle(moduleName: String) {
        // The outcome is discarded. Use the overload below to learn whether preparation succeeded.
        ReactBundleManager.prepareBundle(moduleName, object : ReactBundleManager.PrepareBundleResult {
            override fun onSuccess() {
            }

            override fun onFailed(code: Int, msg: String) {
            }

        })
    }

    override fun prepareBundle(moduleName: String, prepareResult: CallBack<Boolean>) {
        // The failure code and message are dropped, and the callback only gets true or false.
        ReactBundleManager.prepareBundle(moduleName, object : ReactBundleManager.PrepareBundleResult {
            override fun onSuccess() {
                prepareResult?.onCall(true)
            }

            override fun onFailed(code: Int, msg: String) {
                prepareResult?.onCall(false)
            }
        })
    }


    /**
     * Returns true when the message is a SmartCamera "Guard" message, whether or not a page opens.
     * For fromType "1" with wnumber "A", current device "A" and expiry false, it opens SmartCamera
     * with is_service_available true and pre_pg_id "app_push". Any other fromType returns true
     * without navigating.
     */
    override fun isGuardModeMessage(moduleName: String, parameters: Map<String, Any>): Boolean {
        parameters?.let {
            val route = it["route"]
            val fromType = it["fromType"]
            // A message without fromType is never treated as a guard message.
            if (fromType == null) {
                return false
            }
            if (moduleName == "SmartCamera" && route == "Guard") {
                if (fromType == "1") {
                    val wnumber = it["wnumber"] as? String
                    if (wnumber.isNullOrEmpty()) {
                        return true
                    }
                    val currentSN = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceSN()
                    // A null current SN, or one that differs from wnumber, consumes the message
                    // without opening the page.
                    if (currentSN == null || currentSN != wnumber) {
                        return true
                    }
                    // A null expiry result counts as not expired, so the page gets
                    // is_service_available true.
                    val isServiceExpired = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceServiceExpired() ?: false
                    // A copy is modified, so the caller's map stays unchanged.
                    val newParams = it.toMutableMap()
                    newParams["is_service_available"] = !isServiceExpired
                    newParams["pre_pg_id"] = "app_push"
                    toRNPage(moduleName, newParams)
                }
                return true
            }
            return false
        }
        return false
    }

    override fun getRnUpdateStrategy(): String {

        // When the bundle manager is disabled, a fixed message string is returned in place of a
        // strategy name.
        if (ReactApplication.rnBundleManagerEnable) {
            return RNBundleManager.getCurrentUpdateStrategy()
        } else {
            return "包管理sdk未开启"
        }
    }

    companion object {
        /**
         * Shared by all instances. CopyOnWriteArrayList iterates over a snapshot, so a listener
         * can add or remove listeners during onEnter or onExit without a
         * ConcurrentModificationException.
         */
        private val listeners: CopyOnWriteArrayList<RNProvider.OnRNPageListener> = CopyOnWriteArrayList()

        /**
         * Notifies every registered listener in registration order. onExit below does the same for
         * leaving a page.
         */
        fun onEnter(moduleName: String) {
            listeners.forEach {
                it.onEnterRNPage(moduleName)
            }
        }

        fun onExit(moduleName: String) {
            listeners.forEach {
                it.onExitRNPage(moduleName)
            }
        }
    }
}
