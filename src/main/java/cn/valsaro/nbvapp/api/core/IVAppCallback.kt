/*
 * Single-method callback that receives the VAppResult of a unified method call, invoked as
 * callback(result).
 */
package cn.valsaro.nbvapp.api.core

import cn.valsaro.nbvapp.api.core.data.VAppResult

/**
 * CML组件间调用API之一[IVAppUnifiedMethodInvoker.invokeUnifiedMethod]的回调函数
 */
fun interface IVAppCallback {

    operator fun invoke(result: VAppResult)
}
