/*
 * Latches an invocation: invoking runs the current callback, and any callback assigned after that
 * runs immediately when set.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

class NavigateObserver {

    private var called = false

    var callback: () -> Unit = {}
        set(value) {
            field = value
            if (called) {
                value.invoke()
            }
        }

    operator fun invoke(){
        called = true
        callback.invoke()
    }
}
