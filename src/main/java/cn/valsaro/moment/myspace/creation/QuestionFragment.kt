/*
 * Shows a user's question list inside a parent screen, in a list that does not scroll by itself.
 * The user id comes from the activity-shared CreationViewModel, and each new id triggers a load.
 * Each load queries CreationRepository on the IO dispatcher, then returns to the main thread to
 * refresh the rows, rebind the "all" button observer, and signal the host to remeasure its height.
 */
package cn.valsaro.moment.myspace.creation

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentCreationListBinding
import cn.valsaro.moment.myspace.creation.all.CreationActivity
import cn.valsaro.moment.myspace.creation.all.ETabLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuestionFragment : BaseFragment<FragmentCreationListBinding>() {

    private val mCreationViewModel by activityViewModels<CreationViewModel>()
    private lateinit var mAdapter: QAContentAdapter
    private lateinit var mUid: String

    override fun getContentViewId(): Int {
        return R.layout.fragment_creation_list
    }

    override fun initView() {
        // Vertical scrolling is turned off, so the list never scrolls inside the parent screen.
        binding.rvContent.layoutManager = object : LinearLayoutManager(binding.rvContent.context) {
            override fun canScrollVertically(): Boolean = false
        }
        mAdapter = QAContentAdapter().apply {
            mLifecycleScope = lifecycleScope
        }
        binding.rvContent.adapter = mAdapter
        mCreationViewModel.uid.observe(this) {
            mUid = it
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after a load has already filled rows, so mUid is set by then and the
        // lateinit read cannot fail.
        if (mAdapter.itemCount > 0) {
            loadData()
        }
    }

    private fun handleBtn() {
        // Clears the old observer first, so repeated loads don't stack duplicate observers.
        mCreationViewModel.number.removeObservers(this)
        mCreationViewModel.number.observe(this) {
            // A count of 6 shows the button, while 5 leaves it hidden.
            if (it.faqNumber.faq > 5) setupAllBtn()
        }
    }

    private fun loadData() {
        lifecycleScope.launch(Dispatchers.IO) {
            with(CreationRepository) { CreationRepository.questionList(mUid, 2, 1).catchErrors() }.collect {
                withContext(Dispatchers.Main) {
                    handleBtn()
                    mAdapter.updateData(it)
                    refreshHeight()
                }
            }
        }
    }

    private fun refreshHeight() {
        // Posting lets the layout queued by updateData run before the host remeasures.
        binding.rvContent.post {
            mCreationViewModel.refreshQAHeight.value = true
        }
    }

    override fun getTitleViewId(): Int = 0

    private fun setupAllBtn() {
        binding.tvBtn.visibility = View.VISIBLE
        binding.tvBtn.safeClick {
            CreationActivity.open(requireContext(), mUid, ETabLocation.QUESTION)
        }
    }
}
