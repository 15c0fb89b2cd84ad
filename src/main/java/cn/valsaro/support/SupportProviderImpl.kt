/*
 * Implements SupportProvider: init does nothing, and uploadTodayLog starts today's log upload on a
 * GlobalScope coroutine and returns without waiting.
 */
package cn.valsaro.support

import android.content.Context

import cn.valsaro.commonlibs.route.SupportProvider
import cn.valsaro.support.log.NBLogUploader

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SupportProviderImpl : SupportProvider {
    override fun init(context: Context) {
    }

    override fun uploadTodayLog() {
        GlobalScope.launch {
            NBLogUploader.uploadTodayLog()
        }
    }
}
