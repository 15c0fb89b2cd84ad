/*
 * Shows the empty state for questions in the creation area. When the viewed uid passes isSelf, the
 * button opens the question input screen; otherwise the tip text changes and the button is hidden.
 */
package cn.valsaro.moment.myspace.creation.empty

import android.view.View
import androidx.fragment.app.activityViewModels

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentCreationNoQuestionBinding
import cn.valsaro.moment.myspace.creation.CreationViewModel
import cn.valsaro.moment.question.QuestionInputActivity
import cn.valsaro.moment.util.isSelf

class NoQuestionFragment: BaseFragment<FragmentCreationNoQuestionBinding>() {

    override fun getContentViewId(): Int {
        return R.layout.fragment_creation_no_question
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    /**
     * Scoped to the host activity, so this fragment reads the same uid and height state as its
     * sibling fragments.
     */
    private val mCreationViewModel by activityViewModels<CreationViewModel>()

    override fun initView() {
        // uid must already hold a String when the view is built, or this unchecked cast throws.
        if ((mCreationViewModel.uid.value as String).isSelf()) {
            binding.tvBtn.setOnClickListener {
                // context?.run skips the launch if the fragment is detached when the click
                // arrives.
                context?.run {
                    QuestionInputActivity.openAsk(this)
                }
            }
        } else {
            binding.tvTips.text = getString(R.string.tips_no_question_other)
            binding.tvBtn.visibility = View.GONE
        }
        mCreationViewModel.refreshQAHeight()
    }

    override fun onResume() {
        super.onResume()
        mCreationViewModel.refreshQAHeight()
        binding.root.layoutParams = binding.root.layoutParams.apply {
            height = resources.getDimensionPixelOffset(R.dimen.creation_def_height)
        }
    }

}
