/*
 * Asks a Gson instance for the adapters of the dynamic view config types ahead of use, so building
 * them happens here rather than during the first parse. Gson caches the adapters it creates, and
 * later calls for the same types reuse them.
 */
package cn.valsaro.device.dynamic

import cn.valsaro.device.dynamic.config.CustomInfoViewConfig
import cn.valsaro.device.dynamic.config.CustomSeekBarConfig
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarViewGroupConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonAdapterPrewarmer {
    /**
     * runCatching returns any failure as a Result instead of throwing it, and the lookups after
     * the failing one are skipped.
     */
    fun prewarm(gson: Gson) = runCatching {
        // 常用配置类适配器
        gson.getAdapter(CommonViewConfig::class.java)

        gson.getAdapter(InfoViewConfig::class.java)
        gson.getAdapter(SwitcherViewConfig::class.java)
        gson.getAdapter(SeekBarConfig::class.java)

        gson.getAdapter(CustomInfoViewConfig::class.java)
        gson.getAdapter(CustomSwitcherConfig::class.java)
        gson.getAdapter(CustomSeekBarConfig::class.java)

        // 容器类型适配器
        gson.getAdapter(TypeToken.get(object : TypeToken<ViewGroupConfig<InfoViewConfig>>() {}.type))
        gson.getAdapter(TypeToken.get(object : TypeToken<SeekBarViewGroupConfig<SeekBarConfig>>() {}.type))
        gson.getAdapter(TypeToken.get(object : TypeToken<ViewGroupConfig<CustomInfoViewConfig>>() {}.type))
    }
}
