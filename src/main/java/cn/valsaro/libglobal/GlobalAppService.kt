/*
 * Exposes the app-info snapshot by delegating to GlobalFieldReader.getAppInfo, which may throw
 * UnsupportedEncodingException while URL-encoding OS fields.
 */
package cn.valsaro.libglobal

import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.service.IGlobalAppService
import java.io.UnsupportedEncodingException

@VAppService
class GlobalAppService : IGlobalAppService {
    @Throws(UnsupportedEncodingException::class)
    override fun getAppInfo() = GlobalFieldReader.getAppInfo()
}
