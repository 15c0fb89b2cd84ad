/*
 * Declares no members of its own, so it carries only what InfoViewConfig defines.
 */
package cn.valsaro.library.bluetooth.dynamic.config

class SimplyColorDotConfig : InfoViewConfig() {
}
