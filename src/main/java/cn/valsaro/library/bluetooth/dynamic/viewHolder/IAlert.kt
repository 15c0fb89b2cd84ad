/*
 * Declares a single callback for jumping to a page given as a string.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

interface IAlert {
    fun onJump(page: String)
}
