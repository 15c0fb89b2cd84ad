package cn.valsaro.moment.subject.detail

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentSubjectTitleBinding

/**
 * The title area of the subject page (fragment_subject_title), placed in the page's title
 * container; the bar's buttons and colours are driven by the page's included title layout.
 */
class SubjectDetailTitleFragment : BaseFragment<FragmentSubjectTitleBinding>() {

    override fun getContentViewId() = R.layout.fragment_subject_title

    override fun getTitleViewId() = 0

    override fun initView() {
        binding.lifecycleOwner = this
    }
}
