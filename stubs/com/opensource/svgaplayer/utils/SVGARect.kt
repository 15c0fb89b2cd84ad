// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
package com.opensource.svgaplayer.utils

data class SVGARect(val x: Double, val y: Double, val width: Double, val height: Double)
