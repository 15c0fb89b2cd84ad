/*
 * Shows the newest feed and reserves top padding when the parent's sub-tab row is visible. After
 * each list load it fetches a questionnaire on the io thread, then handles the result on the main
 * thread. The questionnaire is placed at position 0, replacing an older one unless both share an
 * id. A RemoveQuestionnaireEvent drops that first item. Time-on-screen tracking follows the same
 * resume/pause/visibility pattern as the intelligent feed.
 */
package cn.valsaro.moment.flow.hot

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.moment.MomentsMainFragment
import cn.valsaro.moment.data.bean.QuesBean
import cn.valsaro.moment.databinding.FragmentMomentsBinding
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.flow.MomentsFollowFragment
import cn.valsaro.moment.flow.interf.IMomentMainVisible
import cn.valsaro.moment.track.EHotSubType
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.RemoveQuestionnaireEvent
import cn.valsaro.support.questionnaire.QuesApiSource
import cn.valsaro.support.questionnaire.QuesResponse
import cn.valsaro.support.questionnaire.isSameQuesId
import cn.valsaro.tools.util.DisplayUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

class NewestFragment : MomentsFollowFragment(), IMomentMainVisible {

    override fun getViewBinding(): FragmentMomentsBinding {
        return FragmentMomentsBinding.bind(mContentView)
    }

    override fun initView() {
        super.initView()
        mViewModel.isShowSubTab.observe(this) { visible ->
            (parentFragment as? HotFragment)?.let {
                it.setTabLayoutVisible(visible)
                // Padding is reserved only when the emitted value and the parent's own tab layout
                // both report visible.
                onSubTabVisible(visible && it.isTabLayoutVisible())
            }
        }
        (parentFragment?.parentFragment as? MomentsMainFragment)?.addVisibleListener(this)
    }

    override fun handleEvent() {
        super.handleEvent()
        lifecycleScope.launch {
            // The collector lives as long as lifecycleScope, and it removes whatever sits at
            // position 0, where onListDataLoaded places the questionnaire.
            EventFlow.collect { event ->
                if (event !is RemoveQuestionnaireEvent) return@collect

                val adapter = binding.recyclerView.adapter as MomentsAdapter
                adapter.removeAt(0)
            }
        }
    }

    override fun onListDataLoaded() {
        super.onListDataLoaded()
        (parentFragment as? HotFragment)?.setBottomConstraint()
        QuesApiSource.getQuestionnaire("PU5AFVe0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NbSubscriber<QuesResponse>() {
                override fun onSuccess(desc: String, t: QuesResponse) {
                    // A null or empty questionNum means there is no questionnaire to show, so the
                    // list is left untouched.
                    if (t.questionNum.isNullOrEmpty()) return

                    val adapter = binding.recyclerView.adapter as MomentsAdapter
                    // Example: if item 0 is a QuesBean with the same id, nothing changes; with a
                    // different id, the old one is removed and the new one inserted.
                    if (adapter.list.isNotEmpty() && adapter.list[0] is QuesBean) {
                        val beOldQues = (adapter.list[0] as QuesBean).response

                        if (isSameQuesId(beOldQues.questionNum, t.questionNum)) return
                        adapter.removeAt(0)
                    }

                    adapter.insertQues(QuesBean(t))
                    // Scrolls back to the top so the newly inserted questionnaire is in view.
                    binding.recyclerView.scrollToPosition(0)
                }
            })
    }

    private val mTrackHelper = TrackHelper(EHotSubType.Newest)
    /**
     * Blocks visibility-driven tracking between onPause and onResume.
     */
    private var isPaused: Boolean = false

    override fun onVisibleChanged(isVisible: Boolean) {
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

    fun onSubTabVisible(
        isVisible: Boolean,
        needScroll: Boolean = false
    ) {
        // The method is public and may be called when the fragment is not attached, so it returns
        // early in that case.
        if (!isAdded) return
        // 20dp is converted to pixels when the sub-tab is shown; 0 removes the reserved space.
        val topPadding = if (isVisible) DisplayUtils.dp2px(20f).toInt() else 0
        // 设置顶部 padding，用于留出 subtab 空间
        mViewModel.setTopPadding(topPadding)
        // 滑动来显示 subtab，及刚刚设置完 padding，需要滑动一段距离
        if (needScroll) scrollDown(topPadding)
    }

    companion object {

        fun newInstance(tabId: String) = NewestFragment().apply {
            // Only the tab id is stored; this feed takes no sub-tab.
            arguments = Bundle().apply { putString("key_tab_id", tabId) }
        }

    }

}
