/*
 * Shows a searchable screen with two tabs of contact lists in a pager. Typing filters contacts by
 * nickname across the tab fragments that have been created, then shows the matches in a separate
 * result list. The text watcher, the clear button and the keyboard search action all share
 * searchSeq, so a search finishing late cannot override a newer query or a cleared field. Tab
 * double taps are sent as events through SearchEventFlow.
 */
package cn.valsaro.moment.question.contracts

import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentMomentContractsBinding
import cn.valsaro.moment.question.contracts.list.ContractSearchAdapter
import cn.valsaro.moment.question.contracts.list.ContractsListFragment
import cn.valsaro.moment.search.SearchEventFlow
import cn.valsaro.moment.search.SearchResultTabDoubleClickEvent
import cn.valsaro.moment.search.bean.BaseLabelItem
import cn.valsaro.moment.search.bean.SearchResultBean
import cn.valsaro.moment.search.bean.SearchUserBean
import cn.valsaro.tools.util.hideSoftInput
import cn.valsaro.tools.util.showSoftInput
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MomentContractsFragment : BaseFragment<FragmentMomentContractsBinding>(), MomentContractsContract.View {

    private var mPresenter: MomentContractsContract.Presenter? = null
    /**
     * One label per tab. Its size is the page count, and each label's labelType goes to its
     * fragment and to that tab's double-tap event.
     */
    internal val mMenuItem = ArrayList<BaseLabelItem>()
    /**
     * Filled by createFragment and keyed by page position. A search reads only the fragments
     * stored here.
     */
    internal val mFragments = SparseArray<ContractsListFragment>()

    /**
     * Incremented when a search starts and on every reset. A posted result is shown only if the
     * number it captured still matches. For example, searching "a" sets it to 1 and clearing sets
     * it to 2, so the late result for "a" is dropped.
     */
    private var searchSeq = 0

    override fun getContentViewId(): Int = R.layout.fragment_moment_contracts

    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // Whitespace-only text such as "  " counts as empty. The view resets, and the spaces
            // are cleared without running this watcher again.
            if (s.trim().length == 0) {
                searchSeq++
                binding.ivSearchClear.visibility = View.INVISIBLE
                setEditSearchText("")
                binding.clContractsList.visibility = View.VISIBLE
                binding.clMomentContractsResult.visibility = View.GONE
                return
            }
            // The text is passed untrimmed, so " an" searches with its leading space. The keyboard
            // search action trims first.
            doSearchList(s.toString())
        }
    }

    private fun doSearchList(searchText: String) {
        binding.clContractsList.visibility = View.GONE
        binding.ivSearchClear.visibility = View.VISIBLE
        // Captured before the coroutine starts, so the posted block can compare it with the
        // current value.
        val seq = ++searchSeq
        //on IO thread search result
        lifecycleScope.launch(Dispatchers.IO) {
            val resultList: MutableList<SearchResultBean> = java.util.ArrayList()
            val len = mFragments.size()
            for (i in 0 until len) {
                val adapter = mFragments[i].getResultListAdapter()
                adapter?.list?.let { list ->
                    list.forEach {
                        // Every item in a tab's adapter is cast to SearchUserBean. The match is a
                        // case-insensitive substring test, so "Ann" matches "joanna". A user
                        // listed in both tabs is added twice.
                        val contracts = it as SearchUserBean
                        if (contracts.nickname.lowercase()
                                .indexOf(
                                searchText.lowercase()
                            ) > -1
                        ) {
                            resultList.add(it)
                        }
                    }
                }
            }
            //on main thread show result
            view?.post {
                if (seq != searchSeq) return@post
                binding.clMomentContractsResult.visibility = View.VISIBLE
                onSearchContractsOk(resultList)
            }
        }
    }

    private fun setEditSearchText(text: String) {
        // The watcher is detached while the text is set. Otherwise setText("") would fire
        // afterTextChanged, which calls this method again.
        binding.etSearch.removeTextChangedListener(searchTextWatcher)
        binding.etSearch.setText(text)
        binding.etSearch.addTextChangedListener(searchTextWatcher)
    }

    override fun initView() {
        mPresenter = MomentContractsPresenter(this)

        binding.imgBack.setOnClickListener {
            requireActivity().finish()
        }
        //click search and show keyboard
        binding.clContractsSearch.setOnClickListener {
            binding.etSearch.requestFocus()
            // The keyboard is shown 50 ms after focus is requested.
            binding.etSearch.postDelayed({
                requireContext().showSoftInput(binding.etSearch)
            }, 50)
        }
        //edit search
        binding.etSearch.addTextChangedListener(searchTextWatcher)
        // Focusing hides the contact list. Losing focus brings the list back only if the field is
        // empty.
        binding.etSearch.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.clContractsList.visibility = View.GONE
                binding.etSearch.setSelection(binding.etSearch.text.length)
            } else {
                if (binding.etSearch.text.isEmpty()) {
                    binding.clContractsList.visibility = View.VISIBLE
                }
            }
        }
        // An empty query resets both panels and hides the keyboard. Returning false lets the
        // default editor action still run.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val eValue = binding.etSearch.text.toString().trim()
                if (eValue.isNotEmpty()) {
                    doSearchList(eValue)
                } else {
                    searchSeq++
                    binding.clContractsList.visibility = View.VISIBLE
                    binding.clMomentContractsResult.visibility = View.GONE
                    binding.etSearch.context.hideSoftInput(binding.etSearch)
                }
            }
            false
        }
        binding.ivSearchClear.setOnClickListener {
            // Same reset as the watcher's empty branch, but done inline with the watcher detached.
            searchSeq++
            binding.etSearch.removeTextChangedListener(searchTextWatcher)
            binding.etSearch.setText("")
            binding.etSearch.addTextChangedListener(searchTextWatcher)
            binding.ivSearchClear.visibility = View.INVISIBLE
            binding.clContractsList.visibility = View.VISIBLE
            binding.clMomentContractsResult.visibility = View.GONE
        }

        initContractsList()
    }

    private fun initContractsList() {
        val label0 = BaseLabelItem()
        label0.labelType = 3
        label0.labelName = resources.getString(R.string.moment_contracts_list_followed)
        mMenuItem.add(label0)
        val label1 = BaseLabelItem()
        label1.labelType = 3
        label1.labelName = resources.getString(R.string.moment_contracts_list_official)
        mMenuItem.add(label1)
        // With only two pages, a limit of 2 keeps both pages created, so both fragments reach
        // mFragments and both are searched.
        binding.viewPager.setOffscreenPageLimit(2)
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return mMenuItem.size
            }

            override fun createFragment(position: Int): Fragment {
                val fragment = ContractsListFragment()
                fragment.type = mMenuItem[position].labelType
                // The page position is passed to the fragment as a string.
                fragment.content = position.toString()
                // Putting at the same position replaces any fragment stored there before, such as
                // when the adapter recreates a page.
                mFragments.put(position, fragment)
                return fragment
            }
        }
        binding.tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Picking a tab scrolls the pager to that page with animation.
                binding.viewPager.setCurrentItem(tab.position, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // The two true flags are autoRefresh and smoothScroll. The lambda sets up each tab's title
        // and touch handling.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, true, true) { tab, i ->
            tab.text = mMenuItem[i].labelName
            //make tab not long press
            tab.view.setOnLongClickListener {
                // Consuming the long press stops the tab view from acting on it.
                true
            }
            val view = tab.view
            val gd = GestureDetectorCompat(
                view.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        lifecycleScope.launch {
                            // Both labels use labelType 3, so a double tap on either tab emits the
                            // same event.
                            val ev = SearchResultTabDoubleClickEvent(mMenuItem[i].labelType)
                            SearchEventFlow.emit(ev)
                        }
                        return true
                    }

                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        // A single tap is turned into a click so the tab can still be selected.
                        view.performClick()
                        return true
                    }
                })
            // route touches through the gesture detector to catch double taps
            view.setOnTouchListener { _, event -> gd.onTouchEvent(event) }
        }.attach()
    }

    /**
     * Null or empty data shows the empty panel. The first non-empty result creates the layout
     * manager and adapter, and later results replace the list on that same adapter.
     */
    override fun onSearchContractsOk(data: List<SearchResultBean>?) {
        if (data.isNullOrEmpty()) {
            binding.swipeRefresh.visibility = View.GONE
            changeEmptyViewState(EmptyView.EMPTY)
        } else {
            binding.swipeRefresh.visibility = View.VISIBLE
            changeEmptyViewState(EmptyView.CONTENT)
            when (val adapter = binding.recyclerView.adapter) {
                null ->{
                    binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
                    binding.recyclerView.adapter = ContractSearchAdapter(
                        requireActivity(),
                        data
                    )
                }
                else -> {
                    with(adapter as ContractSearchAdapter){
                        this.list = data.toMutableList()
                        this.notifyDataSetChanged()
                    }
                }
            }
            // Results come from lists already loaded, so paging is turned off.
            binding.swipeRefresh.setNoMoreData(true)
        }
    }

    /**
     * For the four known states, exactly one of the four panels is left visible. Any other value
     * leaves visibility unchanged but is still passed to emptyView.
     */
    private fun changeEmptyViewState(state: Int) {
        if (state == EmptyView.CONTENT) {
            binding.swipeRefresh.visibility = View.VISIBLE
            binding.recyclerEmpty.root.visibility = View.GONE
            binding.recyclerError.root.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
        } else if (state == EmptyView.LOADING) {
            binding.swipeRefresh.visibility = View.GONE
            binding.recyclerEmpty.root.visibility = View.GONE
            binding.recyclerError.root.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        } else if (state == EmptyView.EMPTY) {
            binding.swipeRefresh.visibility = View.GONE
            binding.recyclerEmpty.root.visibility = View.VISIBLE
            binding.recyclerError.root.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
        } else if (state == EmptyView.ERROR) {
            binding.swipeRefresh.visibility = View.GONE
            binding.recyclerEmpty.root.visibility = View.GONE
            binding.recyclerError.root.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
        }
        binding.emptyView.state = state
    }

    override fun getTitleViewId(): Int = 0
}
