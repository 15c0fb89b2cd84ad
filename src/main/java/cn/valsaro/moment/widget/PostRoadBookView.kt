/*
 * Shows one road book as a card: its title, a square cover with rounded corners and a line built
 * from its distance and place name. A debounced tap on the card opens the detail page.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import cn.valsaro.commonlibs.app.formatDistance
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.RoadBook
import cn.valsaro.moment.databinding.LayoutMomentPostRoadBookBinding
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.tools.util.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import jp.wasabeef.glide.transformations.CropSquareTransformation
import java.lang.reflect.InvocationTargetException

class PostRoadBookView @Throws(
    IllegalAccessException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
)
constructor(context: Context, attributeSet: AttributeSet) :
    BaseView<LayoutMomentPostRoadBookBinding>(context, attributeSet) {
    companion object{
        private const val TAG = "dt"
    }
    /**
     * A null road book returns early and leaves the earlier title, cover and click listener in
     * place.
     */
    fun bind(roodBook: RoadBook?) {
        if (roodBook == null){
            return
        }
        mBinding.tvName.text = roodBook.title
        mBinding.root.setDebounceClickListener {
            // The detail page opens only when the id is not empty; otherwise the tap does nothing.
            if (roodBook.id.isNotEmpty()){
                RNProviderHelper.openRouterBookDetail(roodBook.id)
            }
        }
        // The cover is cropped to a square and then given 8 dp rounded corners.
        Glide.with(mBinding.icon)
            .load(roodBook.coverImage)
            .transform(CropSquareTransformation(), RoundedCorners(DisplayUtils.dp2px(8)))
            .into(mBinding.icon)
        // Total mileage is truncated to an Int before formatting, so 12.9 becomes 12, and a null
        // mileage shows as 0.
        mBinding.tvDesc.text = mBinding.tvDesc.resources.getString(
            R.string.roadbook_dese,
            formatDistance(roodBook.totalMileage?.toInt() ?: 0, mBinding.tvDesc.context, false),
            roodBook.markPlaceName
        )
    }
}
