/*
 * Copies Baidu style files from assets into the cache directory on first request, keeps each one
 * as a File, and hands back absolute paths. load serves the full dark style; loadSampleStyle
 * serves the simple dark or light style and remembers the last one picked in sampleStyleFile.
 * loadStyle(context, isNight, isRoadMode) chooses between the two. A failed copy leaves its field
 * null, so the next request tries again.
 */
package cn.valsaro.library.baidu

import android.content.Context
import android.util.Log

import java.io.File

object BaiduStyleManager {
    var styleFile: File? = null
        private set
    var sampleStyleFile: File? = null
        private set
    var sampleNightStyleFile: File? = null
        private set
    var sampleLightStyleFile: File? = null
        private set

    fun load(context: Context): String? {
        if (styleFile == null) {
            styleFile = loadStyle(context, "dark.sty")
        }
        return styleFile?.absolutePath
    }


    /**
     * In road mode it uses the simple style for the theme and falls back to the full dark style
     * only at night. Outside road mode it returns the dark style at night and null by day. For
     * example, road mode by day with a failed copy gives null.
     */
    fun loadStyle(context: Context, isNight: Boolean, isRoadMode: Boolean): String? {
        return if (isRoadMode) {
            loadSampleStyle(context, isNight).also {
                Log.d("StyleManager", "loadStyle: path = $it")

            } ?: if (isNight) load(context) else null
        } else if (isNight) {
            load(context)
        } else {
            null
        }
    }

    private fun loadStyle(context: Context, name: String): File? {
        // The inner return exits loadStyle directly, so runCatching only turns thrown exceptions
        // into null.
        return runCatching {
            val styleFile = File(context.cacheDir, name)
            return if (copyAssetFile(context, name, styleFile.absolutePath)) {
                styleFile
            } else {
                null
            }
        }.getOrNull()
    }

    fun loadSampleStyle(context: Context, isNight: Boolean): String? {
        if (isNight) {
            if (sampleNightStyleFile == null) {
                sampleNightStyleFile = loadStyle(context, "simple_dark.sty")
            }
            // Points at whichever theme was requested last.
            sampleStyleFile = sampleNightStyleFile
        } else {
            if (sampleLightStyleFile == null) {
                sampleLightStyleFile = loadStyle(context, "simple_light.sty")
            }
            sampleStyleFile = sampleLightStyleFile
        }
        return sampleStyleFile?.absolutePath
    }
}
