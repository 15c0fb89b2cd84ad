/*
 * Lifecycle of a translation request: not started, in flight, finished.
 */
package cn.valsaro.moment.translate

enum class TransState {
    INIT, WAITING, OVER
}
