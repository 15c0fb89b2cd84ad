package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.commonlibs.route.CommonRouterParser
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.bean.DestParam
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import com.google.gson.Gson

open class DynamicJumpViewSubHolder<T : CustomSwitcherConfig> : DynamicSwitchSettingViewSubHolder<T> {

    constructor(
        context: Context,
        config: T,
        deviceServerId: Int,
        deviceTag: String
    ) : super(context, config, deviceServerId, deviceTag) {
        settingItem.setSettingType(1)
        // With no jump target, a click only sends the "on" command, and only when one is
        // configured.
        if (config.jump == null) {
            settingItem.setDebounceClickListener {
                config.on?.let { sendSwitchCommand(true, false) }
            }
        }
        // The arrow is hidden when showArrow is false, or when a click would do nothing because
        // neither jump nor on is set. INVISIBLE keeps its space in the row.
        if (!config.showArrow) {
            settingItem.ivGo.visibility = View.INVISIBLE
        } else if (config.jump == null && config.on == null) {
            settingItem.ivGo.visibility = View.INVISIBLE
        }
        // A configured global value is shown as the item's content text.
        config.globalValue?.let {
            settingItem.setContent(getString(it))
        }
    }

    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        super.writeByBt(on, command, false)
    }

    override fun onJump(page: String) {
        super.onJump(page)
        CommonRouterParser.parser(page) { json, type ->
            val destParam = Gson().fromJson(json, DestParam::class.java)
            // Only RN_PAGE routes open a page here. Other route types do nothing beyond
            // super.onJump.
            if (type == "RN_PAGE") {
                val provider =
                    ProviderManager.getProvider("/react/provider") as RNProvider
                provider.toRNPage(
                    destParam.url,
                    destParam.paramMap
                )
            }
        }
    }

}
