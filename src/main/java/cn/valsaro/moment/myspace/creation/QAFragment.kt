/*
 * Shows a pager with two tabs, questions and answers, and shares state with the activity through
 * CreationViewModel. Each page is either a list fragment or an empty-state fragment, depending on
 * the counts received from the view model. The isAll observer builds the adapter and tabs, so it
 * must emit before number or refreshQAHeight, both of which read mPagerAdapter. When isAll is
 * false, the pager's height is set by hand after page switches and page replacements, and
 * refreshQAHeight passes each resize on through refreshCreationHeight. mCurTab follows tab
 * selection and decides which count the title shows.
 */
package cn.valsaro.moment.myspace.creation

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentCreationQaBinding
import cn.valsaro.moment.databinding.ItemTabQaBinding
import cn.valsaro.moment.myspace.creation.all.AllAnswerFragment
import cn.valsaro.moment.myspace.creation.all.AllQuestionFragment
import cn.valsaro.moment.myspace.creation.all.ETabLocation
import cn.valsaro.moment.myspace.creation.empty.NoAnswerFragment
import cn.valsaro.moment.myspace.creation.empty.NoQuestionFragment
import cn.valsaro.moment.util.adjustHeightOfViewPager

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class QAFragment : BaseFragment<FragmentCreationQaBinding>() {

    private val mCreationViewModel: CreationViewModel by activityViewModels()
    /**
     * Rebuilt on every isAll emission, which discards the previous fragment list.
     */
    private lateinit var mPagerAdapter: ViewPagerAdapter
    private var mCurTab = TAB_QUESTION
    /**
     * Decides which list fragments are created and whether the pager height is managed by hand.
     */
    private var mIsAll = false
    /**
     * This field and the next two keep the previous registrations so a rebuild can remove them
     * first instead of stacking duplicates.
     */
    private var mTabMediator: TabLayoutMediator? = null
    private var mTabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var mPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * updateTitle checks isInitialized and shows zeros until the first count arrives.
     */
    private lateinit var mNumber: CreationNumber
    /**
     * The order must match TAB_QUESTION = 0 and TAB_ANSWER = 1, because tab positions index this
     * list.
     */
    private val tabItems = listOf(
        QATab(R.string.question),
        QATab(R.string.answer)
    )

    override fun getContentViewId() = R.layout.fragment_creation_qa

    override fun getTitleViewId(): Int = 0

    override fun initView() {
        // The pager is set up before the tabs because TabLayoutMediator needs the adapter already
        // attached to the ViewPager2.
        mCreationViewModel.isAll.observe(this) {
            mIsAll = it
            initViewPager()
            initTab()
        }
        mCreationViewModel.number.observe(this) {
            mNumber = it
            loadFragment()
            updateTitle()
        }
        mCreationViewModel.refreshQAHeight.observe(this) {
            // Ignores false signals, and in all mode the pager height is not adjusted by hand.
            if (!it || mIsAll) {
                return@observe
            }
            // getFragment returns the cached instance, whose view stays null until the pager has
            // created that page.
            val currentFragmentView = mPagerAdapter.getFragment(binding.viewPager.currentItem).view
            adjustHeightOfViewPager(currentFragmentView, binding.viewPager)
            /** 修改后通知外层 */
            mCreationViewModel.refreshCreationHeight.value = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets reloadNumber on every resume so the counts are requested again whenever this page
        // comes back.
        mCreationViewModel.reloadNumber.value = true
    }

    private fun initViewPager() {
        binding.viewPager.apply {
            mPagerAdapter = ViewPagerAdapter(this@QAFragment)
            adapter = mPagerAdapter
            // With swiping off, tapping a tab is the only way to change pages.
            isUserInputEnabled = false // 禁止滚动切换
            mPageChangeCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }
            mPageChangeCallback = null
            if (!mIsAll) {
                /** 非全部场景，ViewPager2需要手动调整高度包裹内容 */
                mPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                    // Resizes the pager to the newly selected page's view.
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        val currentFragmentView = mPagerAdapter.getFragment(position).view
                        adjustHeightOfViewPager(currentFragmentView, binding.viewPager)
                    }
                }.also { binding.viewPager.registerOnPageChangeCallback(it) }
            } else {
                // initTab runs after this, so no tab listener exists yet and the title has to be
                // updated directly here.
                if (mCreationViewModel.location.value == ETabLocation.ANSWER) {
                    setCurrentItem(TAB_ANSWER)
                    mCurTab = TAB_ANSWER
                    updateTitle()
                }
            }
        }
    }

    private fun initTab() {
        // Skips the rebuild when the fragment is not attached, since it needs binding and
        // layoutInflater.
        if (this.isAdded && !this.isDetached) {
            mTabMediator?.detach()
            mTabSelectedListener?.let { binding.tabLayout.removeOnTabSelectedListener(it) }
            mTabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.customView = ItemTabQaBinding.inflate(layoutInflater).apply {
                    this.item = this@QAFragment.tabItems[position]
                }.root
                // The position is stored as the tag so the selection listener can get the index
                // back.
                tab.tag = position
            }.also { it.attach() }
            mTabSelectedListener = object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.tag?.let {
                        mCurTab = it as Int
                    }
                    updateTitle()
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            }.also { binding.tabLayout.addOnTabSelectedListener(it) }
        }
    }

    private fun updateTitle() {
        fun show(q: String, a: String) {
            // The question tab shows the faq count, and the answer tab shows the answer count.
            binding.tvTitle.text = if (mCurTab == TAB_QUESTION) getString(R.string.question_format, q) else getString(R.string.moment_question_answer_number, a)
        }
        if (::mNumber.isInitialized) {
            mNumber.run {
                show(faqNumber.faq.toString(), faqNumber.answer.toString())
            }
        } else {
            show("0", "0")
        }
    }

    /**
     * 空页面 和 正常展示Item 二选一
     */
    private fun loadFragment() {
        // For example, faq = 0 and answer = 5 puts NoQuestionFragment on page 0, while page 1
        // keeps or restores its answer list.
        if (mNumber.faqNumber.faq == 0) {
            mPagerAdapter.replaceFragment(TAB_QUESTION, NoQuestionFragment())
        } else {
            mPagerAdapter.loadQuestionFragment()
        }
        if (mNumber.faqNumber.answer == 0) {
            mPagerAdapter.replaceFragment(TAB_ANSWER, NoAnswerFragment())
        } else {
            mPagerAdapter.loadAnswerFragment()
        }
    }

    /**
     * Inner so it can read mIsAll and binding, which decide the fragment flavor and the resizing.
     */
    inner class ViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        /**
         * createFragment hands out these instances, so replacing an entry is the only way a page
         * changes.
         */
        private val fragments = mutableListOf<Fragment>()

        init {
            val questionFragment = if (mIsAll) {
                AllQuestionFragment()
            } else {
                QuestionFragment()
            }
            val answerFragment = if (mIsAll) {
                AllAnswerFragment()
            } else {
                AnswerFragment()
            }
            fragments.add(questionFragment)
            fragments.add(answerFragment)
        }

        override fun getItemCount() = fragments.size

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * The ID comes from the instance, so a replacement gets a new ID and is treated as a new
         * item.
         */
        override fun getItemId(position: Int): Long {
            return fragments[position].hashCode().toLong()
        }

        /**
         * Must agree with getItemId so that the fragment of a replaced page is dropped.
         */
        override fun containsItem(itemId: Long): Boolean {
            return fragments.any { it.hashCode().toLong() == itemId }
        }

        /**
         * 获取指定位置的Fragment
         */
        fun getFragment(position: Int): Fragment{
            return fragments[position]
        }

        /**
         * 加载问题，如果需要加载正常数据，则需要把当前Fragment替换掉，保证下次触发时不会再进来替换
         */
        fun loadQuestionFragment() {
            val currentFragment = getFragment(TAB_QUESTION)
            // Either list type counts as already loaded; only an empty-state page is replaced, so
            // repeated count updates do not recreate the list.
            if (currentFragment is AllQuestionFragment || currentFragment is QuestionFragment) {
                return
            }
            replaceFragment(TAB_QUESTION, if (mIsAll) AllQuestionFragment() else QuestionFragment())
        }

        /**
         * 加载回答
         */
        fun loadAnswerFragment() {
            val currentFragment = getFragment(TAB_ANSWER)
            if (currentFragment is AllAnswerFragment || currentFragment is AnswerFragment) {
                return
            }
            replaceFragment(TAB_ANSWER, if (mIsAll) AllAnswerFragment() else AnswerFragment())
        }

        /**
         * 替换
         */
        fun replaceFragment(position: Int, fragment: Fragment) {
            // The list changes at once, but notifying the adapter and resizing are posted to the
            // pager's message queue.
            fragments[position] = fragment
            binding.viewPager.post {
                notifyItemChanged(position)
                if(!mIsAll) {
                    /**
                     * notifyItemChanged后，再手动调整ViewPager2的高度和新Item之兼容
                     */
                    val currentFragmentView = getFragment(position).view
                    adjustHeightOfViewPager(currentFragmentView, binding.viewPager)
                }
            }
        }

    }

    companion object {
        /**
         * Shared index for tabItems, the adapter's fragment list and mCurTab.
         */
        const val TAB_QUESTION = 0
        const val TAB_ANSWER = 1
    }

}
