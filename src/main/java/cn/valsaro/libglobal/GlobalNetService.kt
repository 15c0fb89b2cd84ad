/*
 * Serves server URL and region queries by delegating both to GlobalFieldReader, with no logic of
 * its own.
 */
package cn.valsaro.libglobal

import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.service.IGlobalNetService

@VAppService
class GlobalNetService : IGlobalNetService {
    override fun getServerUrl(key: String) = GlobalFieldReader.getServerUrl(key)

    override fun getServerRegion() = GlobalFieldReader.getServerRegion()
}
