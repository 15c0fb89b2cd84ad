/*
 * Query completion callback: whenever invoked, with or without a cause, it logs the cancel and
 * calls markResumed with the query's command queues and device.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.nbbluetooth.command.CommandQueue

import com.valsaro.logger.NBlog

import java.util.concurrent.atomic.AtomicBoolean

internal class QueryCancelListener(private val didResume: AtomicBoolean,
                          private val commandQueueList: List<CommandQueue>,private val dynamicDevice: DynamicDevice) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        NBlog.i("DynamicDevice", "query cancel")
        didResume.markResumed(commandQueueList, dynamicDevice)
    }
}
