/*
 * Shows a two-page pager of trend and Q&A content, with tabs that display counts, in either a
 * full-height "all" layout or a content-sized layout. Each emission of the view model's isAll flag
 * rebuilds the adapter, reattaches the tabs and registers the number and height observers. Because
 * of that order, the adapter exists before the tabs and observers use it. Counts arrive through
 * numberV2 and are written into the tab bindings kept in mTabBindings, and onResume asks the view
 * model to reload them.
 */
package cn.valsaro.moment.myspace.creation

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentCreationsBinding
import cn.valsaro.moment.databinding.ItemTabCreationBinding
import cn.valsaro.moment.myspace.creation.all.AllTrendFragment
import cn.valsaro.moment.myspace.creation.all.AllTrendFragmentQA
import cn.valsaro.moment.myspace.creation.all.ETabLocation
import cn.valsaro.moment.myspace.creation.empty.NoAnswerFragment
import cn.valsaro.moment.myspace.creation.empty.NoTrendFragment
import cn.valsaro.moment.util.adjustHeightOfViewPager
import cn.valsaro.tools.util.isNetworkAvailable
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class CreationFragment : BaseFragment<FragmentCreationsBinding>(),
    TabLayout.OnTabSelectedListener {

    /**
     * Order matters: position 0 is trend and 1 is Q&A, which setNoTrend, setNoQuestion,
     * observeNumber and the adapter's init all assume.
     */
    private val items = listOf(
        CreationTab(R.drawable.ic_creation_trend, R.string.trend, type = ETabType.TREND),
        CreationTab(R.drawable.ic_creation_qa, R.string.qa, type = ETabType.QA)
    )

    override fun getContentViewId(): Int = R.layout.fragment_creations

    private lateinit var mAdapter: ViewPagerAdapter

    private val mCreationViewModel by activityViewModels<CreationViewModel>()
    /**
     * Set from isAll before the pager is rebuilt, so ViewPagerAdapter's init and the height logic
     * read the current mode.
     */
    private var mIsAll = false

    private val mTabBindings = mutableListOf<ItemTabCreationBinding>()

    override fun initView() {
        mCreationViewModel.isAll.observe(this) {
            mIsAll = it
            initViewPager()
            initTab()
            observeNumber()
            observeHeight()
        }
    }

    /**
     * onResume 时重新拉取数字
     */
    override fun onResume() {
        super.onResume()
        mCreationViewModel.reloadNumber.value = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // mAdapter is set only once isAll has emitted, so without this check an earlier destroy
        // would throw UninitializedPropertyAccessException.
        if (::mAdapter.isInitialized) {
            mAdapter.clear()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.view?.setBackgroundResource(R.color.transparent)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab?.view?.setBackgroundResource(R.color.transparent)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    fun setNoTrend() {
        // Requires that isAll has already emitted; the adapter posts notifyItemChanged so the
        // pager shows the new page 0.
        mAdapter.replaceFragment(0, NoTrendFragment())
    }

    fun setNoQuestion() {
        mAdapter.replaceFragment(1, NoAnswerFragment())
    }

    private fun observeHeight() {
        mCreationViewModel.refreshCreationHeight.observe(this) {
            // In all mode the pager fills its parent, so only the content-sized mode resizes the
            // pager to the current page's view.
            if (it && !mIsAll) {
                adjustHeightOfViewPager(
                    mAdapter.getFragment(binding.viewPager.currentItem).view,
                    binding.viewPager
                )
            }
        }
    }

    private fun initViewPager() {
        // Detaches the previous adapter before the new one is created, so the pager is never bound
        // to both.
        binding.viewPager.adapter = null
        mAdapter = ViewPagerAdapter(this)
        binding.viewPager.adapter = mAdapter
        // Swiping is disabled, so pages change only through the tabs or from code.
        binding.viewPager.isUserInputEnabled = false

        if (mIsAll) {
            binding.viewPager.layoutParams =
                (binding.viewPager.layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = ConstraintLayout.LayoutParams.MATCH_PARENT
                }
        }

        if (!mIsAll) binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // isInit skips the resize on the first page selection after registration and is
                // cleared after any selection; with no network, no resize happens.
                if (isNetworkAvailable(context) && !isInit) {
                    adjustHeightOfViewPager(
                        mAdapter.getFragment(position).view,
                        binding.viewPager
                    )
                }
                isInit = false
            }
        })

        // 全局模式下，位置不是动态时切换到问答页
        if (mIsAll) {
            if (mCreationViewModel.location.value != ETabLocation.TREND) {
                // Posted to run after the current pass, once the new adapter is attached; any
                // location other than TREND, including null, opens page 1.
                binding.viewPager.post {
                    binding.viewPager.currentItem = 1
                }
            }
        }
    }

    /**
     * 用于是否是初始化切换 vp 的标识
     */
    private var isInit: Boolean = true

    private fun initTab() {
        binding.tabLayout.addOnTabSelectedListener(this)
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager
        ) { tab: TabLayout.Tab, i: Int ->
            tab.customView = getCustomTabView(i)
            // The tag records the tab's type, matching it to its entry in items.
            tab.tag = items[i].type
        }.attach()

        // 全局模式下，viewPager 的 topMargin 设为 tabLayout 的高度
        if (mIsAll) {
            // Posted because the tab layout's height is known only after it is measured; this lets
            // the match-parent pager start below the tabs.
            binding.tabLayout.post {
                binding.viewPager.layoutParams =
                    (binding.viewPager.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = binding.tabLayout.height
                    }
            }
        }
    }

    private fun getCustomTabView(pos: Int): View {
        return ItemTabCreationBinding.inflate(layoutInflater).apply {
            creationTab = items[pos]
            // Bindings are kept so observeNumber can write counts into the tabs later; a
            // repopulated tab replaces the binding kept for the same type.
            mTabBindings.removeAll { it.creationTab?.type == items[pos].type }
            mTabBindings.add(this)
        }.root
    }

    private fun observeNumber() {
        mCreationViewModel.numberV2.observe(this) { number ->
            val trendFragment = mAdapter.getFragment(0)

            // 如果不是专属的 fragment ，则替换
            if (mIsAll) {
                // Each count update puts back the mode's own fragment, so a NoTrendFragment set by
                // setNoTrend is swapped out on the next count.
                if (trendFragment !is AllTrendFragment) {
                    mAdapter.replaceFragment(0, AllTrendFragment())
                }
            } else {
                if (trendFragment !is TrendFragment) {
                    mAdapter.replaceFragment(0, TrendFragment())
                }
            }

            mTabBindings.forEach {
                if (it.creationTab != null) {
                    // Example: a circle total of 12 and faq of 3 make the tabs read "12" and "3".
                    it.creationTab?.count = when (it.creationTab?.type) {
                        ETabType.TREND -> number.circleNumber.total.toString()
                        ETabType.QA -> number.circleNumber.faq.toString()
                        else -> ""
                    }
                }
                // The count is set on the existing object, so the binding is invalidated to redraw
                // it.
                it.invalidateAll()
            }
        }
    }

    override fun getTitleViewId(): Int = 0

    /**
     * Keeps its own fragment list; item ids are the fragments' hash codes, so replacing an entry
     * gives a new id and FragmentStateAdapter treats the old page as removed.
     */
    inner class ViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        private val fragments = mutableListOf<Fragment>()

        init {
            fragments.clear()
            fragments.add(if (mIsAll) AllTrendFragment() else TrendFragment())
            fragments.add(if (mIsAll) AllTrendFragmentQA() else TrendFragmentQA())
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment = fragments[position]
        override fun getItemId(position: Int): Long {
            return fragments[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return fragments.any { it.hashCode().toLong() == itemId }
        }

        fun getFragment(position: Int): Fragment = fragments[position]

        fun replaceFragment(index: Int, fragment: Fragment) {
            fragments[index] = fragment

            // The list holds the new fragment at once, but the pager keeps showing the old one
            // until the posted notification runs.
            binding.viewPager.post {
                notifyItemChanged(index)
            }
        }

        /**
         * Afterwards getItemCount returns 0.
         */
        fun clear() {
            fragments.clear()
        }
    }
}
