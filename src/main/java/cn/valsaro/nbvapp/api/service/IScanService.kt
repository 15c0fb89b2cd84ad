/*
 * Starts a QR scan that reports through a callback, while stopScan returns a Boolean directly.
 */
package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 扫描能力
 */
interface IScanService : IVAppService {

    fun openQRScan(params: Bundle, callback: IVAppCallback)

    fun stopScan(): Boolean
}
