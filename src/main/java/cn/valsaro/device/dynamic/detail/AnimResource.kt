/*
 * Pairs an animation directory with a scaling flag; the other settings are assigned after
 * construction.
 */
package cn.valsaro.device.dynamic.detail

import java.io.File

data class AnimResource(
    val scaleEnable: Boolean,
    val dir: File
) {
    var extra: Map<String, Any?>? = null

    var isDarkMode = false

    var newWay = false

    var key = ""
    var iv = ""

}
