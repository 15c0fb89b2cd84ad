package cn.valsaro.device.motor

import cn.valsaro.device.DeviceManager
import com.google.gson.JsonObject

const val KEY_NAVI_TYPE = "navigation_type"
const val KEY_SHOW_TYPE = "show_type"
//导航的显示卡片类型
const val SHOW_TYPE_SIMPLE = 1 //简洁
const val SHOW_TYPE_MAP = 2

/**
 * Maps the stored navigation type to the analytics code: 2 becomes 1, 3 becomes 2, anything else
 * 0.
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
    val naviType = convertNaviTypeOfAnalyse(NaviSpManager.getNaviType())
    // Type 3 reads the motor voice setting and other types read the bike one; both remap 2 to 1, 3
    // to 2, 1 to 3, anything else to 4.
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
    return JsonObject().apply {
        addProperty("voice_mode", voiceType)
        addProperty("navigation_type", naviType)
        // Stream and card fields are sent only when send type can change; card is 2 when hidden, 1
        // when shown.
        if (supportChangeSendType) {
            val screenCastType = if (NaviSpManager.getScreenCastType() == 1) 2 else 1
            addProperty("stream_set", screenCastType)
            addProperty("shortcut_card", if (!NaviSpManager.isNaviCardVisible(DeviceManager.currentDeviceBean?.wnumber ?: "")) 2 else 1)
        }
    }.toString()
}
