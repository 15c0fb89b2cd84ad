/*
 * View type bound by LifecyclePresenter; it adds no members to BaseView.
 */
package cn.valsaro.commonlibs.mvp

interface LifecycleView : BaseView
