/*
 * Shows a user's trends in a non-scrolling list inside a parent creation screen, using a
 * CreationViewModel shared with the activity. Each uid emission fetches trends on the IO
 * dispatcher, maps them to Post items and, on the main thread, refills the adapter's list in
 * place. After that it watches numberV2 to reveal the "all" button. Empty results notify a
 * CreationFragment parent, and height changes are signalled through the view model so the parent
 * can resize.
 */
package cn.valsaro.moment.myspace.creation

import android.view.View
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

class TrendFragment : BaseFragment<FragmentCreationListBinding>() {

    /**
     * Activity-scoped, so uid, numberV2 and refreshCreationHeight are the same instances the
     * parent screen uses.
     */
    private val mCreationViewModel: CreationViewModel by activityViewModels()

    private lateinit var mUid: String
    private lateinit var mAdapter: MomentsAdapter
    /**
     * The adapter holds this same list, so loads clear and refill it rather than reassigning it.
     */
    private val mTrends = arrayListOf<Info>()
    override fun getContentViewId(): Int = R.layout.fragment_creation_list

    override fun initView() {
        with(binding.rvContent) {
            layoutManager = object : LinearLayoutManager(context) {
                // Vertical scrolling is disabled, so the list relies on the parent for scrolling
                // and resizing.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            mAdapter = MomentsAdapter(
                mTrends
            ).apply {
                followBtnHideFlag = false
            }
            adapter = mAdapter
        }

        mCreationViewModel.uid.observe(this) {
            // Set before loading because the lateinit mUid is read by loadTrendData and the
            // button's click handler.
            mUid = it
            loadTrendData()
        }
    }

    override fun getTitleViewId(): Int = 0

    override fun onResume() {
        super.onResume()
        // Reloads only after a first load has filled the list, which also means mUid is already
        // set.
        if (mTrends.isNotEmpty()) {
            refreshHeight()
            loadTrendData()
        }
    }

    private fun handleBtn(){
        // Drops the earlier observer so that repeated loads don't stack duplicate observers.
        mCreationViewModel.numberV2.removeObservers(this)
        mCreationViewModel.numberV2.observe(this){
            // A total of 6 shows the button and 5 does not; nothing here hides it again.
            it.circleNumber.total.takeIf { it > 5 }?.run {
                setupAllBtn()
            }
        }
    }

    private fun setupAllBtn() {
        binding.tvBtn.visibility = View.VISIBLE
        binding.tvBtn.safeClick {
            CreationActivity.open(requireContext(),mUid)
        }
    }

    private fun loadTrendData(refreshHeight: Boolean = true) {
        lifecycleScope.launch(Dispatchers.IO) {
            with(CreationRepository) { CreationRepository.getTrends(mUid, 1, 0).catchErrors() }
                .collect {
                    // An empty result leaves the current list and adapter unchanged.
                    if (it.isEmpty()) {
                        requestParentSetNoData()
                        return@collect
                    }
                    val posts = it.map { bean -> Post.from(bean).apply { userInfo.avatarClickable = false } }
                    withContext(Dispatchers.Main) {
                        mAdapter.originCircles = it as ArrayList<Circle>
                        mAdapter.feedPage = if (mUid.isSelf()) EFeedPage.PersonalPage else EFeedPage.OthersPage
                        mTrends.clear()
                        mTrends.addAll(posts)
                        notifyDataChanged()
                        handleBtn()
                        if (refreshHeight) refreshHeight()
                    }
                }
        }
    }

    private fun notifyDataChanged() {
        (binding.rvContent.adapter as MomentsAdapter)
            .notifyDataSetChanged()
    }

    private fun refreshHeight() {
        // Waits 300 ms before signalling, then sets the shared flag to true.
        binding.rvContent.postDelayed({
            mCreationViewModel.refreshCreationHeight.value = true
        }, 300)
    }

    private fun requestParentSetNoData() {
        val parent = parentFragment
        // Only a CreationFragment parent is told; any other parent gets no signal.
        if (parent is CreationFragment) {
            parent.setNoTrend()
        }
    }

}
