/*
 * Shows a user's answers in a list that does not scroll, inside a page that shares an
 * activity-scoped CreationViewModel. Each uid the view model emits is stored and starts a load.
 * onResume reloads only if the adapter already holds items. Results are collected on the IO
 * dispatcher and handed to the adapter on Main. Then refreshQAHeight is set so the host can react,
 * and a "view all" button may appear.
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

class AnswerFragment : BaseFragment<FragmentCreationListBinding>() {

    private val mCreationViewModel by activityViewModels<CreationViewModel>()
    private lateinit var mUid: String
    private var mNumber: CreationNumber? = null

    override fun getTitleViewId() = 0
    override fun getContentViewId() = R.layout.fragment_creation_list

    internal lateinit var mAdapter: QAContentAdapter

    override fun initView() {
        // Vertical scrolling is switched off, so the list never scrolls by itself.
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
        // Items exist only after a uid-driven load, so this check also keeps loadData from reading
        // mUid before it is set.
        if (mAdapter.itemCount > 0) {
            loadData()
        }
    }

    private fun loadData() {
        lifecycleScope.launch(Dispatchers.IO) {
            with(CreationRepository) { CreationRepository.answerList(mUid, 2, 1).catchErrors() }
                .collect { lists ->
                if (lists.isEmpty()) {
                    refreshHeight()
                    return@collect
                }
                withContext(Dispatchers.Main) {
                    mAdapter.updateData(lists)
                    // Posting waits until the view has handled the adapter update before setting
                    // up the button.
                    binding.rvContent.post {
                        setupAllBtn()
                    }
                    refreshHeight()
                }
            }
        }
    }

    internal fun refreshHeight() {
        binding.rvContent.post {
            mCreationViewModel.refreshQAHeight.value = true
        }
    }

    internal fun setupAllBtn() {
        // The button is shown only for more than 5 answers: 6 shows it, while 5 or a null count
        // leaves its visibility unchanged.
        mCreationViewModel.number.value?.faqNumber?.answer
            ?.takeIf { it > 5 }
            ?.let { total ->
                binding.tvBtn.visibility = View.VISIBLE
                binding.tvBtn.safeClick {
                    CreationActivity.open(requireContext(), mUid, ETabLocation.ANSWER)
                }
            }
    }

}
