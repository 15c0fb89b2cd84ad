/*
 * Maps a display's pixel size to one of four fixed reference resolutions by comparing aspect
 * ratios. Each instance precomputes its width-to-height ratio scaled by 1000. The lookup reads the
 * real display metrics, scales the screen's ratio the same way and picks the instance with the
 * smallest difference.
 */
package cn.valsaro.ad.data

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import kotlin.math.abs

class AdScreenType private constructor(val desc: String, val width: Int, val height: Int) {
    val ratio: Float
    /**
     * Truncated integer of ratio × 1000: MAIN 461, LARGE 385, SHORT 562, FOLD 1117.
     */
    val ratioWidth: Int

    companion object {
        private const val TAG = "AdScreenType"
        val MAIN: AdScreenType = AdScreenType("main", 1125, 2436)
        val LARGE: AdScreenType = AdScreenType("large", 1080, 2800)
        val SHORT: AdScreenType = AdScreenType("short", 1125, 2001)
        val FOLD: AdScreenType = AdScreenType("fold", 2480, 2220)
            /**
             * Order matters on ties, because the strict comparison in the loop keeps the earliest
             * entry.
             */
            private val SCREEN_SIZE_LIST = listOf(MAIN, LARGE, SHORT, FOLD)
            @JvmStatic
            fun getTargetScreenType(context: Context): AdScreenType {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val metrics = DisplayMetrics()
                wm.defaultDisplay.getRealMetrics(metrics)

                val width = metrics.widthPixels
                val height = metrics.heightPixels
                return getTargetScreenType(width, height)
            }

            @JvmStatic
            fun getTargetScreenType(screenWidth: Int, screenHeight: Int): AdScreenType {
                Log.d(TAG, "getTargetScreenType: width=$screenWidth, height=$screenHeight")
                // Zero or negative sizes would make the ratio meaningless, so MAIN is returned as
                // the fallback.
                if (screenWidth <= 0 || screenHeight <= 0) {
                    return MAIN
                }
        
                // Pick the type whose aspect ratio is closest to the screen's
                val ratio = (screenWidth / screenHeight.toFloat() * 1000).toInt()
                var targetType: AdScreenType = MAIN
                var diffValue: Int = Int.MAX_VALUE
        
                for (screenType in SCREEN_SIZE_LIST) {
                    val ratioWidth = abs(ratio - screenType.ratioWidth)
                    if (diffValue > ratioWidth) {
                        diffValue = ratioWidth
                        targetType = screenType
                    }
                }
                return targetType
            }
    }
    override fun toString(): String {
        return "AdScreenType(desc=$desc, width=$width, height=$height)"
    }
    init {
        this.ratio = width / height.toFloat()
        this.ratioWidth = (1000 * ratio).toInt()
    }
}
