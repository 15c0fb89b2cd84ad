// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
package com.opensource.svgaplayer.utils.log

import android.util.Log

internal object LogUtils {
    fun verbose(tag: String, msg: String) {
        if (SVGALogger.isLogEnabled()) Log.v(tag, msg)
    }

    fun debug(tag: String, msg: String) {
        if (SVGALogger.isLogEnabled()) Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        if (SVGALogger.isLogEnabled()) Log.i(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        if (SVGALogger.isLogEnabled()) Log.w(tag, msg)
    }

    fun error(tag: String, msg: String) {
        if (SVGALogger.isLogEnabled()) Log.e(tag, msg)
    }
}
