/*
 * Shows one tab's configured modules as a single non-paging list. initView reads the tab id and
 * title from the arguments, starts listening on EventFlow, builds the adapter and then requests
 * the tab config; pull-to-refresh requests it again. Each config entry is turned into a bean by
 * its type string and appended to the adapter list, after beans of those same kinds from an
 * earlier load are removed. A "roadBook" entry is not appended directly: its position is emitted
 * on EventFlow, and the listener fetches road-book tips and inserts a RoadBookBean at that
 * position.
 */
package cn.valsaro.moment.flow

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSourceNew
import cn.valsaro.moment.data.bean.BannerBean
import cn.valsaro.moment.data.bean.BigCardBean
import cn.valsaro.moment.data.bean.LabelCardBean
import cn.valsaro.moment.data.bean.OperationBean
import cn.valsaro.moment.data.bean.RoadBookBean
import cn.valsaro.moment.data.bean.SmallCardBean
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.data.bean.TopicBean
import cn.valsaro.moment.data.bean.VechicleBean
import cn.valsaro.moment.databinding.FragmentMomentNoFeedBinding
import cn.valsaro.moment.track.EFeedPage
import cn.valsaro.moment.track.EYYPage
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.RoadBookCheckEvent
import cn.valsaro.tools.util.EmptyUtils
import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.launch
import java.util.ConcurrentModificationException

private const val TAG = "NoFeedFragment"

/**
 * @desc: 部分tab展示：轮播、互动入口、Vechicle、独立大卡位、独立小卡位、标签入口位、卡包位、标准卡片位、路书 不支持feed流
 */

class NoFeedFragment : BaseFragment<FragmentMomentNoFeedBinding>() {

    private var mTab: String? = null
    private lateinit var momentsAdapter: MomentsAdapter
    private var tabTitle: String = ""
    /**
     * Last non-empty config; getRoadBooKInfo checks it for a "roadBook" entry before making a
     * request.
     */
    private var topicAdBean: List<TabConfigResponse> = emptyList()

    companion object {
        private const val KEY_TAB = "key_tab"
        const val KEY_TAB_TITLE = "key_tab_title"
        // Tab id and title travel in the arguments so that initView can read them back.
        fun newInstance(tabId: String, title: String): NoFeedFragment {
            return NoFeedFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TAB, tabId)
                    putString(KEY_TAB_TITLE, title)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_moment_no_feed
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun initView() {
        // Missing keys keep the defaults: a null tab (no request is made) and an empty title.
        arguments?.getString(KEY_TAB)?.let { mTab = it }
        arguments?.getString(KEY_TAB_TITLE)?.let { tabTitle = it }
        // The listener is started before the first config request, so road-book events emitted
        // from that response already have a collector.
        handleEvent()
        // Must run before getTabConfig, because the success handler uses the lateinit
        // momentsAdapter.
        initConfig()
        getTabConfig(mTab)
    }

    private fun initConfig() {
        momentsAdapter = MomentsAdapter(arrayListOf()).apply {
            // Tab ids that EYYPage or EFeedPage do not recognise fall back to TopicNew.
            eyyPage= EYYPage.from(mTab.orEmpty())?:EYYPage.TopicNew//圈子页帖子&广告
            inCircleFlag = true//圈子页帖子&广告
            needTranslate = true//是否需要翻译
            inMomentsMainFlag = true
            curTabTitle = tabTitle
            feedPage = EFeedPage.from(mTab.orEmpty())?: EFeedPage.TopicNew
        }
        binding.rvConfig.layoutManager = LinearLayoutManager(context)
        binding.rvConfig.adapter = momentsAdapter
        binding.refreshLayout.setOnRefreshListener {
            getTabConfig(mTab)
        }
    }

    private fun getTabConfig(key: String? = "") {
        if (key.isNullOrEmpty()) return
        val disposable = MomentApiSourceNew.getTabConfig(key).compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe({
                binding.refreshLayout.finishRefresh()
                // Empty data only shows the empty view; the adapter list and topicAdBean keep
                // their previous contents.
                if (EmptyUtils.isNullOrEmpty(it.data)){
                    binding.recyclerViewEmpty.root.visibility = View.VISIBLE
                    return@subscribe
                }
                binding.recyclerViewEmpty.root.visibility = View.GONE
                topicAdBean = it.data
                handleTabConfigSuccess(it.data)
            }, {
                binding.refreshLayout.finishRefresh()
                LogUtils.e(it)
            })
        mCompositeDisposable.add(disposable)
    }

    private fun handleTabConfigSuccess(topicAdBean: List<TabConfigResponse>) {
        try {
            // Only the kinds this method adds are removed, so a refresh replaces them instead of
            // duplicating them, and other items stay in the list.
            momentsAdapter.list.removeIf {
                it is BannerBean || it is OperationBean || it is TopicBean || it is VechicleBean || it is BigCardBean ||    it is LabelCardBean ||  it is SmallCardBean|| it is RoadBookBean
            }
        }catch (e: ConcurrentModificationException){
            Log.d(TAG, "handleTabConfigSuccess list removeIf ConcurrentModificationException")
        }

        // index is the position in the config list, not in the adapter list. For config [banner,
        // roadBook, label], index 1 is emitted, and the adapter list [Banner, Topic] becomes
        // [Banner, RoadBook, Topic] once the tips arrive.
        topicAdBean.forEachIndexed { index, tabConfigResponse ->
            when (tabConfigResponse.type) {
                "banner" -> {//轮播
                    momentsAdapter.list.add(BannerBean(tabConfigResponse))
                }

                "label" -> {//互动入口
                    momentsAdapter.list.add(TopicBean(tabConfigResponse))
                }

                "operation" -> {//Vechicle
                    momentsAdapter.list.add(OperationBean(tabConfigResponse))
                }

                "otherCard" -> {//独立大卡位or小卡位
                    // Layout 1 gives a big card; any other value gives a small card. Types not
                    // matched below are ignored.
                    if (tabConfigResponse.layout == 1) {
                        momentsAdapter.list.add(BigCardBean(tabConfigResponse))
                    } else {
                        momentsAdapter.list.add(SmallCardBean(tabConfigResponse))
                    }

                }

                "labelCard" -> {//标签入口位or卡包位or标准卡片位
                    momentsAdapter.list.add(LabelCardBean(tabConfigResponse))
                }

                "roadBook" -> {
                    // emit suspends, so it runs in a coroutine tied to the view lifecycle and may
                    // finish after notifyDataSetChanged below.
                    lifecycleScope.launch {
                        EventFlow.emit(RoadBookCheckEvent(index))
                    }
                }
            }
        }
        // The whole list was rebuilt, so all rows are rebound.
        momentsAdapter.notifyDataSetChanged()
    }

    fun handleEvent() {
        lifecycleScope.launch {
            // Collects for as long as lifecycleScope is active; event types other than
            // RoadBookCheckEvent are ignored.
            EventFlow.collect {
                when (it) {
                    is RoadBookCheckEvent -> getRoadBooKInfo(it.index)
                    else -> {

                    }
                }
            }
        }
    }

    private fun getRoadBooKInfo(index: Int) {
        if (EmptyUtils.isNullOrEmpty(topicAdBean)) return
        // Skips events when the current config no longer contains a road-book entry.
        if (!topicAdBean.any { it.type == "roadBook" }) {
            return
        }
        val disposable = MomentApiSourceNew.getRoadBookTips(null, null).compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe({
                // A response without data or without an id inserts nothing.
                if (it.data != null &&  it.data?.id != null) {
                    // index 处已是路书时不再重复插入
                    if(momentsAdapter.list.isEmpty() || index >= momentsAdapter.list.size || momentsAdapter.list[index] !is RoadBookBean){
                        momentsAdapter.insertYY(RoadBookBean(it.data), index)
                    }
                }
            }, {
                LogUtils.e(it)
            })
        mCompositeDisposable.add(disposable)
    }
}
