/*
 * A ConstraintLayout that shows a title and a start and an end value joined by a connector text,
 * and forwards taps on the start or end area to rangeListener. The text properties keep no state
 * of their own: each one reads and writes its TextView directly.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.device.databinding.LayoutRangeBinding

import com.bytedance.applog.tracker.Tracker

class RangeView : ConstraintLayout, View.OnClickListener {
    private val mBinding: LayoutRangeBinding
    var rangeListener: IRangeListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaches the inflated layout straight to this view, so no addView call is needed.
        mBinding = LayoutRangeBinding.inflate(LayoutInflater.from(context), this, true)
        mBinding.run {
            llStart.setOnClickListener(this@RangeView)
            llEnd.setOnClickListener(this@RangeView)
        }
    }

    var title: String
        set(value) {
            mBinding.tvTitle.text = value
        }
        get() = mBinding.tvTitle.text.toString()


    var startText: String
        set(value) {
            mBinding.tvStart.text = value
        }
        get() = mBinding.tvStart.text.toString()

    var endText: String
        set(value) {
            mBinding.tvEnd.text = value
        }
        get() = mBinding.tvEnd.text.toString()

    var toText: String
        set(value) {
            mBinding.tvTo.text = value
        }
        get() = mBinding.tvTo.text.toString()

    override fun onClick(v: View) {
        Tracker.onClick(v)
        // Views are matched by id. A click from any other view, or a click while no listener is
        // set, does nothing beyond the tracking call.
        when (v.id) {
            mBinding.llStart.id -> rangeListener?.onStartClick()
            mBinding.llEnd.id -> rangeListener?.onEndClick()
        }
    }
}
