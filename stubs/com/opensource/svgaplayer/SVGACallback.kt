// Stand-in for SVGAPlayer-Android's SVGACallback (com.github.yyued:SVGAPlayer-Android, served only
// by JitPack): what an SVGAImageView tells about its playback.
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()

    fun onFinished()

    fun onRepeat()

    fun onStep(frame: Int, percentage: Double)
}
