/*
 * A titled image option with a selection indicator and an optional explanation line, all from one
 * layout inflated straight into this ConstraintLayout.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutViewImageSingleSelectBinding

class ImageSingleSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mBinding: LayoutViewImageSingleSelectBinding

    init {
        initView()
    }

    /**
     * Inflating with this as the root attaches the layout and returns this view, which is what
     * gets bound.
     */
    private fun initView() {
        mBinding = LayoutViewImageSingleSelectBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_view_image_single_select, this)
        )
    }

    var title: CharSequence = ""

        set(value) {
            mBinding.tvSelectTitle.text = value
            field = value
        }

    /**
     * This initializer runs after the init block because it is declared later; moving these
     * properties above init would read mBinding before it is set.
     */
    val imageView: ImageView = mBinding.imageView

    val imgSelect: ImageView = mBinding.imgSelect

    var explain: CharSequence? = null

        set(value) {
            // Null or empty text hides the explanation, so it takes no space.
            if (!TextUtils.isEmpty(value)) {
                mBinding.tvSelectExplain.text = value
                mBinding.tvSelectExplain.visibility = View.VISIBLE
            } else {
                mBinding.tvSelectExplain.visibility = View.GONE
            }
            field = value
        }
}
