/*
 * Mutable APM feature switches, each with a default, so a config can be built with no arguments.
 */
package cn.valsaro.commonlibs.app

data class APMConfig(
    var apm_enable: Boolean = true,
    var apm_fpv_enable: Boolean = false,
    var apm_ipv_enable: Boolean = true,
    var crash_protect: Boolean = true
)
