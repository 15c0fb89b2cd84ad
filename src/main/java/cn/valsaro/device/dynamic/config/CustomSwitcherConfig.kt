/*
 * Open, empty subclass of SwitcherViewConfig; StackChartConfig and the info view's "off" field
 * build on it.
 */
package cn.valsaro.device.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

open class CustomSwitcherConfig: SwitcherViewConfig() {
}
