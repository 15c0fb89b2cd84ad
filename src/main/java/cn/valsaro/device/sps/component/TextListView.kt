/*
 * Builds a vertical list of bullet rows from string resource ids, each row being a round dot next
 * to a line of text. Dot size, text size, text colour and row spacing are read once from the
 * TextListView attributes in init, falling back to the defaults, and setText applies them to every
 * row it creates. Each call to setText throws away the previous rows and rebuilds the list.
 */
package cn.valsaro.device.sps.component

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.NbLayoutTipBinding
import cn.valsaro.tools.util.DisplayUtils

class TextListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Defaults are in pixels, and any attribute set in the layout overrides them.
     */
    private var dotSize = DisplayUtils.dp2px(8)
    private var textSize = DisplayUtils.dp2px(14)
    private var textColor = context.getColor(R.color.white)
    private var itemSpace = 0

    init {
        orientation = VERTICAL
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.TextListView,
            0,
            0
        )
        textSize = array.getDimensionPixelSize(R.styleable.TextListView_tlv_text_size, textSize)
        dotSize = array.getDimensionPixelSize(R.styleable.TextListView_tlv_dot_size, dotSize)
        textColor = array.getColor(R.styleable.TextListView_tlv_text_color, textColor)
        itemSpace = array.getDimensionPixelSize(R.styleable.TextListView_tlv_item_space, 0)
        array.recycle()
    }

    fun setText(resIdList: List<Int>) {
        // Replaces the existing rows instead of adding to them, so an empty list leaves the view
        // empty.
        removeAllViews()
        resIdList.forEach {
            // Inflated without a parent, so the row's layout params are supplied when it is added
            // below.
            val binding = NbLayoutTipBinding.inflate(LayoutInflater.from(context))
            with(binding.ivDot) {
                setImageDrawable(GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // An 8 dp dot gets a 4 dp corner radius; the oval shape already makes it
                    // round.
                    cornerRadius = dotSize / 2f
                    setColor(textColor)
                    setSize(dotSize, dotSize)
                })
            }
            with(binding.tvTip) {
                setTextColor(textColor)
                // Uses pixel units because textSize comes from getDimensionPixelSize and is
                // already in pixels.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@TextListView.textSize.toFloat())
                text = context.getString(it)
            }
            val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
            // childCount is read before this row is added, so three items get top margins of 0,
            // itemSpace and itemSpace.
            if (childCount != 0) {
                layoutParams.topMargin = itemSpace
            }
            addView(binding.root, layoutParams)
        }
    }

}
