/*
 * Fills three fixed recommended-user slots from a list. Slot n shows the nth entry when that entry
 * exists and is non-null, and is hidden otherwise. A null list leaves every slot as it was, and
 * entries past the third are ignored.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import cn.valsaro.moment.data.bean.RecommendUserInfo
import cn.valsaro.moment.databinding.WidgetRecommendFollowContainerBinding

class RecommendFollowContainerWidget(context: Context, attributeSet: AttributeSet?) :
    BaseWidget<WidgetRecommendFollowContainerBinding, ArrayList<RecommendUserInfo?>?>(context, attributeSet) {

    override fun bind(data: ArrayList<RecommendUserInfo?>?) {
        if (null != data) {
            // The size check keeps short lists from indexing out of bounds. For a list of two,
            // info3 becomes null and user3 is hidden.
            val info1 = if (data.size >= 1) data[0] else null
            if (null != info1) {
                mBinding.user1.bind(info1)
                mBinding.user1.visibility = VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining slots
                // stay in place.
                mBinding.user1.visibility = INVISIBLE
            }

            val info2 = if (data.size >= 2) data[1] else null
            if (null != info2) {
                mBinding.user2.bind(info2)
                mBinding.user2.visibility = VISIBLE
            } else {
                mBinding.user2.visibility = INVISIBLE
            }

            val info3 = if (data.size >= 3) data[2] else null
            if (null != info3) {
                mBinding.user3.bind(info3)
                mBinding.user3.visibility = VISIBLE
            } else {
                mBinding.user3.visibility = INVISIBLE
            }
        }
    }

}
