/*
 * Binds a small-card list item by casting it to SmallCardBean, showing the title only when it has
 * text, and passing the card and the caller-set tabTitle to the grid.
 */
package cn.valsaro.moment.flow

import android.view.View

import androidx.databinding.ViewDataBinding

import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.SmallCardBean
import cn.valsaro.moment.databinding.LayoutSmallcardBinding

class YYSmallCardHolder(binding: ViewDataBinding) : MomentsHolder(binding) {

    var tabTitle: String = ""

    override fun bind(info: Info, tag: String?) {
        val binding = mBinding as LayoutSmallcardBinding
        val smallCard = (info as SmallCardBean).response
        binding.tvTitle.apply {
            // A null or empty title uses GONE, so the header takes no space.
            visibility = if (smallCard.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = smallCard.title
        }

        binding.feaGrid.bind(smallCard, tabTitle)
    }


}
