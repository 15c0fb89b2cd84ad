/*
 * Fragment that shows a fixed empty-state layout, with a placeholder image and message, for
 * subject searches.
 */
package cn.valsaro.moment.subject.search

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.EmptyData
import cn.valsaro.moment.databinding.LayoutEmptyContentBinding

class SearchSubjectEmptyFragment: BaseFragment<LayoutEmptyContentBinding>() {
    override fun getContentViewId() = R.layout.layout_empty_content

    override fun initView() {
        binding.data = EmptyData(R.drawable.img_moment_empty, R.string.moment_empty_message)
        // Flushes the binding so the image and message appear without waiting for the next frame.
        binding.executePendingBindings()
    }

    override fun getTitleViewId() = 0
}
