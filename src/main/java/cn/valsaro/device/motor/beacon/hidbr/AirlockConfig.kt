/*
 * Builds the airlock page settings from the current device's "airlock_page" feature JSON.
 * generateConfig parses the top-level group with Gson, reads the image and permission flag from
 * its extra JSON string, then scans the "subviews" array by id for each section. The result is
 * cached in currentConfig. The getters at the end read nested fields of the parsed switcher and
 * info configs, so they stay null until a parse has supplied those sections.
 */
package cn.valsaro.device.motor.beacon.hidbr

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.dynamic.getFeature
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

/**
 * Only the constructor parameters take part in equals, hashCode, toString and copy. The body
 * properties gestureConfig and pairFailedLink are not carried by copy.
 */
data class AirlockConfig(
    val mainItem: AirlockConfigItem?,
    val singleItem: AirlockConfigItem?,
    val normalItem: AirlockConfigItem?,
    var introductionImage: String?,
    val unlockSpeedOpt: SwitcherViewConfig? = null,
    val turnSignal: SwitcherViewConfig? = null,
    val userGuide: InfoViewConfig? = null,
    val ignorePermission: Boolean = false
) {
    companion object {
        private const val FEATURE_KEY = "airlock_page"
        private const val INTRODUCTION_IMAGE_KEY = "introduction_image"
        private const val IGNORE_PERMISSION_KEY = "ignore_permission"
        private const val SUBVIEWS_KEY = "subviews"
        private const val SINGLE_INSTRUCTION_KEY = "airlock_introduction_single"
        private const val NORMAL_INSTRUCTION_KEY = "airlock_introduction_normal"
        private const val NORMAL_WIDGET_KEY = "airlock_normal_widget"
        private const val GESTURE_WIDGET_KEY = "airlock_gesture_widget"
        private const val UNLOCK_SPEED_OPT_KEY = "airlock_unlock_speed_opt"
        private const val TURN_SIGNAL_KEY = "airlock_turn_signal"
        private const val USER_GUIDE_KEY = "airlock_user_guide"
        private const val PAIR_FAILED = "airlock_pair_failed"

        /**
         * Holds the last successful result. A missing feature or a failed parse leaves the
         * previous value in place.
         */
        var currentConfig: AirlockConfig? = null

        /**
         * Returns null when there is no current device or it lacks the feature. Any exception
         * thrown while parsing is swallowed by runCatching and also yields null.
         */
        suspend fun generateConfig(): AirlockConfig? {
            val features = DeviceManager.currentDeviceBean?.getFeature(FEATURE_KEY) ?: return null
            val gson = Gson()
            val config = runCatching {
                val group = gson.fromJson(features, ViewGroupConfig::class.java)
                val extra = group?.getCommonExtra()?.extraStr?.let { JSONObject(it) }
                // optString returns a non-null value even when the key is missing, so this is null
                // only when the extra JSON itself is absent.
                val introductionImage = extra?.optString(INTRODUCTION_IMAGE_KEY)
                // Both a missing key and a missing extra give false.
                val ignorePermission = extra?.optBoolean(IGNORE_PERMISSION_KEY) ?: false
                val mainItem = group?.let { AirlockConfigItem(it.title, it.tips, it.icon) }

                // Each section is looked up by its "id" field. An entry without an id makes
                // asString throw, which drops the whole config to null.
                val singleItem = features.getAsJsonArray(SUBVIEWS_KEY)
                    ?.find { it.asJsonObject.get("id").asString == SINGLE_INSTRUCTION_KEY }
                    ?.let { gson.fromJson(it, ViewGroupConfig::class.java) }
                    ?.let { AirlockConfigItem(it.title, it.tips, it.icon) }
                // The gesture widget is nested inside the normal instruction group
                var airlockGestureWidget: SwitcherViewConfig? = null
                // The normal item takes its texts from the nested normal widget when present,
                // otherwise from the normal group's own title, tips and icon.
                val normalItem = features.getAsJsonArray(SUBVIEWS_KEY)
                    ?.find { it.asJsonObject.get("id").asString == NORMAL_INSTRUCTION_KEY }
                    ?.let {
                        // The TypeToken keeps the generic argument, so subviews deserialize as
                        // SwitcherViewConfig and expose id, title, tips and icon.
                        val viewGroupConfig: ViewGroupConfig<SwitcherViewConfig> = gson.fromJson(it, object :
                            TypeToken<ViewGroupConfig<SwitcherViewConfig>>() {}.type)
                        // Assigned as a side effect of building normalItem, so the gesture widget
                        // stays null when the normal group is absent.
                        airlockGestureWidget = viewGroupConfig.subviews?.find { it.id == GESTURE_WIDGET_KEY }
                        viewGroupConfig.subviews?.find { it.id == NORMAL_WIDGET_KEY }?.let {
                            AirlockConfigItem(it.title, it.tips, it.icon)
                        } ?: AirlockConfigItem(viewGroupConfig.title, viewGroupConfig.tips, viewGroupConfig.icon)
                    }
                val unlockSpeedOpt = features.getAsJsonArray(SUBVIEWS_KEY)
                    ?.find { it.asJsonObject.get("id").asString == UNLOCK_SPEED_OPT_KEY }
                    ?.let { gson.fromJson(it, SwitcherViewConfig::class.java) }
                val turnSignal = features.getAsJsonArray(SUBVIEWS_KEY)
                    ?.find { it.asJsonObject.get("id").asString == TURN_SIGNAL_KEY }
                    ?.let { gson.fromJson(it, SwitcherViewConfig::class.java) }
                val userGuide = features.getAsJsonArray(SUBVIEWS_KEY)
                    ?.find { it.asJsonObject.get("id").asString == USER_GUIDE_KEY }
                    ?.let { gson.fromJson(it, InfoViewConfig::class.java) }
                val pairFailed = features.getAsJsonArray(SUBVIEWS_KEY)
                    ?.find { it.asJsonObject.get("id").asString == PAIR_FAILED }
                    ?.let { gson.fromJson(it, InfoViewConfig::class.java) }
                AirlockConfig(
                    mainItem,
                    singleItem,
                    normalItem,
                    introductionImage,
                    unlockSpeedOpt,
                    turnSignal,
                    userGuide,
                    ignorePermission
                ).apply {
                    // These are body properties rather than constructor parameters, so they are
                    // set after construction.
                    this.pairFailedLink = pairFailed?.hyperlinks?.jump?.page
                    this.gestureConfig = airlockGestureWidget
                }
            }.getOrNull()
            // Only a non-null result replaces the cached config.
            config?.run { currentConfig = this }
            return config
        }
    }

    var gestureConfig: SwitcherViewConfig? = null

    var pairFailedLink: String? = null

    /**
     * The getters read through unlockSpeedOpt and userGuide on every access and return null when
     * any link in the chain is missing.
     */
    val optTips: String?
        get() = unlockSpeedOpt?.tips

    val optOffMsg: String?
        get() = unlockSpeedOpt?.off?.alert?.message

    val optOffPositiveText: String?
        get() = unlockSpeedOpt?.off?.alert?.positiveAction?.text

    val guideLink: String?
        get() = userGuide?.hyperlinks?.jump?.page

}
