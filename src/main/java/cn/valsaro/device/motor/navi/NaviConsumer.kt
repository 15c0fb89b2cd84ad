/*
 * Adapts a Kotlin lambda into an RxJava Consumer so it can be passed to subscribe.
 */
package cn.valsaro.device.motor.navi

import io.reactivex.functions.Consumer

class NaviConsumer<T : Any?>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
