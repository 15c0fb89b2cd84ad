/*
 * Accepts log messages as a Bundle; nothing is returned or called back.
 */
package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 日志写入
 */
interface ILogService : IVAppService {
    fun loggerWriteMessage(params: Bundle)
}
