/*
 * Shows a favorites screen with a title bar, a first-level tab row and a second tab row tied to a
 * ViewPager2 holding one list fragment per CollectionType. initView binds the views, then sets up
 * the tabs, the pager, the event collector and the subject observers in that order; the adapter
 * must exist before TabLayoutMediator attaches. Events from EventFlow swap one page's fragment,
 * found by the event type's index in mTypes. The first-level tab at position 1 turns the view
 * model's switch on, and its switch and empty LiveData choose what fills the subject container.
 */
package cn.valsaro.moment.collection

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.moment.R
import cn.valsaro.moment.collection.subject.SubjectFavoriteFragment
import cn.valsaro.moment.collection.subject.SubjectViewModel
import cn.valsaro.moment.databinding.ActivityMyCollectionBinding
import cn.valsaro.moment.util.AvatarClickEvent
import cn.valsaro.moment.util.EventFlow
import com.bytedance.applog.tracker.Tracker
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyCollectionActivity : BaseActivity<ActivityMyCollectionBinding>() {

    private var mTitleLayoutBinding: CommonTitleLayoutBinding? = null
    /**
     * Set from an IO coroutine by initCategoryIds and stays null until the flow emits.
     */
    var mCategoryIds: Array<String>? = null


    companion object {
        /**
         * The first-level tab index that turns the subject switch on.
         */
        private const val TAB_POS_SUBJECT = 1
        fun open(context: Context) {
            val intent = Intent(context, MyCollectionActivity::class.java).apply {
                // NEW_TASK lets open be called with a non-Activity context, and SINGLE_TOP reuses
                // an instance already on top.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)

        }
    }

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_my_collection
    }

    private val mSubjectViewModel by viewModels<SubjectViewModel>()

    /**
     * Titles are assigned by position, so the collection_type array needs at least one entry per
     * CollectionType value, in the same order, or indexing throws. The list keeps the enum order,
     * so a type's index here equals its ordinal.
     */
    private val mTypes by lazy {
        val typeArray = resources.getStringArray(R.array.collection_type)
        CollectionType.values().mapIndexed { index, type ->
            type.title = typeArray[index]
            type
        }
    }

    /**
     * Valid only after setupViewPager has set the adapter, because before that the cast fails on
     * null.
     */
    private val mViewPagerAdapter: ViewPagerAdapter by lazy {
        mBinding.viewPager.adapter as ViewPagerAdapter
    }

    override fun initView() {


        mTitleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        mTitleLayoutBinding!!.tvTitle.text = getString(R.string.collection_title)
        mTitleLayoutBinding!!.imgBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }

        // Setting lifecycleOwner lets data-binding expressions on subjectViewModel observe its
        // LiveData.
        mBinding = ActivityMyCollectionBinding.bind(mContentView).apply {
            lifecycleOwner = this@MyCollectionActivity
            subjectViewModel = mSubjectViewModel
        }

        initCategoryIds()
        initFirstLevelTab()
        setupViewPager()
        attach()
        setupEvent()
        observeSubjectData()

    }

    fun getCategorysIds(): Array<String> {
        // Returns an empty array while the category ids have not arrived.
        return mCategoryIds ?: arrayOf()
    }

    private fun initCategoryIds() {
        lifecycleScope.launch(Dispatchers.IO) {
            CollectionRepository.getSubCategoryIds().collect {
                mCategoryIds = it
            }
        }
    }


    private fun initFirstLevelTab() {
        mBinding.firstLevelTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // True only for position 1, and false for any other tab or a null tab.
                val switch = tab?.position == TAB_POS_SUBJECT
                mSubjectViewModel.setSwitch(switch)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
    }


    private fun observeSubjectData() {
        // One instance is shared by both observers, so switching back shows the same fragment
        // instead of a new one.
        val subjectFavoriteFragment = SubjectFavoriteFragment()
        mSubjectViewModel.switch.observe(this) {
            if (it) {
                // If the view model reports empty, nothing is replaced here, and the empty
                // observer supplies CollectionEmptyFragment instead.
                if (!mSubjectViewModel.isEmpty()) {
                    replaceSubjectContainer(subjectFavoriteFragment)
                }
            }
        }
        mSubjectViewModel.empty.observe(this) {
            if (it) {
                replaceSubjectContainer(CollectionEmptyFragment())
            } else {
                replaceSubjectContainer(subjectFavoriteFragment)
            }
        }
    }

    private fun replaceSubjectContainer(fragment: Fragment) {
        // commitAllowingStateLoss keeps a LiveData-triggered replace after state saving from
        // throwing, at the cost of the change not surviving a restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_subject_container, fragment)
            .commitAllowingStateLoss()
    }

    private fun setupEvent() = lifecycleScope.launch {
        EventFlow.collect {
            when (it) {
                is EmptyCollectionEvent -> {
                    // indexOf gives -1 for a type not in mTypes, which would make replaceFragment
                    // throw, but mTypes holds every CollectionType value.
                    val i = mTypes.indexOf(it.type)
                    mViewPagerAdapter.replaceFragment(i, CollectionEmptyFragment())
                }
                is NoNetworkEvent -> {
                    val i = mTypes.indexOf(it.type)
                    mViewPagerAdapter.replaceFragment(i, CollectionNoNetworkFragment.newInstance(it.type))
                }
                is ReloadEvent -> {
                    val i = mTypes.indexOf(it.type)
                    mViewPagerAdapter.replaceFragment(i, MyCollectionFragment.newInstance(it.type))
                }
                is AvatarClickEvent -> {
                    val provider =
                        ProviderManager.getProvider("/me/provider") as MeProvider
                    provider.toMySpaceActivity(this@MyCollectionActivity, it.uid, it.nickname)
                    // Marks the event as handled once navigation has started.
                    it.handled = true
                }
            }
        }
    }

    private fun setupViewPager() {
        mBinding.viewPager.adapter = ViewPagerAdapter(this)
    }

    private fun attach() {
        // Each tab is labelled from mTypes[position].title and tagged with its index. The cast
        // requires the root of item_tab_bg_layout to be a TextView.
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager) { tab, position ->
            tab.tag = position
            tab.setCustomView(R.layout.item_tab_bg_layout)
            (tab.customView as TextView).text = mTypes[position].title
        }.attach()

    }

    override fun immersionBarEnable(): Boolean {
        return true
    }


    inner class ViewPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        /**
         * Holds the current fragment for each page, and replaceFragment overwrites entries in
         * place.
         */
        private val fragments = ArrayList<Fragment>()

        init {
            mTypes.forEach {
                fragments.add(MyCollectionFragment.newInstance(it))
            }
        }

        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment = fragments[position]

        /**
         * Identity-hash ids give a replaced fragment a new id, so ViewPager2 drops the old page
         * and calls createFragment again. containsItem must match the same scheme so removed pages
         * are released.
         */
        override fun getItemId(position: Int): Long {
            return fragments[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return fragments.any { fragment ->
                fragment.hashCode().toLong() == itemId
            }
        }

        fun replaceFragment(index: Int, fragment: Fragment) {
            fragments[index] = fragment
            // notifyItemChanged is posted to the pager's queue so it runs later on the main
            // thread, not in the middle of the current call.
            mBinding.viewPager.post {
                notifyItemChanged(index)
            }
        }
    }


}
