/*
 * A card container that inflates its layout, exposes the binding and adds the inflated root as its
 * only child.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutInfoCardBinding

class InfoCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: LayoutInfoCardBinding
    /**
     * Declared before init, so the layout is already inflated when the binding is created from it.
     */
    private var mRootView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_info_card, this, false)

    init {
        binding = LayoutInfoCardBinding.bind(mRootView)
        addView(mRootView)
    }
}
