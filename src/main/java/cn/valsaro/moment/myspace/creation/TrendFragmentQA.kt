/*
 * Shows a user's Q&A trend posts in a short list that does not scroll, inside a parent creation
 * screen. Each uid from the shared activity view model starts a load from CreationRepository on
 * the IO dispatcher. Non-empty results become Post items, and the adapter is updated on the main
 * thread. After each load, the fragment watches the circle count to reveal an "all" button and
 * asks the view model to re-measure height. An empty result tells the parent CreationFragment to
 * show its no-question state.
 */
package cn.valsaro.moment.myspace.creation

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.databinding.FragmentCreationListBinding
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.myspace.creation.all.CreationActivity
import cn.valsaro.moment.track.EFeedPage
import cn.valsaro.moment.util.isSelf

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrendFragmentQA : BaseFragment<FragmentCreationListBinding>() {

    private val mCreationViewModel by activityViewModels<CreationViewModel>()
    lateinit var mUid: String
    lateinit var mAdapter: MomentsAdapter
    val mTrends = ArrayList<Info>()

    override fun getContentViewId() = R.layout.fragment_creation_list

    override fun getTitleViewId() = 0

    override fun initView() {
        binding.rvContent.let { rv ->
            rv.layoutManager = object : LinearLayoutManager(rv.context) {
                // Vertical scrolling is switched off, so the list never scrolls by itself inside
                // its container.
                override fun canScrollVertically() = false
            }
            mAdapter = MomentsAdapter(mTrends).apply { followBtnHideFlag = false }
            rv.adapter = mAdapter
        }

        // Each new uid replaces mUid and reloads. loadTrendData reads mUid, so no load may run
        // before this observer has fired.
        mCreationViewModel.uid.observe(this) {
            mUid = it
            loadTrendData()
        }
    }

    override fun onResume() {
        super.onResume()
        // This only runs after a non-empty load has filled mTrends, so the first resume, before
        // mUid is set, is skipped.
        if (mTrends.isNotEmpty()) {
            refreshHeight()
            loadTrendData()
        }
    }

    private fun handleBtn() {
        // Old observers are removed first so that repeated loads do not stack observers that each
        // call setupAllBtn.
        mCreationViewModel.numberV2.removeObservers(this)
        mCreationViewModel.numberV2.observe(this) {
            // A null total counts as 0. A total of 6 shows the button and 5 does not, and nothing
            // here hides it again.
            if ((it.circleNumber.total ?: 0) > 5) {
                setupAllBtn()
            }
        }
    }

    private fun setupAllBtn() {
        binding.tvBtn.isVisible = true
        binding.tvBtn.safeClick {
            CreationActivity.open(requireContext(), mUid)
        }
    }

    private fun loadTrendData(showData: Boolean = true) {
        lifecycleScope.launch(Dispatchers.IO) {
            // An empty result only notifies the parent and leaves mTrends and the adapter
            // unchanged.
            with(CreationRepository) { getTrendsQA(mUid, 1, 0, 2741).catchErrors() }.collect {
                if (it.isEmpty()) {
                    requestParentSetNoData()
                    return@collect
                }
                val posts = it.map { circle ->
                    Post.from(circle).apply { userInfo.avatarClickable = false }
                }
                withContext(Dispatchers.Main) {
                    mAdapter.originCircles = it as ArrayList<Circle>
                    mAdapter.feedPage = if (mUid.isSelf()) EFeedPage.PersonalPage else EFeedPage.OthersPage
                    // The adapter holds mTrends itself, so this replaces its content. The change is
                    // announced right afterwards on the main thread.
                    mTrends.apply {
                        clear()
                        addAll(posts)
                    }
                    notifyDataChanged()
                    handleBtn()
                    // Every call shown uses the default of true, so each successful load ends with
                    // a height refresh.
                    if (showData) refreshHeight()
                }
            }
        }
    }

    private fun notifyDataChanged() {
        (binding.rvContent.adapter as MomentsAdapter).notifyDataSetChanged()
    }

    private fun refreshHeight() {
        // The 300 ms delay lets the new rows lay out before observers of refreshCreationHeight are
        // told.
        binding.rvContent.postDelayed({
            mCreationViewModel.refreshCreationHeight.value = true
        }, 300)
    }

    /**
     * The safe cast means nothing happens when the parent is not a CreationFragment.
     */
    private fun requestParentSetNoData() {
        (this.parentFragment as? CreationFragment)?.setNoQuestion()
    }
}
