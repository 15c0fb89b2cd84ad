/*
 * Starts a payment from Bundle parameters; the outcome comes back through the IVAppCallback.
 */
package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 支付能力调用
 */
interface IUniPayService: IVAppService {
    fun unipay(params: Bundle, callback: IVAppCallback)
}
