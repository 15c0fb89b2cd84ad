/*
 * Shows one activity entry: its name, its description and a square image with 8dp rounded corners.
 * A debounced tap opens the activity. bind ignores null and keeps the previous content. Otherwise
 * it overwrites every shown field and replaces the click listener each time.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.moment.data.bean.ActivityItem
import cn.valsaro.moment.databinding.LayoutMomentPostRoadBookBinding
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.tools.util.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import jp.wasabeef.glide.transformations.CropSquareTransformation

class PostActivityView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : BaseView<LayoutMomentPostRoadBookBinding>(context, attributeSet) {

    companion object {
        private const val TAG = "dt"
    }

    fun bind(activity: ActivityItem?) {
        activity ?: return
        mBinding.tvName.text = activity.name

        // The listener captures this activity, so each bind replaces it. An empty id makes the tap
        // do nothing.
        mBinding.root.setDebounceClickListener {
            if (activity.id.isNotEmpty()) {
                RNProviderHelper.openActivity(activity.id)
            }
        }

        // Crops to a square before rounding, so the corners are 8dp whatever the source aspect
        // ratio.
        Glide.with(mBinding.icon)
            .load(activity.img)
            .transform(CropSquareTransformation(), RoundedCorners(DisplayUtils.dp2px(8)))
            .into(mBinding.icon)

        mBinding.tvDesc.text = activity.desc
    }
}
