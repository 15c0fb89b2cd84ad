/*
 * Runs the success callback on the main thread only when a praise request reports true; false
 * emissions are ignored.
 */
package cn.valsaro.moment.question.detail

import cn.valsaro.commonlibs.util.runOnMain

import kotlinx.coroutines.flow.FlowCollector

internal class PraiseSuccessCollector(private val doOnSuccess: () -> Unit) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (!value) {
            return
        }
        runOnMain(doOnSuccess)
    }
}
