/*
 * Shows a tabbed page of question lists, with tabs and vehicle categories taken either from an
 * activity-scoped view model or, on first load, from a presenter whose results come back through
 * onLoadTabSuccess or onLoadTabError. Once tab info with a non-empty type list exists, initTab
 * builds one QuestionListFragment per type, links the TabLayout to the ViewPager2, reselects the
 * saved tab and fills a two-column vehicle grid. The cover layer llcCover holds the vehicle
 * chooser. It is shown or hidden by the header button, the transparent area, tab selection,
 * vehicle changes and visibility events collected from QuestionEventFlow.
 */
package cn.valsaro.moment.question.page

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentMomentQuestionPageBinding
import cn.valsaro.moment.databinding.ItemMomentSearchSubjectTitleBinding
import cn.valsaro.moment.question.bean.QuestionCategoryType
import cn.valsaro.moment.question.bean.QuestionPageTabInfo
import cn.valsaro.moment.question.bean.QuestionVehicleType
import cn.valsaro.moment.question.event.QuestionEventFlow
import cn.valsaro.moment.question.event.QuestionPageVehicleChooseVisible
import cn.valsaro.moment.question.list.QuestionListFragment
import cn.valsaro.moment.question.viewmodel.QuestionPageViewModel
import cn.valsaro.moment.search.QuestionTabDoubleClickEvent
import cn.valsaro.moment.search.SearchEventFlow
import cn.valsaro.moment.search.holder.Holder
import com.bytedance.applog.tracker.Tracker
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

class QuestionPageFragment : BaseFragment<FragmentMomentQuestionPageBinding>(), QuestionPageContract.View {
    /**
     * Scoped to the activity, so tab info, the selected tab and the vehicle type outlive this
     * fragment's view and are reused by initView instead of loading again.
     */
    private val mMainViewModel: QuestionPageViewModel by activityViewModels()
    lateinit var mPresent: QuestionPageContract.Present
    override fun getContentViewId() = R.layout.fragment_moment_question_page
    override fun getTitleViewId() = 0

    override fun initView() {
        // A new presenter is made on every initView and is given this fragment as its contract
        // view.
        mPresent = QuestionPagePresenter(this)
        //loading
        if (mMainViewModel.mPageTabInfo.value == null) {
            // No cached info means nothing was loaded yet, so the loading state shows until
            // onLoadTabSuccess or onLoadTabError replaces it.
            binding.empty.state = EmptyView.LOADING
            mPresent.getTabInfo()
        } else {
            mMainViewModel.mPageTabInfo.value!!.apply {
                // Cached info with a null or empty type list shows the empty state, builds no tabs
                // and leaves the pager without an adapter.
                if (type.isNullOrEmpty()) {
                    binding.empty.state = EmptyView.EMPTY
                } else {
                    binding.empty.state = EmptyView.CONTENT
                    initTab(mMainViewModel.mPageTabInfo.value!!,mMainViewModel.mCurrentTabSelected.value)
                }
            }
        }
        // Returning true consumes every touch on the cover, so gestures on the open chooser do not
        // reach the views beneath it.
        binding.llcCover.setOnTouchListener { _, _ -> true }
        //车型选择项
        binding.tvTabVehicleType.setOnClickListener {
            Tracker.onClick(it)
            //显示隐藏车型选择项
            when (binding.llcCover.visibility) {
                View.VISIBLE -> {
                    binding.llcCover.visibility = View.GONE
                }
                else -> {
                    binding.llcCover.visibility = View.VISIBLE
                }
            }
        }
        binding.vTransparent.setOnClickListener {
            Tracker.onClick(it)
            binding.llcCover.visibility = View.GONE
        }
        //车型变更
        mMainViewModel.observerCurrentVehicleType(this) {
            binding.tvTabVehicleType.text = it.category_name
            binding.hrvVehicleChoose.adapter?.notifyDataSetChanged()
            binding.llcCover.visibility = View.GONE
        }

        //车型选择框点击
        viewLifecycleOwner.lifecycleScope.launch {
            QuestionEventFlow.collect {
                if (it is QuestionPageVehicleChooseVisible) {
                    binding.llcCover.apply {
                        // The event's visible value is assigned directly as a View visibility
                        // constant.
                        visibility = it.visible
                    }
                }
            }
        }
    }

    private fun initTab(tabInfo: QuestionPageTabInfo,currentTab:QuestionCategoryType?) {
        //当前选择的车型id
        var categoryId = ""
        //寻找当前车型
        tabInfo.category.find {
            tabInfo.curCategoryId == it.category_id
        }?.apply {
            mMainViewModel.setCurrentVehicleType(this)
            categoryId = category_id
        }

        //内容适配
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabInfo.type.size
            }
            // Each page is a fresh list fragment keyed by its tab type, with its fields set before
            // the pager attaches it.
            override fun createFragment(position: Int): Fragment {
                val fragment = QuestionListFragment()
                fragment.key = tabInfo.type[position].key
                fragment.content = categoryId
                fragment.type = 4
                fragment.showType = 1
                return fragment
            }
        }
        //tab切换监听
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Saving the chosen type in the view model lets a later initTab call reselect it
                // after the view is recreated.
                mMainViewModel.mCurrentTabSelected.value = tabInfo.type[tab.position]
                binding.viewPager.setCurrentItem(tab.position, true)
                binding.llcCover.visibility = View.GONE
            }

        })
        //tab绑定
        TabLayoutMediator(binding.tabLayout, binding.viewPager, true, true){ tab,position->
            tab.setCustomView(R.layout.item_moment_question_tab_layout)
            tab.text = tabInfo.type[position].title
            // Long presses are consumed and do nothing.
            tab.view.setOnLongClickListener { true }
            // a single tap clicks the tab, a double tap emits QuestionTabDoubleClickEvent for its key
            val view: View = tab.view
            val detector = GestureDetectorCompat(view.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    view.performClick()
                    return true
                }

                // onSingleTapUp also fires on the first tap of a double tap, so a double tap
                // selects the tab before this event is emitted.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    (this@QuestionPageFragment as LifecycleOwner).lifecycleScope.launch {
                        SearchEventFlow.emit(QuestionTabDoubleClickEvent(tabInfo.type[position].key))
                    }
                    return true
                }
            })
            // Every touch goes to the detector, so a tab is clicked only through onSingleTapUp's
            // performClick.
            view.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
        }.attach()
        // Example: if the saved key equals the key of the third type, getTabAt(2) is selected and
        // return@apply ends the loop; with no match the mediator's first tab stays selected.
        if (currentTab != null){
            tabInfo.type.apply {
                indices.forEach {
                    if (currentTab.key == get(it).key){
                    binding.tabLayout.selectTab(binding.tabLayout.getTabAt(it))
                    return@apply
                }

                }
            }
        }

        //车型列表
        binding.hrvVehicleChoose.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = VehicleTypeAdapter(tabInfo.category)
        }


    }


    /**
     * Only the empty view changes; the cached info stays null, so the next initView asks the
     * presenter again.
     */
    override fun onLoadTabError() {
        binding.empty.state = EmptyView.ERROR
    }

    override fun onLoadTabSuccess(info: QuestionPageTabInfo) {
        info.type.apply {
            if (this.isNullOrEmpty()) {
                binding.empty.state = EmptyView.EMPTY
            } else {
                binding.empty.state = EmptyView.CONTENT
                initTab(info,mMainViewModel.mCurrentTabSelected.value)
            }
        }
        // Info is cached even when its type list is empty, so a recreated view shows the empty
        // state without asking again.
        mMainViewModel.mPageTabInfo.value = info
    }

    override fun getViewModel(): QuestionPageViewModel {
        return mMainViewModel
    }

    /**
     * Casting to LifecycleOwner picks the fragment's lifecycleScope extension instead of calling
     * this property again.
     */
    override val lifecycleScope: LifecycleCoroutineScope get() {
        return (this as LifecycleOwner).lifecycleScope
    }

    /**
     * Holds the categories of the current tab info; each item's isSelected flag decides its look.
     */
    inner class VehicleTypeAdapter(var list: List<QuestionVehicleType>) : RecyclerView.Adapter<Holder.SearchSubjectTitleHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder.SearchSubjectTitleHolder {
            return Holder.SearchSubjectTitleHolder(
                ItemMomentSearchSubjectTitleBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    )
                )
            )
        }

        override fun onBindViewHolder(holder: Holder.SearchSubjectTitleHolder, position: Int) {
            val item = list[position]
            holder.itemView.setOnClickListener {
                Tracker.onClick(it)
                // Only the view model is updated here; the grid is redrawn by the vehicle observer
                // set up in initView.
                mMainViewModel.setCurrentVehicleType(item)
            }
            holder.binding.tvSubject.text = item.category_name
            // isSelected chooses the color from the state list set on the next line.
            holder.binding.tvSubject.isSelected = item.isSelected
            holder.binding.tvSubject.setTextColor(
                holder.context.resources.getColorStateList(R.color.color_moment_question_vehicle_type)
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }


}
