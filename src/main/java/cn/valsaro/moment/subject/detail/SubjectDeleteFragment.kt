/*
 * Shows the page for a deleted subject, binding its layout to the SubjectDetailViewModel instance
 * owned by the hosting activity, so the page reads the same shared state as the rest of the detail
 * screen.
 */
package cn.valsaro.moment.subject.detail

import androidx.fragment.app.activityViewModels

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentSubjectEmptyBinding

/**
 * 热点详情-热点删除
 *
 */
class SubjectDeleteFragment : BaseFragment<FragmentSubjectEmptyBinding>() {

    private val mViewModel: SubjectDetailViewModel by activityViewModels()

    override fun getContentViewId() = R.layout.fragment_subject_empty

    override fun initView() {
        binding.viewModel = mViewModel
    }

    override fun getTitleViewId() = 0
}
