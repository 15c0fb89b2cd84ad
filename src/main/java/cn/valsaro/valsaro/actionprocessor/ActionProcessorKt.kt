/*
 * Defines the URI scheme string shared by this package's action links.
 */
package cn.valsaro.valsaro.actionprocessor

const val SCHEME_VALSARO = "valsaro"
