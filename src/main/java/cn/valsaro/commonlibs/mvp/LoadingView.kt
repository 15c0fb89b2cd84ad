/*
 * View contract for showing and dismissing a loading indicator.
 */
package cn.valsaro.commonlibs.mvp

interface LoadingView : BaseView {
    fun showLoading()

    fun dismissLoading()
}
