/*
 * Binds a topic list item in one of two styles chosen by response.layout. Layout 2 shows the
 * vertical container with the yyTopic view; any other value shows danMuView fed with the child
 * list. The page code comes from the owning MomentsAdapter. The caller sets inMomentsMain before
 * bind; it controls the margins and is passed down.
 */
package cn.valsaro.moment.flow

import android.view.View
import android.widget.LinearLayout

import androidx.databinding.ViewDataBinding

import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.TopicBean
import cn.valsaro.moment.databinding.LayoutMomentTpoicBinding
import cn.valsaro.tools.util.DisplayUtils

class YYTopicHolder(binding: ViewDataBinding) : MomentsHolder(binding) {

    var inMomentsMain = false

    override fun bind(info: Info, tag: String?) {
        val binding = mBinding as LayoutMomentTpoicBinding
        val response = (info as TopicBean).response
        // The page code is an empty string when the adapter is not a MomentsAdapter or has no page
        // code.
        val eyyPage = (bindingAdapter as? MomentsAdapter)?.eyyPage?.code?.toString() ?: ""

        // layout
        if (response.layout != null && response.layout == 2) {
            binding.containerVer.visibility = View.VISIBLE
            if (!inMomentsMain) {
                // Outside the main moments screen, the container's side margins are set to zero.
                val margin = DisplayUtils.dp2px(0)
                (binding.containerVer.layoutParams as LinearLayout.LayoutParams).apply {
                    marginStart = margin
                    marginEnd = margin
                }
            }
            binding.containerTitle.text = response.title
            binding.danMuView.visibility = View.GONE
            binding.yyTopic.bind(response, inMomentsMain, eyyPage)
        } else {
            binding.containerVer.visibility = View.GONE
            binding.danMuView.visibility = View.VISIBLE
            response.child?.let {
                binding.danMuView.setModels(it, false, eyyPage)
            }
        }
        // This check is separate from the branch above: danMuContainer shows only for layout 1,
        // and is hidden for 2, null or any other value.
        binding.danMuContainer.visibility = if (response.layout != null && response.layout == 1) View.VISIBLE else View.GONE

    }
}
