/*
 * Reads and writes the clipboard from Bundle parameters, with each result sent to the
 * IVAppCallback instead of being returned.
 */
package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 剪切板能力
 */
interface INBClipboardService : IVAppService {
    fun getClipboard(params: Bundle, callback: IVAppCallback)

    fun setClipboard(params: Bundle, callback: IVAppCallback)
}
