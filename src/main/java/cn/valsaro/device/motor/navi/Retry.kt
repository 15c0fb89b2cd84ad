package cn.valsaro.device.motor.navi

import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a step up to [times] times: a step that returns ends the retries with its result, a step
 * that throws is run again. Null when every attempt threw.
 */
internal object Retry {
    suspend fun <T> retryOnWorker(times: Int, block: suspend (index: Int) -> T): T? {
        for (index in 0 until times) {
            try {
                return block(index)
            } catch (c: CancellationException) {
                throw c
            } catch (t: Throwable) {
                // the next attempt follows
            }
        }
        return null
    }
}
