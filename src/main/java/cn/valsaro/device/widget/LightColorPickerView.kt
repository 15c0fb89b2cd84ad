/*
 * Wraps a gradient color slider, a white-color button and an optional checkbox around one
 * LightColorBean, which is edited in place rather than copied. Assigning colorBean pushes its
 * title, color and checked state into the child views. User actions write back into that same
 * bean: a slider release or a white-button tap sets its color and notifies listener, and a
 * checkbox toggle sets its checked flag and notifies checkedListener. Every color change also
 * rebuilds the round preview dot, which swaps in two resource colors when the color is pure white.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutLightColorPickerBinding
import cn.valsaro.device.dynamic.viewHolder.LightColorBean

import com.bytedance.applog.tracker.Tracker

class LightColorPickerView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Called with the bean after every checkbox toggle, including toggles made from code; it is
    // reached through the explicit getter and setter at the end of the class rather than as a
    // property.
    private var checkedListener: OnColorCheckedChangedListener? = null
    // Called only from a slider release or a white-button tap, after the bean's color has been
    // updated.
    var listener: OnColorChangedListener? = null

    // Used by changeDotBorderColor in place of the color itself when it equals Color.WHITE:
    // lightColorWhiteBg fills the dot and lightColorWhite colors its card.
    private val lightColorWhite: Int
    private val lightColorWhiteBg: Int

    init {
        lightColorWhite = ContextCompat.getColor(context, R.color.color_dot_white)
        lightColorWhiteBg = ContextCompat.getColor(context, R.color.color_dot_white_bg)
        // initView has to run here, after the two white colors load, because every setter and
        // listener below dereferences the lateinit mBinding.
        initView()
    }


    // The backing field is set before the UI updates, so a checkbox listener fired from this
    // setter sees the new bean.
    var colorBean: LightColorBean? = null
        set(value) {
            field = value
            value?.let {
                mBinding.tvTitle.text = value.title
                // A white bean only selects the white button and leaves the slider at its previous
                // position; any other color moves the slider, which has an effect only if
                // LightColorSlider can find that exact color in its table.
                if (value.isSupportWhite) {
                    if (value.color == Color.WHITE) {
                        mBinding.whiteColor.isSelected = true
                    } else {
                        mBinding.slider.setColor(it.color)
                    }
                } else {
                    mBinding.slider.setColor(it.color)
                }
                // This shows the checkbox but never hides it; hiding is done only through
                // supportCheckBox.
                if (value.isSupportCheckBox) {
                    mBinding.checkBox.visibility = VISIBLE
                }
                if (value.isSupportCheckBox) {
                    // Setting isChecked runs the checkbox listener from initView only when the
                    // state actually changes, so the bean's checked value and checkedListener are
                    // touched only then.
                    mBinding.checkBox.isChecked = value.checked
                }
                changeDotBorderColor(value.color)
            }
            field = value
        }

    // Only toggles the button's visibility; the setter for colorBean branches on the bean's
    // isSupportWhite instead.
    var supportWhite: Boolean = false
        set(value) {
            mBinding.whiteColor.visibility = if (value) VISIBLE else GONE
            field = value
        }

    var supportCheckBox: Boolean = false
        set(value) {
            mBinding.checkBox.visibility = if (value) VISIBLE else GONE
            field = value
        }

    private lateinit var mBinding: LayoutLightColorPickerBinding

    private fun initView() {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_light_color_picker, this, false)
        addView(view)
        mBinding = LayoutLightColorPickerBinding.bind(view)

        // An unchecked box fades the content to 0.4 alpha over 300 ms, and a checked box fades it
        // back to full opacity.
        mBinding.checkBox.setOnCheckedChangeListener { button, checked ->
            Tracker.onCheckedChanged(button, checked)
            mBinding.llContent.animate().alpha(if (checked) 1f else 0.4f).setDuration(300).start()
            colorBean?.let {
                it.checked = checked
                checkedListener?.onColorCheckedChanged(it)
            }
        }

        // The slider calls onColorChange on each drag move and on release, which only refreshes
        // the preview dot. It calls onColorCommit once, on release, and only that writes the color
        // into the bean.
        mBinding.slider.colorEvent = object : LightColorSlider.IColorChangeEvent {
            override fun onColorChange(color: Int) {
                changeDotBorderColor(color)
            }

            override fun onColorCommit(color: Int) {
                super.onColorCommit(color)
                colorBean?.let {
                    it.color = color
                    // Auto-checking runs the checkbox listener first, so checkedListener hears
                    // about the bean before listener gets onColorChanged.
                    if (it.isSupportCheckBox) {
                        mBinding.checkBox.isChecked = true
                    }
                    listener?.onColorChanged(it)
                    mBinding.whiteColor.isSelected = false
                }
            }
        }

        // Stores pure white in the bean without moving the slider.
        mBinding.whiteColor.setOnClickListener { v ->
            Tracker.onClick(v)
            colorBean?.let {
                it.color = Color.WHITE
                if (it.isSupportCheckBox) {
                    mBinding.checkBox.isChecked = true
                }
                listener?.onColorChanged(it)
                changeDotBorderColor(it.color)
                isSelected = true
            }
        }
    }

    // Builds a fresh oval each call. For example, red gives a red fill and a red card, while
    // Color.WHITE gives a lightColorWhiteBg fill and a lightColorWhite card.
    private fun changeDotBorderColor(color: Int) {
        val bg = GradientDrawable()
        bg.shape = GradientDrawable.OVAL
        val borderColor: Int
        if (color == Color.WHITE) {
            bg.setColor(lightColorWhiteBg)
            borderColor = lightColorWhite
        } else {
            borderColor = color
            bg.setColor(color)
        }
        mBinding.cvColorBg.background = bg
        mBinding.cvColor.setCardBackgroundColor(borderColor)
    }

    fun getCheckedListener(): OnColorCheckedChangedListener? {
        return checkedListener
    }

    fun setCheckedListener(checkedListener: OnColorCheckedChangedListener?) {
        this.checkedListener = checkedListener
    }

    interface OnColorChangedListener {
        fun onColorChanged(colorBean: LightColorBean?)
    }

    interface OnColorCheckedChangedListener {
        fun onColorCheckedChanged(colorBean: LightColorBean?)
    }

}
