/*
 * Hosts the hot tab's pages. It reads the Tab from its arguments and always creates a
 * NewestFragment. When sub tabs exist and the intelligent switch is on, it adds an
 * IntelligentFragment as the second page. Each time the parent MomentsMainFragment reports it
 * visible, it matches the tabs to the switch. If the switch turned on, it fetches tabs on IO and
 * HotFragmentRequestTabCollector adds the second tab. If the switch turned off, it removes the
 * second tab and hides the tab layout. initView fills the lists before calling super.initView.
 */
package cn.valsaro.moment.flow.hot

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import cn.valsaro.moment.MomentsMainFragment
import cn.valsaro.moment.data.bean.SubTab
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.flow.FlowContainerFragment
import cn.valsaro.moment.flow.FlowRepository
import cn.valsaro.moment.flow.MomentsFollowFragment
import cn.valsaro.moment.flow.interf.IMomentMainVisible
import cn.valsaro.moment.util.catchError

import com.google.android.material.tabs.TabLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HotFragment : FlowContainerFragment(), IMomentMainVisible {

    private var mHotTab: Tab? = null
    private val mSubTabs = mutableListOf<SubTab>()
    internal val mFragments = mutableListOf<Fragment>()

    private val mSwitch = IntelligentSwitch()

    companion object {
        private const val KEY_TAB = "key_tab"

        fun newInstance(tab: Tab): HotFragment {
            val fragment = HotFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TAB, tab)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        initProperty()
        super.initView()
        addVisibleListener()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        super.onTabSelected(tab)
        val position = tab?.position
        // A null tab or a position outside the page list is ignored, and the page must be attached
        // before setSelfViewModel runs.
        if (position != null && position in 0 until mFragments.size) {
            (mFragments[position] as MomentsFollowFragment)
                .takeIf { it.isAdded && it.activity != null }
                ?.setSelfViewModel()
        }
    }

    override fun getTabTexts(): List<String> {
        val hotTab = mHotTab
        // With no sub tabs, the single tab is titled after the hot tab; sub tabs [A, B] give [A,
        // B].
        return if (mSubTabs.isEmpty() && hotTab != null) listOf(hotTab.title) else mSubTabs.map { it.title }
    }

    override fun getFragments(): List<Fragment> {
        return mFragments
    }

    override fun onDestroy() {
        super.onDestroy()
        mFragments.clear()
    }

    private fun initProperty() {
        (arguments?.getSerializable(KEY_TAB) as? Tab)?.let {
            mHotTab = it
            setTabsAndFragments(it)
        }
    }

    /**
     * 设置子 tab 和子 fragment
     */
    internal fun setTabsAndFragments(hotTab: Tab) {
        mSubTabs.clear()

        // This is single-page mode: mSubTabs stays empty, so getTabTexts falls back to the hot
        // tab's title.
        if (hotTab.subTabList.isNullOrEmpty() || !mSwitch.isOn()) {
            mFragments.add(NewestFragment.newInstance(hotTab.id))
        } else {
            hotTab.subTabList.forEachIndexed { index, tab ->
                mSubTabs.add(tab)
                // Only the first two sub tabs get pages. On a repeat call from the collector with
                // one page already present, index 0 adds nothing and index 1 appends the second
                // page.
                when (index) {
                    0 -> {
                        if (mFragments.isEmpty())
                            mFragments.add(NewestFragment.newInstance(hotTab.id))
                    }
                    1 -> mFragments.add(IntelligentFragment.newInstance(hotTab.id, tab))
                    else -> {}
                }
            }
        }
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        handleVisibleChanged(isVisible)
    }

    /**
     * 添加父 fragment 可见性监听器
     */
    private fun addVisibleListener() {
        (parentFragment as? MomentsMainFragment)?.addVisibleListener(this)
    }

    /**
     * 根据智能开关状态，加载子 tab 或移回单个 tab
     */
    private fun handleVisibleChanged(isBecomeVisible: Boolean) {
        if (isBecomeVisible && isBindingInitialized()) {
            // The switch is on but only one page is showing, so the second tab is fetched.
            if (mSwitch.isOn() && !isTabLayoutVisible() && tabCount() < 2) {
                requestTab()
                return
            }
            // The switch is off but two tabs are still showing, so the first page goes back to
            // single mode.
            if (!mSwitch.isOn() && (isTabLayoutVisible() || tabCount() == 2)) {
                removeTabAt(1)
                setTabLayoutVisible(isVisible = false)
                (mFragments[0] as NewestFragment).onSubTabVisible(isVisible = false)
                (mFragments[0] as MomentsFollowFragment).setSelfViewModel()
            }
        }
    }

    private fun requestTab() {
        lifecycleScope.launch(Dispatchers.IO) {
            FlowRepository.getTab().catchError().collect(
                HotFragmentRequestTabCollector(this@HotFragment)
            )
        }
    }


}
