/*
 * Stores navigation settings in one "navi" preference store through the shared `sp` handle. Most
 * keys combine the signed-in user's UID with a vehicle serial, wnumber or Bluetooth MAC, so each
 * account and vehicle gets its own value. Every setter and getter pair builds its key through the
 * same private helper, so a value is read back only under the UID and device it was written with.
 * Getters fall back to defaults when `sp` is absent or the key is unset. The top-level functions
 * turn stored navi and voice types into numeric codes and build a JSON string of tracking
 * parameters.
 */
package cn.valsaro.device.motor

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.isEleBike
import cn.valsaro.device.dynamic.isSteeldust
import cn.valsaro.device.dynamic.isSupportQuickNavi
import cn.valsaro.library.navi.CalRouteStrategy
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import com.google.gson.JsonObject

object NaviSpManager {

    /**
     * Declared above `sp` because object properties are initialized in order, so the file name
     * already holds its value when `sp` is created.
     */
    private var NAVI_SP_FILE = "navi"
    private var KEY_NAVI_CARD_VISIBILITY = "navi_card_visibility"
    private var SP_SPEED_TEST_PREFIX = "speed_test"

    // sp存储的key
    const val PRE_HIGHWAY = "pre_highway" // 高速优先
    const val AVOID_HIGHWAY = "avoid_highway" // 不走高速
    const val AVOID_COST = "avoid_cost" // 避免收费
    const val AVOID_CONGESTION = "avoid_congestion" // 避免拥堵
    const val PREFER_DEF = "prefer_def" // 默认偏好

    const val NAVI_MODE_CARUP = 0
    const val NAVI_MODE_NORTHUP = 1

    /**
     * Every access goes through `?.`, so when no store is returned, setters do nothing and most
     * getters return their fallback value.
     */
    private var sp: ISharedPreferences? = SPManager.getPreference(NAVI_SP_FILE, false)

    /**
     * 设置导航偏好值
     */
    fun setPreference(sn: String?, value: String) {
        if(sn == null) {
            return
        }
        sp?.put(preferenceKey(sn), value)
    }

    /**
     * 获取导航偏好值
     */
    fun getPreference(sn: String?): String? {
        if(sn == null) {
            return null
        }
        // A missing key and a stored empty string both come back as null, so callers treat either
        // case as "no preference".
        return (sp?.get(preferenceKey(sn), "") ?: "").takeIf { it.isNotEmpty() }
    }

    /**
     * 根据导航偏好值获取计算路线参数，没有对应偏好时返回null
     */
    fun getCalRouteStrategy(sn: String?): CalRouteStrategy? {
        // Each matched preference turns on exactly one of the four flags. For example, AVOID_COST
        // sets only the third argument. AVOID_CONGESTION, PREFER_DEF and any unknown value fall
        // through to null.
        val preference = getPreference(sn) ?: return null
        return when(preference) {
            AVOID_HIGHWAY -> CalRouteStrategy(
                false,
                true,
                false,
                false
            )
            AVOID_COST -> CalRouteStrategy(
                false,
                false,
                true,
                false
            )
            PRE_HIGHWAY -> CalRouteStrategy(
                false,
                false,
                false,
                true
            )
            else -> null
        }
    }

    private fun preferenceKey(sn: String): String {
        // For UID "42" and sn "ABC" the key is "42_ABC_prefer".
        return "${prefixUser()}_${sn}_prefer"
    }

    /**
     * 存储当前设备选定的导航地图
     */
    fun saveNaviMap(deviceSn: String, map: Map) {
        // The enum ordinal is stored, not the name, so reordering Map constants changes which map
        // a saved value resolves to.
        sp?.put(naviMapKey(deviceSn), map.ordinal)
    }

    /**
     * 获取当前设备选定的导航地图
     */
    fun getNaviMap(deviceSn: String): Map {
        // With nothing saved, the BAIDU ordinal is used, and the stored integer indexes straight
        // into values().
        val ordinal = sp?.get(naviMapKey(deviceSn), Map.BAIDU.ordinal) ?: Map.BAIDU.ordinal
        return Map.values()[ordinal]
    }

    /**
     * Public so callers can use it, and isMapSelected shares it. It uses the raw UID rather than
     * prefixUser.
     */
    fun naviMapKey(deviceSn: String) = "${getUID()}_${deviceSn}_navi_map"

    /**
     * 设置一级地图的缩放级别
     */
    fun setZoomLevel(value: Int) {
        sp?.put(keyZoomLevel(), value)
    }

    /**
     * 获取一级地图的缩放级别
     */
    fun getZoomLevel(): Int {
        // Returns -1 when no level has been saved.
        return sp?.get(keyZoomLevel(), -1) ?: -1
    }

    private fun keyZoomLevel(): String {
        return "${prefixUser()}_zoom_level"
    }

    /**
     * 是否展示实时路况
     */
    fun setShowTrafficLine(value: Boolean) {
        sp?.put(keyTrafficLine(), value)
    }

    /**
     * 获取是否展示实时路况
     */
    fun showTrafficLine(): Boolean {
        return sp?.get(keyTrafficLine(), true) ?: true
    }

    private fun keyTrafficLine(): String {
        return "${prefixUser()}_traffic_line"
    }

    fun isMapSelected(deviceSN: String): Boolean {
        // -1 is the "unset" sentinel, so any stored ordinal, including 0, counts as a selected
        // map.
        val ordinal = sp?.get(naviMapKey(deviceSN), -1)
        return ordinal != -1
    }

    /**
     * 存储微信导航引导界面是否关闭
     */
    fun setWechatGuideClose(deviceSn: String) {
        sp?.put(keyWechatGuideClose(deviceSn), true)
    }

    /**
     * 获取微信导航引导是否关闭
     */
    fun isWechatGuideClose(deviceSn: String): Boolean {
        return sp?.get(keyWechatGuideClose(deviceSn), false) ?: false
    }

    private fun keyWechatGuideClose(deviceSn: String)
            = "${getUID()}_${deviceSn}_wechat_guide"

    /**
     * 存储快捷导航开关
     */
    fun setQuickNaviEnable(deviceSn: String, enable: Boolean) {
        sp?.put(quickNaviKey(deviceSn), enable)
    }

    /**
     * 获取快捷导航开关
     */
    suspend fun isQuickNaviEnable(deviceSn: String?): Boolean {
        // The fallback follows device capability. A null sn, an unknown device or an unsupported
        // device gives false until the user stores an explicit value.
        val defValue = deviceSn?.let { DeviceManager.getDeviceBeanWithSn(it) }?.isSupportQuickNavi() ?: false
        return sp?.get(quickNaviKey(deviceSn), defValue) ?: defValue
    }

    private fun quickNaviKey(deviceSn: String?) = "${getUID()}_${deviceSn}_quick_navi"

    /**
     * 存储电动车语音类型
     */
    fun setMotorNaviVoiceType(sn: String?, type: Int?) {
        if(sn == null) return
        // A null type leaves the previously stored value unchanged rather than clearing it.
        type?.let { sp?.put(getNaviVoiceTypeKey("navi_voice",sn), it) }
    }

    /**
     * 获取电动车语音播报类型
     */
    fun getMotorNaviVoiceType(sn: String?): Int? {
        if(sn == null) return null
        // Returns 2 when nothing is stored. The motor, bike and bicycle variants differ only in
        // the vehicle-type string, so each keeps a separate value for the same sn.
        return sp?.get(getNaviVoiceTypeKey("navi_voice",sn), 2)
    }

    /**
     * 存储电动自行车语音类型
     */
    fun setBikeNaviVoiceType(sn: String?, type: Int?) {
        if(sn == null) return
        type?.let { sp?.put(getNaviVoiceTypeKey("bike_navi_voice",sn), it) }
    }

    /**
     * 获取电动自行车语音播报类型
     */
    fun getBikeNaviVoiceType(sn: String?): Int? {
        if(sn == null) return null
        return sp?.get(getNaviVoiceTypeKey("bike_navi_voice",sn), 2)
    }

    /**
     * 存储普通自行车语音类型
     */
    fun setBicycleNaviVoiceType(sn: String?, type: Int?) {
        if(sn == null) return
        type?.let { sp?.put(getNaviVoiceTypeKey("bicycle_navi_voice",sn), it) }
    }

    /**
     * 获取普通自行车语音播报类型
     */
    fun getBicycleNaviVoiceType(sn: String?): Int? {
        if(sn == null) return null
        return sp?.get(getNaviVoiceTypeKey("bicycle_navi_voice",sn), 2)
    }

    /**
     * key存储规则：sn_uid_vehicleType
     */
    private fun getNaviVoiceTypeKey(vehicleType: String, sn: String, uid: String = getUID()): String = "${sn}_${uid}_$vehicleType"

    /**
     * 设置导航地图展示模式(0：车头朝上，1：正北朝上)
     */
    fun setNaviVisual(visual: Int) {
        sp?.put(getVisualKey(),visual)
    }

    /**
     * 获取导航地图展示模式
     */
    fun getNaviVisual(): Int {
        // The fallback 0 equals NAVI_MODE_CARUP, so car-up is the default.
        return sp?.get(getVisualKey(),0) ?: 0
    }

    /**
     * 是否是车头朝上模式
     */
    fun isNaviVisualCarup() = getNaviVisual() == NAVI_MODE_CARUP

    private fun getVisualKey(): String {
        return "${prefixUser()}_visual"
    }

    private fun prefixUser(): String? {
        // Turns an empty UID into null before it is placed into a key template.
        return getUID().takeIf { it.isNotEmpty() }
    }

    /**
     * The UID is fetched from the account provider on every call, so switching accounts switches
     * every UID-based key immediately.
     */
    private fun getUID() = ProviderManager.getProvider<AccountProvider>("/account/provider/account").getUID()

    /**
     * 设置导航暂停时是否播放语音
     */
    fun setPlaySoundWhenPause(play: Boolean) {
        sp?.put(KEY_PLAY_SOUND, play)
    }

    /**
     * 导航暂停时是否播放语音
     */
    fun isPlaySoundWhenPause(): Boolean {
        return sp?.get(KEY_PLAY_SOUND, true) ?: true
    }

    /**
     * This key carries no UID or device, so one value is shared by all accounts and vehicles.
     */
    private const val KEY_PLAY_SOUND = "navi_play_sound_when_pause"

    /**
     * 获取当前导航设备类型
     */
    fun getNaviType(device: DeviceBean? = null): Int {
        // With no device passed and no current device, the result is 3.
        val bean =
            device ?: DeviceManager.getCurrentDeviceBean() ?: return 3
        // Computes the default from device kind and region. For example, a non-steeldust electric
        // bike outside the domestic build gives 4, a domestic non-steeldust device gives 2, and a
        // domestic steeldust device gives 3.
        val function = {
            if (bean.isSteeldust) {
                if (NBAppConfig.isDomestic) {
                    3
                } else {
                    4
                }
            } else {
                if (NBAppConfig.isDomestic) {
                    2
                } else {
                    if (bean.isEleBike) {
                        4
                    } else {
                        1
                    }
                }
            }

        }
        val naviTypeKey = getNaviTypeKey(bean)

        // Without a UID there is no per-user key, so the computed default is returned and nothing
        // stored is read.
        return if (naviTypeKey.isNullOrEmpty()) {
            function.invoke()
        } else {
            // The default lambda runs as an argument even when a stored value exists.
            sp?.get(naviTypeKey, function.invoke()) ?: function.invoke()
        }
    }

    /**
     * Writes only under the current device, while getNaviType can read for any device passed in.
     */
    fun setNaviType(type: Int?) {
        val naviTypeKey = getNaviTypeKey()
        if (!naviTypeKey.isNullOrEmpty()) {
            type?.let { sp?.put(naviTypeKey, it) }
        }
    }

    /**
     * 获取当前设备投屏类型
     */
    fun getScreenCastType(sn: String? = null): Int? {
        // Returns 1 when neither an sn nor a current device is available, or when the UID is
        // empty. If a key exists but `sp` is absent, the result is null.
        val defaultType = 1
        val key = getScreenCastTypeKey(sn)
        return if (key.isNullOrEmpty()) {
            defaultType
        } else {
            sp?.get(key, defaultType)
        }
    }

    fun setScreenCastType(type: Int) {
        val key = getScreenCastTypeKey()
        if (!key.isNullOrEmpty()) {
            sp?.put(key, type)
        }
    }

    private fun getNaviTypeKey(): String? {
        // Returns null when there is no current device, which makes setNaviType a no-op.
        return getNaviTypeKey(DeviceManager.getCurrentDeviceBean() ?: return null)
    }

    private fun getNaviTypeKey(deviceBean: DeviceBean): String? {
        val uid = getUID()
        if (uid.isEmpty()) {
            return null
        }

        // Keyed by wnumber, giving "naviType_<wnumber>_<uid>", unlike the sn-based keys used
        // elsewhere in this object.
        return "naviType_" + deviceBean.wnumber + "_" + uid
    }

    private fun getScreenCastTypeKey(sn: String? = null): String? {
        // An explicit sn takes precedence. Otherwise the current device's wnumber is used.
        val sn = sn ?: DeviceManager.getCurrentDeviceBean()?.wnumber ?: return null
        val uid = getUID()
        if (uid.isEmpty()) {
            return null
        }

        return "screenCastType_" + sn + "_" + uid
    }

    /**
     * Returns true only when a speed value is stored for the connected device's MAC under the
     * current UID. The stored value itself is not checked.
     */
    fun isBleSpeedTest(): Boolean {
        val device = NbBluetoothClient.getConnectedDevice() ?: return false
        val macAddress = device.mac
        val speedKey = getBLeSpeedKey(macAddress)
        if (speedKey.isNullOrEmpty()) {
            return false
        }
        return sp?.containsKey(speedKey) ?: return false
    }

    /**
     * 蓝牙测速数据
     */
    fun setBleSpeed(speed: Int) {
        val device = NbBluetoothClient.getConnectedDevice() ?: return
        val macAddress = device.mac
        val speedKey = getBLeSpeedKey(macAddress)
        if (!speedKey.isNullOrEmpty()) {
            sp?.put(speedKey, speed)
        }
    }

    /**
     * 蓝牙测速数据
     */
    fun getBleSpeed(): Int {
        // Returns -1 when nothing is connected, the MAC is null, the store is absent, the UID is
        // empty or no speed has been saved.
        val device = NbBluetoothClient.getConnectedDevice() ?: return -1
        if (device.mac != null && null != sp) {
            val speedKey = getBLeSpeedKey(device.mac)
            if (!speedKey.isNullOrEmpty()) {
                return sp!!.get(speedKey, -1)
            }
        }
        return -1
    }

    private fun getBLeSpeedKey(macAddress: String): String? {
        val uid = getUID()
        if (uid.isEmpty()) {
            return null
        }
        // Produces "speed_test_<uid>_<mac>", so speed results are kept per account and per
        // Bluetooth device.
        return SP_SPEED_TEST_PREFIX + "_" + uid + "_" + macAddress
    }


    private fun naviCardVisibleKey(sn: String): String {
        // Builds the key as "<sn>_<uid>_navi_card_visibility", with sn first as in the voice-type
        // keys.
        val uid =
            ProviderManager.getProvider<AccountProvider>("/account/provider/account").getUID()
        return sn + "_" + uid + "_" + KEY_NAVI_CARD_VISIBILITY
    }

    /**
     * 设置导航卡片展示的可见性
     *
     * @param sn 当前车辆的序列号
     */
    fun setNaviCardVisible(sn: String, visible: Boolean) {
        // The card counts as visible until false has been stored for this sn.
        sp?.put(naviCardVisibleKey(sn), visible)
    }

    /**
     * 判断当前车辆导航卡片是否可见
     *
     * @param sn 当前车辆的序列号
     */
    fun isNaviCardVisible(sn: String): Boolean =
        sp?.get(naviCardVisibleKey(sn), true) ?: true
}

const val KEY_NAVI_TYPE = "navigation_type"
const val KEY_SHOW_TYPE = "show_type"
//导航的显示卡片类型
const val SHOW_TYPE_SIMPLE = 1 //简洁
const val SHOW_TYPE_MAP = 2

/**
 * Maps 2 to 1 and 3 to 2. Every other value, including 1 and 4, becomes 0.
 */
fun convertNaviTypeOfAnalyse(naviType: Int): Int {
    //转换成数据分析识别的导航类型
    return when (naviType) {
        2 -> 1
        3 -> 2
        else -> 0
    }
}

fun naviSettingTrackParams(supportChangeSendType: Boolean, sn: String): String {
    // Both getNaviType calls use the current device, so navigation_type and the voice branch below
    // read the same stored type.
    val naviType = convertNaviTypeOfAnalyse(NaviSpManager.getNaviType())
    // Type 3 reads the motor voice setting and every other type reads the bike setting. In both
    // branches stored 2 becomes 1, 3 becomes 2, 1 becomes 3, and null or anything else becomes 4.
    // An unset value therefore reads as 2 and is reported as 1.
    var voiceType = if (NaviSpManager.getNaviType() == 3) {
        val motorNaviVoiceType = NaviSpManager.getMotorNaviVoiceType(sn)
        when {
            motorNaviVoiceType == 2 -> 1
            motorNaviVoiceType == 3 -> 2
            motorNaviVoiceType == 1 -> 3
            else -> 4
        }
    } else {
        val bikeNaviVoiceType = NaviSpManager.getBikeNaviVoiceType(sn)
        when {
            bikeNaviVoiceType == 2 -> 1
            bikeNaviVoiceType == 3 -> 2
            bikeNaviVoiceType == 1 -> 3
            else -> 4
        }
    }
    // Returns the JSON as a string. The `sn` argument affects only voice_mode, while stream_set
    // and shortcut_card always follow the current device.
    return JsonObject().apply {
        addProperty("voice_mode", voiceType)
        addProperty("navigation_type", naviType)
        if (supportChangeSendType) {
            // Reverses the stored code: cast type 1 is sent as 2, and any other value, including
            // null, is sent as 1.
            val screenCastType = if (NaviSpManager.getScreenCastType() == 1) 2 else 1
            addProperty("stream_set", screenCastType)
            // A hidden card is sent as 2 and a visible one as 1. With no current device, an empty
            // sn is used to build the key.
            addProperty("shortcut_card", if (!NaviSpManager.isNaviCardVisible(DeviceManager.currentDeviceBean?.wnumber ?: "")) 2 else 1)
        }
    }.toString()
}
