/*
 * Builds the ServiceInfo for NBMessageServiceImplWrapper from its SERVICE_NAME, the wrapper, the
 * string "cn.valsaro.lib.message" and three method names for unread counts and account binding.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppNBMessageServiceImplLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(NBMessageServiceImplWrapper.SERVICE_NAME, NBMessageServiceImplWrapper, "cn.valsaro.lib.message", listOf("getUnreadMessageCount", "checkWechatBinding", "bindWechatAccount"))
    }
}
