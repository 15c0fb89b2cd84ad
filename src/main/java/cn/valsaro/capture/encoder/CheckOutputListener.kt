/*
 * Callback that receives a single boolean, black, from an output check.
 */
package cn.valsaro.capture.encoder

interface CheckOutputListener {
    fun onCheckOutput(black: Boolean)
}
