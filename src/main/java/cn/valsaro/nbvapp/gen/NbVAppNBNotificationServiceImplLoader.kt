/*
 * Builds the ServiceInfo for NBNotificationServiceImplWrapper from its SERVICE_NAME, the wrapper,
 * the string "cn.valsaro.lib.notification" and two method names, "checkNotifyStatus" and
 * "openNotificationSettings".
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppNBNotificationServiceImplLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(NBNotificationServiceImplWrapper.SERVICE_NAME, NBNotificationServiceImplWrapper, "cn.valsaro.lib.notification", listOf("checkNotifyStatus", "openNotificationSettings"))
    }
}
