/*
 * An SVGA animation view for the emotion-themed blind box icon that tags itself when built.
 */
package cn.valsaro.device.dynamic

import android.content.Context
import android.util.AttributeSet
import com.opensource.svgaplayer.SVGAImageView

/**
 * 情绪化主题盲盒Icon
 */
class EmotionThemedBlindBoxIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SVGAImageView(context, attrs, defStyleAttr) {

    init {
        // Set in init so each instance gets TAG from any constructor overload, making it findable
        // with findViewWithTag.
        tag = TAG
    }


    companion object {
        const val TAG = "EmotionThemedBlindBoxIconView"

    }
}
