/*
 * Shows the empty state for answers in the creation area. It shares the activity-scoped
 * CreationViewModel and asks it to refresh the QA height both on setup and on every resume.
 */
package cn.valsaro.moment.myspace.creation.empty

import androidx.fragment.app.activityViewModels

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentCreationNoAnswerBinding
import cn.valsaro.moment.myspace.creation.CreationViewModel

class NoAnswerFragment: BaseFragment<FragmentCreationNoAnswerBinding>() {

    override fun getContentViewId(): Int {
        return R.layout.fragment_creation_no_answer
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    private val mCreationViewModel by activityViewModels<CreationViewModel>()

    override fun initView() {
        mCreationViewModel.refreshQAHeight()
    }

    override fun onResume() {
        super.onResume()
        mCreationViewModel.refreshQAHeight()
        // Reassigning the changed params to layoutParams makes the view lay out again at the fixed
        // creation_def_height on every resume.
        binding.root.layoutParams = binding.root.layoutParams.apply {
            height = resources.getDimensionPixelOffset(R.dimen.creation_def_height)
        }
    }
}
