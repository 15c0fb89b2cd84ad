package cn.valsaro.nbvapp.api.core

import android.os.Bundle

/**
 * The outcome reaches the caller through the callback as a VAppResult, separate from the Boolean
 * return.
 */
interface IVAppUnifiedMethodInvoker {

    /**
     * 组件间通过固定方式调用的API
     * @param callModuleName Service的module名称
     * @param methodName  调用的方法名称
     * @param bundle  调用参数
     * @param callback 执行结果回调
     */
    fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback,
    ): Boolean
}
