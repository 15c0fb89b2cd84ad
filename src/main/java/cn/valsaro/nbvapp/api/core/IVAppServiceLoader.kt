/*
 * Contract for a module to produce its ServiceInfo through the no-argument loadInto.
 */
package cn.valsaro.nbvapp.api.core

import cn.valsaro.nbvapp.api.core.data.ServiceInfo

/**
 * 组件加载器，返回组件的服务信息
 */
interface IVAppServiceLoader {

    fun loadInto(): ServiceInfo
}
