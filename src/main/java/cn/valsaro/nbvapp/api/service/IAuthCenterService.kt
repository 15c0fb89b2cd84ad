package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 用户鉴权授权相应的接口能力提供
 */
interface IAuthCenterService : IVAppService {

    /**
     * 获取临时授权码
     */
    fun getTmpAuthCode(params: Bundle, callback: IVAppCallback)
}
