// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
package com.opensource.svgaplayer.utils.log

object SVGALogger {
    private var isLogEnabled = false

    @JvmStatic
    fun setLogEnabled(isEnabled: Boolean): SVGALogger {
        isLogEnabled = isEnabled
        return this
    }

    @JvmStatic
    fun isLogEnabled() = isLogEnabled
}
