/*
 * Show mode values matching those listed in IValsaroNaviView.setShowMode's documentation.
 */
package cn.valsaro.library.map.view

const val SHOW_MODE_FOLLOW = 1

const val SHOW_MODE_OVERVIEW = 2
