/*
 * Returns the user profile snapshot that GlobalFieldReader.getUserInfo builds on each call.
 */
package cn.valsaro.libglobal

import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.service.IGlobalUserService

@VAppService
class GlobalUserService : IGlobalUserService {
    override fun getUserInfo() = GlobalFieldReader.getUserInfo()
}
