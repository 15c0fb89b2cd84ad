/*
 * Hosts a tab strip over a ViewPager2, with tab labels and pages supplied by subclasses through
 * getTabTexts and getFragments. initView fills the parallel lists mTabs and mPages, registers this
 * fragment as the tab listener, builds the pager adapter from mPages, and binds tabs to pages with
 * TabLayoutMediator. It then hides the strip when there are fewer than two tabs. mTabs, mPages,
 * the tab strip and the adapter are kept index-aligned, so edits go through removeTabAt and
 * addTab. isTabLayoutVisible, tabCount and isBindingInitialized return defaults before initView
 * has run.
 */
package cn.valsaro.moment.flow

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentFlowContainerBinding
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.isNetworkAvailable

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

abstract class FlowContainerFragment : BaseFragment<FragmentFlowContainerBinding>(),
    TabLayout.OnTabSelectedListener {
    private lateinit var mBinding: FragmentFlowContainerBinding
    private lateinit var mPagerAdapter: FlowPagerAdapter
    private val mTabs = mutableListOf<String>()
    private val mPages = mutableListOf<Fragment>()

    override fun getContentViewId(): Int = R.layout.fragment_flow_container
    override fun getTitleViewId(): Int = 0

    override fun initView() {
        mBinding = binding
        initDataSource()
        initTabLayout()
        initViewPager()
        // With zero tabs or one tab the strip ends up GONE.
        if (mTabs.size < 2) {
            setTabLayoutVisible(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPages.clear()
        if (::mPagerAdapter.isInitialized) {
            mPagerAdapter.clear()
        }
        // Runs after the adapter is emptied, so the ViewPager2 no longer holds the adapter.
        mBinding.viewPager.adapter = null
    }

    override fun getViewBinding(): FragmentFlowContainerBinding =
        FragmentFlowContainerBinding.bind(mContentView)

    private fun initViewPager() {
        val connected = isNetworkAvailable(context)
        // When offline, the pager's bottom edge is left unconstrained; setBottomConstraint
        // reattaches it to the parent later.
        if (!connected) { // if offline, remove bottom constraint
            val cs = ConstraintSet()
            cs.clone(mBinding.root)
            cs.clear(mBinding.viewPager.id, ConstraintSet.BOTTOM)
            cs.applyTo(mBinding.root)
        }
        // The adapter copies mPages into its own list, so later changes to mPages must be mirrored
        // on the adapter, as removeTabAt and addTab do.
        mPagerAdapter = FlowPagerAdapter(this).apply { addFragments(mPages) }
        mBinding.viewPager.adapter = mPagerAdapter
        // Swiping is disabled, so pages change only when a tab is selected.
        mBinding.viewPager.isUserInputEnabled = false
        // The mediator makes one tab per adapter item; the index guard skips labelling when the
        // adapter holds more items than mTabs.
        TabLayoutMediator(mBinding.tlSubTab, mBinding.viewPager) { tab, position ->
            if (position in mTabs.indices) {
                configCustomView(tab, mTabs[position])
            }
        }.attach()
    }

    private fun initTabLayout() {
        mBinding.tlSubTab.addOnTabSelectedListener(this)
    }

    private fun initDataSource() {
        // On empty labels both lists keep their contents and getFragments is not called.
        if (getTabTexts().isEmpty()) {
            return
        }
        mTabs.clear()
        mPages.clear()
        mTabs.addAll(getTabTexts())
        mPages.addAll(getFragments())
    }

    abstract fun getTabTexts(): List<String>

    abstract fun getFragments(): List<Fragment>

    fun setBottomConstraint() {
        val cs = ConstraintSet()
        cs.clone(mBinding.root)
        cs.connect(mBinding.viewPager.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        cs.applyTo(mBinding.root)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab == null) {
            return
        }
        // Clearing the tab container's background leaves only the custom view's sub_tab_bg
        // drawable visible.
        tab.view.setBackgroundResource(android.R.color.transparent)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab?.view?.setBackgroundResource(android.R.color.transparent)
    }

    /**
     * Removes the same index from labels, pages, strip and adapter in one step to keep positions
     * aligned; only the upper bound is compared against the strip's tab count.
     */
    fun removeTabAt(index: Int) {
        if (mBinding.tlSubTab.tabCount < 1) return
        if (index < mBinding.tlSubTab.tabCount) {
            mTabs.removeAt(index)
            mPages.removeAt(index)
            mBinding.tlSubTab.removeTabAt(index)
            mPagerAdapter.removeAt(index)
        }
    }

    /**
     * Relabels from getTabTexts and appends the last fragment only when exactly one page remains.
     * For example, two pages after removeTabAt(1) become two again. The mediator adds the tab when
     * the adapter reports the insert.
     */
    fun addTab() {
        mTabs.clear()
        mTabs.addAll(getTabTexts())
        if (mPages.size == 1) {
            mPages.add(getFragments().last())
            mPagerAdapter.addFragment(mPages.last())
        }
    }

    /**
     * A single tab forces GONE even when isVisible is true.
     */
    open fun setTabLayoutVisible(isVisible: Boolean) {
        if (mTabs.size == 1) {
            mBinding.tlSubTab.visibility = View.GONE
            return
        }
        mBinding.tlSubTab.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun isTabLayoutVisible(): Boolean {
        if (!::mBinding.isInitialized) return false
        return mBinding.tlSubTab.visibility == View.VISIBLE
    }

    fun tabCount(): Int = if (!::mBinding.isInitialized) 0 else mBinding.tlSubTab.tabCount

    fun isBindingInitialized(): Boolean {
        return this::mBinding.isInitialized
    }

    private fun configCustomView(tab: TabLayout.Tab, tabText: String) {
        // The root of item_tab_layout must be a TextView, or this cast throws.
        val tabView = tab.setCustomView(R.layout.item_tab_layout).customView as TextView
        with(tabView) {
            text = tabText
            setBackgroundResource(R.drawable.sub_tab_bg)
            setTextColor(resources.getColorStateList(R.color.sub_tab_text_color))
            // 15dp horizontal and 5dp vertical padding, converted to pixels.
            val hp = DisplayUtils.dp2px(15f).toInt()
            val vp = DisplayUtils.dp2px(5f).toInt()
            setPadding(hp, vp, hp, vp)
        }
    }
}
