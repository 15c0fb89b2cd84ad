/*
 * Shows a subject's description by binding the activity-scoped SubjectDetailViewModel to
 * fragment_subject_desc and copying each emitted subject into the binding.
 */
package cn.valsaro.moment.subject.detail

import androidx.fragment.app.activityViewModels
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentSubjectDescBinding

/**
 * 专题介绍页面
 */
class SubjectDetailDescFragment : BaseFragment<FragmentSubjectDescBinding>() {

    private val mViewModel: SubjectDetailViewModel by activityViewModels()

    override fun getContentViewId() = R.layout.fragment_subject_desc

    override fun getTitleViewId(): Int = 0

    override fun initView() {
        // Lets LiveData expressions in the layout update with this fragment's lifecycle.
        binding.lifecycleOwner = this
        binding.viewModel = mViewModel
        mViewModel.subject.observe(this) {
            binding.subject = it
        }
    }

}
