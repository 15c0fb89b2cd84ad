/*
 * Fronts an NBSettingSearchService that is created when this object is first accessed. Every
 * lifecycle hook and dependsOn is passed straight through. Each of the three public operations is
 * gated on NbVApp.checkServiceSafe under this service's registered name. A refused operation never
 * reaches the service. These methods take no callback, so the refusal goes to
 * NbVApp.handleException with ERROR_SERVICE_SAFE_LIMIT instead.
 */
package cn.valsaro.nbvapp.gen

import android.app.Application
import android.content.Intent
import cn.valsaro.device.search.service.NBSettingSearchService
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.service.ISettingSearchService

object NBSettingSearchServiceWrapper: IVAppInitializer(), ISettingSearchService {
    /**
     * This name is the first argument to checkServiceSafe and handleException, so permission is
     * keyed by this service rather than by the calling module.
     */
    val SERVICE_NAME = NbVApp.getServiceName(ISettingSearchService::class.java)
    val service = NBSettingSearchService()

    override fun dependsOn(): List<String> {
        return service.dependsOn()
    }

    override fun bindApplication(application: Application) {
        service.bindApplication(application)
    }

    override fun initialize() {
        service.initialize()
    }

    override fun initializeOnCpuThread() {
        service.initializeOnCpuThread()
    }

    override fun initializeOnIoThread() {
        service.initializeOnIoThread()
    }

    override fun enterCapabilitySearch(intent: Intent) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "enterCapabilitySearch")) {
            return service.enterCapabilitySearch(intent)
        } else {
            NbVApp.handleException(SERVICE_NAME, "enterCapabilitySearch", ERROR_SERVICE_SAFE_LIMIT)
        }
    }

    override fun initRouter() {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "initRouter")) {
            return service.initRouter()
        } else {
            NbVApp.handleException(SERVICE_NAME, "initRouter", ERROR_SERVICE_SAFE_LIMIT)
        }
    }

    override suspend fun isCapabilitySearchAvailable(vehicleName: Int): Boolean {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "isCapabilitySearchAvailable")) {
            return service.isCapabilitySearchAvailable(vehicleName)
        } else {
            NbVApp.handleException(SERVICE_NAME, "isCapabilitySearchAvailable", ERROR_SERVICE_SAFE_LIMIT)
            // A refused check and an unavailable search both return false; only the
            // handleException report tells them apart.
            return false
        }
    }
}
