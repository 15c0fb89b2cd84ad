/*
 * Empty marker interface that the view contracts in this package extend.
 */
package cn.valsaro.commonlibs.mvp

interface BaseView {}
