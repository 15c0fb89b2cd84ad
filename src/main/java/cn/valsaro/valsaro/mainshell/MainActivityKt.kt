/*
 * Holds two private string constants for tab actions.
 */
package cn.valsaro.valsaro.mainshell

private const val ACTION_TAB = "action_tab"

private const val ACTION_DEVICE_TAB = "device_tab"
