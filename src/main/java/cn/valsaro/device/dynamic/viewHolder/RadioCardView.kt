/*
 * A card-style radio option that inflates its own layout, tints its card, and lets callers fill a
 * dot row, a color picker icon and a title. onSwitch drives the selected state: it recolors the
 * card, shows or hides the dots and the color picker, and fires the selection callback. addDot
 * must run before onSwitch(true) for the color picker to appear, because addDot is the only place
 * that sets canEdit.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutCardRadioBinding
import cn.valsaro.tools.util.DisplayUtils

import com.bytedance.applog.tracker.Tracker

class RadioCardView : ConstraintLayout {

    private var mOnSelectedCallback: ((Int) -> Unit)? = null

    /**
     * Set in initView, which the constructor calls, so the binding is ready before any caller can
     * reach the title setter or the getters.
     */
    private lateinit var mBinding: LayoutCardRadioBinding

    var title: CharSequence = ""
        set(value) {
            mBinding.tvTitle.text = value
            field = value
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Passing this view as parent without attaching gives the inflated root layout params from
        // this ConstraintLayout, and addView then attaches it exactly once.
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_card_radio, this, false)
        addView(inflate)
        mBinding = LayoutCardRadioBinding.bind(inflate)
        mBinding.cvRadio.setCardBackgroundColor(
            ContextCompat.getColor(
                context, R.color.device_detail_setting_green
            )
        )
    }

    fun getCardView() = mBinding.cvRadio

    fun getIconView() = mBinding.imgIcon

    fun setOnSelectCallBack(callback: (Int) -> Unit) { mOnSelectedCallback = callback }

    /**
     * Once any dot is added this stays true, since nothing sets it back to false.
     */
    private var canEdit = false
    fun addDot(view: View) {
        canEdit = true
        val layoutParams = LinearLayout.LayoutParams(DOT_SIZE, DOT_SIZE)
        layoutParams.setMargins(0, 0, 0, DOT_MARGIN)
        mBinding.dotContainer.addView(view, layoutParams)
    }

    fun getColorPicker(): ImageView = mBinding.tvColorPicker

    fun setOnColorClickListener(callback: () -> Unit) {
        mBinding.tvColorPicker.setOnClickListener {
            Tracker.onClick(it)
            callback()
        }
    }

    fun onSwitch(on: Boolean) {
        mBinding.tvColorPicker.visibility = if (on && canEdit) View.VISIBLE else View.GONE
        @Suppress("DEPRECATION")
        mBinding.cvRadio.setCardBackgroundColor(
            ContextCompat.getColor(
                context, if (on) R.color.light_card_tail_selected else R.color.light_card_tail_unselected
            )
        )
        mBinding.dotContainer.visibility = if (on) View.VISIBLE else View.GONE
        if (on)
            // Passes this view's left coordinate in pixels rather than an index, and nothing is
            // invoked when switching off.
            mOnSelectedCallback?.invoke(left)
    }

    companion object {
        private val DOT_SIZE = DisplayUtils.dp2px(8f).toInt()
        private val DOT_MARGIN = DisplayUtils.dp2px(6f).toInt()
    }
}
