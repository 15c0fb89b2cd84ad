// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
package com.opensource.svgaplayer

import android.graphics.Bitmap

/** Replacement texts and images by sprite key. */
class SVGADynamicEntity {
    internal val dynamicHidden = hashMapOf<String, Boolean>()
    internal val dynamicImage = hashMapOf<String, Bitmap>()
    internal val dynamicText = hashMapOf<String, String>()

    fun setHidden(value: Boolean, forKey: String) {
        dynamicHidden[forKey] = value
    }

    fun setDynamicImage(bitmap: Bitmap, forKey: String) {
        dynamicImage[forKey] = bitmap
    }

    fun setDynamicText(text: String, forKey: String) {
        dynamicText[forKey] = text
    }

    fun clearDynamicObjects() {
        dynamicHidden.clear()
        dynamicImage.clear()
        dynamicText.clear()
    }
}
