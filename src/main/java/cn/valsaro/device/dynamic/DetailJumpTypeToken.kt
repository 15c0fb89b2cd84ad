package cn.valsaro.device.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import com.google.gson.reflect.TypeToken

/**
 * 详情跳转类型令牌
 */
class DetailJumpTypeToken : TypeToken<ViewGroupConfig<SwitcherViewConfig>?>()
