/*
 * Gives global access to the current UserInfo, which may be null.
 */
package cn.valsaro.nbvapp.api.service

import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 暴露出用户信息
 */
interface IGlobalUserService: IVAppService {
    fun getUserInfo(): UserInfo?
}
