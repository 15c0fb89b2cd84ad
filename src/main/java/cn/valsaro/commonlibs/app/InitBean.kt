/*
 * Registration response body; AppRegister treats time as a millisecond server timestamp.
 */
package cn.valsaro.commonlibs.app

data class InitBean(val time: Long)
