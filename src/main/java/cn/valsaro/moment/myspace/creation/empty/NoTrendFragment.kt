/*
 * Shows the empty state for posts in the creation area. It builds a MomentPublisher on the host
 * activity and gives it a result launcher registered here. When the viewed uid passes isSelf, the
 * button opens the publish page; otherwise the tip changes and the button is hidden.
 */
package cn.valsaro.moment.myspace.creation.empty

import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentCreationNoQuestionBinding
import cn.valsaro.moment.flow.MomentPublisher
import cn.valsaro.moment.myspace.creation.CreationViewModel
import cn.valsaro.moment.util.isSelf

class NoTrendFragment: BaseFragment<FragmentCreationNoQuestionBinding>() {

    override fun getContentViewId(): Int {
        return R.layout.fragment_creation_no_trend
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    private val mCreationViewModel by activityViewModels<CreationViewModel>()

    override fun initView() {
        val uid = mCreationViewModel.uid.value as String
        // publisher is null when no activity is attached, and then the click does nothing.
        val publisher = activity?.let {
            MomentPublisher(it).apply {
                // The Activity Result API needs registration before the fragment reaches STARTED,
                // so it is done during setup and not inside the click listener.
                setLauncher(registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                    activityResultCallback
                ))
            }
        }
        if (uid.isSelf()) {
            binding.tvBtn.setOnClickListener {
                publisher?.openPublishPage()
            }
        } else {
            binding.tvTips.text = getString(R.string.tips_no_trend_other)
            binding.tvBtn.visibility = View.GONE
        }
        mCreationViewModel.refreshQAHeight()
    }

}
