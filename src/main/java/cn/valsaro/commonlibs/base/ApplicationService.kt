/*
 * Defines the lifecycle callbacks a component implements to take part in application startup and
 * teardown. Only init is abstract and every other method does nothing by default, so an
 * implementer overrides just the hooks it needs.
 */
package cn.valsaro.commonlibs.base

import android.content.Context
import android.content.res.Configuration

interface ApplicationService {

    fun preInit(context:Context){

    }

    /**
     * 初始化组件
     */
    fun init(context: Context)

    fun attachBaseContext(base:Context?){

    }

    /**
     * 退出业务流程
     */
    fun onTerminate() {}

    /**
     * 低内存方法
     */
    fun onLowMemory() {}

    /**
     * 低内存方法
     */
    fun onTrimMemory(level: Int) {}

    fun onConfigurationChanged(newConfig: Configuration) {}

    /**
     * 根据客户是否同意协议，再进行对应的初始化
     */
    fun onAgreement() {}
}
