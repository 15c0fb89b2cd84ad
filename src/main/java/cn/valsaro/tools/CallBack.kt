/*
 * Declares a generic single-method callback that receives one value of type T.
 */
package cn.valsaro.tools

interface CallBack<T> {
    fun onCall(t: T)
}
