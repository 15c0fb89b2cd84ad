/*
 * Keeps a launcher for each registered activity and looks up services held by
 * NbVAppServiceWarehouse, using a class's simple name as the key. Launchers are used in a fixed
 * order: createUnifiedActivityLauncher stores one, bindLauncher selects it, and launcher() hands
 * it out once and clears the selection. bindApplication passes the application to every registered
 * service. callUnifiedMethod sends a call by method name to the service that registered that name,
 * if that service implements IVAppUnifiedMethodInvoker.
 */
package cn.valsaro.nbvapp

import android.app.Application
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import cn.valsaro.nbvapp.activty.UnifiedActivityLauncher
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_ACTIVITY_UNREGISTER
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_UNSUPPORTED
import cn.valsaro.nbvapp.api.service.IABTestService
import cn.valsaro.nbvapp.api.service.IAuthCenterService
import cn.valsaro.nbvapp.api.service.IScanService
import cn.valsaro.nbvapp.api.service.IShareMemoryService
import cn.valsaro.nbvapp.cache.NbVAppServiceWarehouse
import cn.valsaro.nbvapp.logger.NbVAppLogger
import cn.valsaro.nbvapp.safe.ServiceSafeManager
import cn.valsaro.nbvapp.trace.NbVAppTrace

/**
 * 此类负责Application & ActivityLauncher初始化功能，也可理解为服务容器
 */
object NbVApp {

    /**
     * Keyed by activity.hashCode(); creating a launcher again for the same activity replaces the
     * old one, and an entry stays here until destroyUnifiedActivityLauncher removes it.
     */
    private val mLauncherMaps: MutableMap<Int, UnifiedActivityLauncher> = mutableMapOf()

    private var mEnableNbVAppService = true
    /**
     * -1 means no launcher is selected; launcher() reads this value once and then sets it back to
     * -1.
     */
    var currentLauncherKey = -1

    private var nbVAppTrace: NbVAppTrace? = null

    //远程配置
    private val remoteConfig: Map<String, Boolean> = run {
        //任何接口调用之前初始化远端配置表
        ServiceSafeManager.fetchRemoteConfig()

        // This runs when the object is first used, so fetchRemoteConfig is called before any
        // method here; keys come from getServiceName, for example "IScanService" maps to true.
        mapOf<String, Boolean>(
            getServiceName(IScanService::class.java) to true,
            getServiceName(IAuthCenterService::class.java) to true,
            getServiceName(IABTestService::class.java) to true,
            getServiceName(IShareMemoryService::class.java) to true
        )
    }

    /************************************** Launcher *************************************************/
    fun createUnifiedActivityLauncher(activity: FragmentActivity) {
        mLauncherMaps[activity.hashCode()] = UnifiedActivityLauncher(activity)
    }

    fun destroyUnifiedActivityLauncher(activity: FragmentActivity) {
        mLauncherMaps.remove(activity.hashCode())
    }

    /**
     * 如果使用Launcher，该方法必须先被调用
     * 否则，launcher()会回调错误并返回null
     */
    fun bindLauncher(activity: FragmentActivity) {
        // Only records the key, so launcher() finds a value only if createUnifiedActivityLauncher
        // already ran for this activity and destroy has not removed it.
        currentLauncherKey = activity.hashCode()
    }

    fun launcher(handleError: (errorInfo: ErrorInfo) -> Unit = {}): UnifiedActivityLauncher? {
        val launcher = mLauncherMaps[currentLauncherKey]
        if (launcher == null) {
            // On a miss the error callback runs, but the null result is still returned to the
            // caller.
            handleError(ERROR_SERVICE_ACTIVITY_UNREGISTER)
        }
        // The reset also happens on a miss, so each bind covers exactly one lookup; a second
        // launcher() call without binding again looks up -1 and reports the error.
        currentLauncherKey = -1
        return launcher
    }

    /************************************** Init ***************************************************/
    fun bindApplication(application: Application) {
        nbVAppTrace?.beginSection("bindApplication")
        val allService = NbVAppServiceWarehouse.getALlService()
        allService.values.forEach {
            it.bindApplication(application)
        }
        nbVAppTrace?.endSection("bindApplication")
    }

    /**
     * Because T is reified, T's simple name becomes the lookup key, and the final cast is checked
     * at runtime, so an entry of a different type under the same name throws ClassCastException.
     */
    inline fun <reified T : IVAppService> withService(handleError: (errorInfo: ErrorInfo) -> Unit = {}): T? {
        val serviceName = getServiceName(T::class.java)
        val service = NbVAppServiceWarehouse.findServiceByName(serviceName)
        if (service == null) {
            NbVAppLogger.error(javaClass, ERROR_SERVICE_NO_FOUND)
            handleError(ERROR_SERVICE_NO_FOUND)
        }
        return service as T?
    }

    fun enableNbVAppService(): Boolean {
        return mEnableNbVAppService
    }

    fun checkServiceSafe(moduleName: String, funcName: String): Boolean {
        return ServiceSafeManager.checkServiceSafe(moduleName, funcName)
    }

    /**
     * Package names are dropped, so two interfaces with the same simple name share one warehouse
     * key.
     */
    fun getServiceName(clazz: Class<*>): String = clazz.simpleName

    fun handleException(moduleName: String, funcName: String, e: ErrorInfo) {

    }

    fun callUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        // The method-to-service mapping is filled at startup by NbVAppServiceContentProvider from
        // each loader's unifiedMethodNames.
        val instance = NbVAppServiceWarehouse.findServiceByUnifiedMethod(methodName)
        if (instance == null) {
            NbVAppLogger.error(javaClass, ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND)
            return false
        }

        if (instance !is IVAppUnifiedMethodInvoker) {
            NbVAppLogger.error(javaClass, ERROR_SERVICE_UNIFIED_METHOD_UNSUPPORTED)
            return false
        }

        // Returns the invoker's own result; either failed lookup above returns false without
        // calling the callback.
        return instance.invokeUnifiedMethod(callModuleName, methodName, bundle, callback)
    }
}
