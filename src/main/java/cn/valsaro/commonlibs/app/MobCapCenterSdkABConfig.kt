/*
 * The enable switch defaults off and the device-check switch defaults on.
 */
package cn.valsaro.commonlibs.app

data class MobCapCenterSdkABConfig(
    var enable: Boolean = false,
    var checkDevice: Boolean = true
)
