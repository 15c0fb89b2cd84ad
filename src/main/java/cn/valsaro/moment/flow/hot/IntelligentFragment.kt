/*
 * Shows a recommended feed for one sub-tab, whose SubTab arrives in the fragment arguments and
 * whose key scopes every list request. The shared view model loads the circle list first, and each
 * successful load or refresh copies its circles into the adapter as the baseline set. Feed pages
 * reach the adapter through the infoList observer. Viewing time is tracked with a TrackHelper:
 * start on resume or when shown, stop on pause or when hidden. The fragment registers with the
 * main moments fragment two levels up to receive those visibility changes.
 */
package cn.valsaro.moment.flow.hot

import android.os.Bundle
import cn.valsaro.moment.MomentsMainFragment
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.SubTab
import cn.valsaro.moment.databinding.FragmentMomentsBinding
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.flow.MomentsFollowFragment
import cn.valsaro.moment.flow.interf.IMomentMainVisible
import cn.valsaro.moment.track.EHotSubType
import cn.valsaro.tools.util.DisplayUtils

class IntelligentFragment : MomentsFollowFragment(), IMomentMainVisible {

    /**
     * Read from arguments in initView; null when no sub-tab was passed, in which case no circle
     * list is requested.
     */
    private var mSubTab: SubTab? = null

    private val mAdapter get() = binding.recyclerView.adapter as? MomentsAdapter

    /**
     * Falls back to an empty key when no sub-tab is set, so refresh and load-more still run.
     */
    private val mKey: String get() = mSubTab?.key ?: ""

    /**
     * Set between onPause and onResume so visibility callbacks in that span start or stop no
     * tracking.
     */
    private var isPaused: Boolean = false
    private val mTrackHelper = TrackHelper(EHotSubType.Intelligent)

    override fun getViewBinding(): FragmentMomentsBinding {
        return FragmentMomentsBinding.bind(mContentView)
    }

    override fun initView() {
        // Set before super.initView() so the flag is already in place while the base class sets
        // up.
        mViewModel.isIntercept = true
        super.initView()
        mSubTab = arguments?.getSerializable(KEY_SUB_TAB) as? SubTab
        mSubTab?.let { tab ->
            mViewModel.requestCircleList(tab.key) { success ->
                if (success) {
                    setOriginal()
                }
            }
        }
        observeAd()
        observeInfoList()
        observeNoMore()
        observeSubTabVisible()
        (parentFragment?.parentFragment as? MomentsMainFragment)?.addVisibleListener(this)
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        // onPause has already closed the stay event, and visibility changes while paused must not
        // open a new one.
        if (isPaused) return
        if (isVisible) mTrackHelper.track()
        else mTrackHelper.trackStay()
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        mTrackHelper.track()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        mTrackHelper.trackStay()
    }

    override fun onRefresh() {
        super.onRefresh()
        // On success the adapter is cleared after the baseline is reset, because observeInfoList
        // only appends and would otherwise stack new pages onto old items.
        mViewModel.refresh(mKey) { isSuccess ->
            binding.swipeRefresh.finishRefresh()
            if (isSuccess) {
                setOriginal()
                mAdapter?.clear()
            }
        }
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // Completion only ends the load-more animation; new items arrive through observeInfoList.
        mViewModel.loadMore(mKey) {
            binding.swipeRefresh.finishLoadMore()
        }
    }

    override fun onReload() {
        super.onReload()
        mSubTab?.let { tab ->
            mViewModel.requestCircleList(tab.key) { success ->
                if (success) {
                    // After a successful reload, the error layout is hidden and the parent
                    // HotFragment recomputes its bottom constraint.
                    setOriginal()
                    hideLoadErrorLayout()
                    (parentFragment as HotFragment).setBottomConstraint()
                }
            }
        }
    }

    /**
     * Same fallback as mKey: empty when no sub-tab is set.
     */
    override fun getSubjectRequestKey(): String =
        mSubTab?.key ?: ""

    private fun observeInfoList() {
        mViewModel.infoList.observe(this) { infoList ->
            mAdapter?.addData(infoList)
        }
    }

    private fun observeNoMore() {
        mViewModel.isNoMore.observe(this) { isNoMore ->
            if (!isNoMore) return@observe
            // Only a true value is acted on, so a false emission never resets the footer's no-more
            // state.
            binding.swipeRefresh.setNoMoreData(true)
        }
    }

    private fun observeSubTabVisible() {
        mViewModel.isShowSubTab.observe(this) { visible ->
            (parentFragment as? HotFragment)?.setTabLayoutVisible(visible)
            // The 10dp padding is applied whether or not the sub-tab row is visible.
            val dp = DisplayUtils.dp2px(10f)
            mViewModel.setTopPadding(dp.toInt())
        }
    }

    private fun observeAd() {

    }

    private fun setOriginal() {
        // The cast requires the view model's circles to be an ArrayList; any other list type
        // throws ClassCastException.
        mAdapter?.originCircles = mViewModel.circles as ArrayList<Circle>
    }

    companion object {
        const val KEY_SUB_TAB = "key_sub_tab"

        /**
         * The tab id is stored under "key_tab_id" and the sub-tab under KEY_SUB_TAB, which
         * initView reads back.
         */
        fun newInstance(tabId: String, subTab: SubTab) = IntelligentFragment().apply {
            arguments = Bundle().apply {
                putString("key_tab_id", tabId)
                putSerializable(KEY_SUB_TAB, subTab)
            }
        }
    }

}
