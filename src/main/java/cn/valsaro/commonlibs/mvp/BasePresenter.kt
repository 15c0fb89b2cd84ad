/*
 * Presenter contract with a paired subsribe and unsubsribe hook, both taking no arguments.
 */
package cn.valsaro.commonlibs.mvp

interface BasePresenter {
    fun subsribe()
    fun unsubsribe()
}
