/*
 * Adds an optional capability description and tip text to the common view settings.
 */
package cn.valsaro.library.bluetooth.dynamic.config

class CapabilityCommonViewConfig : CommonViewConfig() {
    /**
     * 整机能力描述
     */
    var parseTitle: String? = null

    /**
     * 整机能力提示
     */
    var parseTips: String? = null
}
