/*
 * Builds one ride-mode option as a ConstraintLayout that inflates its own item layout. The title,
 * subtitle and card colour properties write through to the bound views. Getters expose the title,
 * subtitle and icon views for direct styling.
 */
package cn.valsaro.device.balance.viewHolder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutRideModeItemBinding

class RidModeItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mBinding: LayoutRideModeItemBinding

    init {
        // This must run before any property setter, because every setter writes through mBinding.
        initView()
    }

    var title: CharSequence = ""
        set(value) {
            mBinding.tvTitle.text = value
            field = value
        }

    var subTitle: CharSequence = ""
        set(value) {
            mBinding.tvSubTitle.text = value
            field = value
        }

    /**
     * This initial colour is stored only in the field and is not applied to radioCard until the
     * property is assigned.
     */
    var cardBackgroundColor: Int = ContextCompat.getColor(context, R.color.ride_mode_card_unselected)
        set(value) {
            mBinding.radioCard.setBackgroundColor(value)
            field = value
        }

    private fun initView() {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_ride_mode_item, this, false)
        addView(view)
        mBinding = LayoutRideModeItemBinding.bind(view)
    }

    fun getTitleView(): TextView {
        return mBinding.tvTitle
    }

    fun getTipsView(): TextView {
        return mBinding.tvSubTitle
    }

    fun getIconView(): ImageView {
        return mBinding.imgIcon
    }

}
