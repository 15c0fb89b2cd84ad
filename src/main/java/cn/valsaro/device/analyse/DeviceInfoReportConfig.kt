/*
 * Gives the device info report config its own PageConfig type.
 */
package cn.valsaro.device.analyse

import cn.valsaro.library.bluetooth.dynamic.config.PageConfig

class DeviceInfoReportConfig : PageConfig()
