/*
 * Runs a search screen with three panels that replace each other: a default panel (search history
 * plus configured topic items), an associate panel (suggestions while typing), and a result panel
 * (a ViewPager of result tabs). User edits in the header field ask the presenter for suggestions.
 * The presenter answers through the View callbacks, and setView switches the panel. mViewState
 * holds the visible panel, and mViewResultState records whether a result has been shown so that
 * back and clear can return to it. Both values, plus the last result text, are saved across
 * recreation. Events from SearchEventFlow select tabs or load road book items.
 */
package cn.valsaro.moment.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.app.getMomentSearchJumpCache
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.NBViewUtils
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSourceNew
import cn.valsaro.moment.data.bean.BannerBean
import cn.valsaro.moment.data.bean.OperationBean
import cn.valsaro.moment.data.bean.RoadBookBean
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.data.bean.TopicBean
import cn.valsaro.moment.databinding.LayoutSearchContentBinding
import cn.valsaro.moment.databinding.LayoutSearchHeaderBinding
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.search.bean.BaseLabelItem
import cn.valsaro.moment.search.bean.SearchCorrelation
import cn.valsaro.moment.search.holder.Holder
import cn.valsaro.moment.track.EYYPage
import cn.valsaro.moment.track.SearchDurationEvent
import cn.valsaro.moment.track.SearchResultClickEvent
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.tools.util.hideSoftInput
import cn.valsaro.tools.util.showSoftInput
import com.apkfuns.logutils.LogUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

/**
 * @description 搜索页
 */
class SearchActivity : BaseActivity<LayoutSearchContentBinding>(), SearchContract.View {

    /**
     * When true, searchResultSuccess opens the question tab, hides the tab strip and disables
     * swiping, and tab switches run without smooth scrolling.
     */
    private var mIsFromQuestion = false //判断跳转到问答页

    private lateinit var mFragmentAdapter: SearchFragmentAdapter

    private lateinit var mPresenter: SearchContract.Presenter

    /**
     * Set by startSearch and cleared by searchResultSuccess or searchResultError. While it is set,
     * getAssociateSuccess drops replies, so a late suggestion list cannot cover the result panel.
     */
    private var mIsSearching = false  //判断是否在搜索中，进行中，禁止联想
    /**
     * Holds the road book requests from getRoadBooKInfo and is disposed in onDestroy.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Kept so each new result can detach the previous mediator before a new adapter is attached.
     */
    private var mTabLayoutMediator: TabLayoutMediator? = null

    private lateinit var mHeaderBinding: LayoutSearchHeaderBinding

    /**
     * Becomes RESULT when setView(RESULT) runs, and back from the result panel resets it to
     * DEFAULT. While it is not DEFAULT, back from another panel returns to the result, and
     * clearing the text also empties the suggestion list.
     */
    private var mViewResultState = ViewState.DEFAULT

    private lateinit var momentsAdapter: MomentsAdapter

    private lateinit var mAssociateAdapter: AssociateAdapter

    private var mDurationEvent: SearchDurationEvent? = null

    /**
     * Text of the last successful result. setView(RESULT) writes it back into the field.
     */
    private var mLastResultTxt = ""

    /**
     * Panel currently shown. setView ignores a request for the panel already shown.
     */
    private var mViewState = ViewState.DEFAULT

    /**
     * Plain Int constants, so the states can be stored directly in the saved Bundle.
     */
    interface ViewState {
        companion object {
            const val DEFAULT = 1
            const val ASSOCIATE = 2
            const val RESULT = 3
        }
    }

    /**
     * Tab position i shows mMenuItem[i]. With the six items from initTab, index 3 is the question
     * tab and size - 2 is index 4, the TYPE_SPECIAL_TOPIC tab.
     */
    val mMenuItem = ArrayList<BaseLabelItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //页面被回收后，恢复之前保存的状态
        if (savedInstanceState != null) {
            // Restores state written by onSaveInstanceState. That method always stores
            // mLastResultTxt, which is why the non-null assertion below holds for bundles it
            // produced.
            val lastViewState = savedInstanceState.getInt("mViewState")
            mLastResultTxt = savedInstanceState.getString("mLastResultTxt")!!
            // Deferred by 200 ms through the field's postDelayed. It reads the field text at that
            // moment, not the saved mLastResultTxt, to re-run the request for the restored panel.
            mHeaderBinding.etSearch.postDelayed({
                mHeaderBinding.etSearch.clearFocus()
                val resultTxt = mHeaderBinding.etSearch.text.toString()
                setView(lastViewState)
                // Assigned after setView, because setView(RESULT) would otherwise set it to RESULT
                // itself; the saved value wins.
                mViewResultState = savedInstanceState.getInt("mViewResultState")
                when (lastViewState) {
                    ViewState.RESULT -> mPresenter.getSearchResult(resultTxt)
                    ViewState.ASSOCIATE -> mPresenter.getAssociate(resultTxt)
                    else -> {
                        mHeaderBinding.etSearch.requestFocus()
                        showSoftInput(this, mHeaderBinding.etSearch)
                    }
                }
            }, 200)

        } else {
            // On a fresh start, focuses the field and opens the keyboard after 200 ms.
            mHeaderBinding.etSearch.postDelayed({
                mHeaderBinding.etSearch.requestFocus()
                showSoftInput(this, mHeaderBinding.etSearch)
            }, 200)
        }
    }

    /**
     * Paired with onPause: an event is created here only when none is pending, and the first pause
     * after it tracks the elapsed time and drops it.
     */
    override fun onStart() {
        super.onStart()
        if (mDurationEvent == null) {
            mDurationEvent = SearchDurationEvent()
        }
    }

    override fun onPause() {
        super.onPause()
        mDurationEvent?.let {
            it.trackDuration()
            mDurationEvent = null
        }
    }

    /**
     * These three keys are read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("mViewState", mViewState)
        outState.putInt(
            "mViewResultState",
            mViewResultState
        )
        outState.putString("mLastResultTxt", mLastResultTxt)
    }

    /**
     * Adds the six tab labels in a fixed order. That order defines tab positions, the question-tab
     * lookup in searchResultSuccess, and the size - 2 index used for SearchSubjectTabEvent.
     */
    private fun initTab() {
        BaseLabelItem().let {
            it.labelType = Holder.TYPE_ALL
            it.labelName = resources.getString(R.string.moment_search_result_tab_all)
            mMenuItem.add(it)
        }
        BaseLabelItem().let {
            it.labelType = Holder.TYPE_MOMENT
            it.labelName = resources.getString(R.string.moment_search_result_tab_moment)
            mMenuItem.add(it)
        }
        BaseLabelItem().let {
            it.labelType = Holder.TYPE_USER
            it.labelName = resources.getString(R.string.moment_search_result_tab_user)
            mMenuItem.add(it)
        }
        BaseLabelItem().let {
            it.labelType = Holder.TYPE_QUESTION
            it.labelName = resources.getString(R.string.moment_search_result_tab_question)
            mMenuItem.add(it)
        }
        BaseLabelItem().let {
            it.labelType = Holder.TYPE_SPECIAL_TOPIC
            it.labelName = resources.getString(R.string.special_subject)
            mMenuItem.add(it)
        }
        BaseLabelItem().let {
            it.labelType = Holder.TYPE_SUBJECT
            it.labelName = resources.getString(R.string.moment_search_result_tab_subject)
            mMenuItem.add(it)
        }
    }

    /**
     * Header layout handed to BaseActivity as the title view; initView binds it to mHeaderBinding.
     */
    override fun getTitleViewId() = R.layout.layout_search_header

    override fun getContentViewId() = R.layout.layout_search_content


    /**
     * 搜索结果页未获取到数据
     */
    private fun isSearchResultNone() = mBinding.emptyView.state?.let {
        // Returns true only while the empty view is in LOADING, meaning a search was started but
        // neither callback has replaced that state yet. A null state gives false. setView(RESULT)
        // uses this to restart the search.
        it == EmptyView.LOADING
    } ?: false


    override fun initView() {
        initTab()
        mIsFromQuestion = intent.getBooleanExtra(EXTRA_OPEN_TYPE, false)
        // Collects SearchEventFlow for the activity's lifecycle scope. A SearchFlowEvent selects
        // the tab whose label type matches, and TYPE_SUBJECT_TITLE is treated as TYPE_SUBJECT. A
        // SearchSubjectTabEvent selects index size - 2. A RoadBookSearchCheckEvent fetches a road
        // book for the given list index.
        lifecycleScope.launch {
            SearchEventFlow.collect {
                if (it is SearchFlowEvent) {
                    mMenuItem.forEachIndexed { index, baseLabelItem ->
                        if (it.type == baseLabelItem.labelType || (it.type == Holder.TYPE_SUBJECT_TITLE && baseLabelItem.labelType == Holder.TYPE_SUBJECT)) {
                            mBinding.tabLayout.selectTab(mBinding.tabLayout.getTabAt(index))
                        }
                    }
                } else if (it is SearchSubjectTabEvent) {
                    mBinding.tabLayout.selectTab(mBinding.tabLayout.getTabAt(mMenuItem.size - 2))
                } else if (it is RoadBookSearchCheckEvent) {
                    getRoadBooKInfo(it.index)
                }
            }
        }

        // mBinding is assigned here, so every use of it must come after initView.
        mBinding = LayoutSearchContentBinding.bind(mContentView)
        mTitleView?.let {
            mHeaderBinding = LayoutSearchHeaderBinding.bind(it)
            // If a result was shown, the clear button also empties the suggestion list. Either way
            // it returns to the default panel, empties the field without firing the watcher, and
            // reopens the keyboard after 100 ms.
            mHeaderBinding.ivSearchClear.setOnClickListener {
                //清空切换页面重新定位光标
                when (mViewResultState) {
                    ViewState.DEFAULT -> setView(ViewState.DEFAULT)
                    else -> {
                        mAssociateAdapter.setList("", arrayListOf())
                        setView(ViewState.DEFAULT)
                    }
                }
                setEditSearchText("")
                mHeaderBinding.etSearch.postDelayed({
                    mHeaderBinding.etSearch.requestFocus()
                    showSoftInput(this, mHeaderBinding.etSearch)
                }, 100)
            }
            // Tapping back into the field while results are shown requests suggestions for the
            // current text, which brings up the associate panel when the reply arrives.
            mHeaderBinding.etSearch.setOnFocusChangeListener { v, hasFocus ->
                mHeaderBinding.etSearch.isCursorVisible = hasFocus

                val key = mHeaderBinding.etSearch.text.toString().trim()
                if (hasFocus && key.isNotEmpty() && mViewState == ViewState.RESULT) {
                    mPresenter.getAssociate(key)
                }
            }
            mHeaderBinding.etSearch.addTextChangedListener(mTextChangeListener)
            // Returns false, so the IME action is not reported as consumed. An empty key starts no
            // search and only refocuses the field after 50 ms.
            mHeaderBinding.etSearch.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val key = mHeaderBinding.etSearch.text.toString().trim()
                    if (key.isNotEmpty()) {
                        startSearch(key)
                    } else {
                        mHeaderBinding.etSearch.postDelayed({
                            mHeaderBinding.etSearch.requestFocus()
                        }, 50)
                    }
                }
                false
            }

            // From the result panel, back goes to the default panel, forgets the result and
            // reopens the keyboard. From another panel, back returns to a shown result, or
            // finishes if none was shown. Example: default, type, suggestions, search, result;
            // back goes to default; back again finishes.
            mHeaderBinding.ivBack.setOnClickListener {
                if (mViewState == ViewState.RESULT) {
                    setView(ViewState.DEFAULT)
                    mViewResultState = ViewState.DEFAULT
                    mHeaderBinding.etSearch.postDelayed({
                        mHeaderBinding.etSearch.requestFocus()
                        showSoftInput(this, mHeaderBinding.etSearch)
                    }, 100)

                } else {
                    if (mViewResultState != ViewState.DEFAULT) {
                        setView(mViewResultState)
                    } else {
                        finish()
                    }
                }
            }
        }

        // Created before the history and hot topic requests below, whose replies arrive through
        // addHistorySuccess and addHotTopicSuccess.
        mPresenter = SearchPresenter(this)
        mBinding.llClearHistory.setOnClickListener {
            NbAlertDialog.Builder(this)
                .setMessage(R.string.moment_search_history_clear_tip)
                .setPositiveButton(R.string.moment_search_history_clear) { _, _ ->
                    if (checkNetwork()) {
                        // Runs only when checkNetwork() returns true.
                        mPresenter.deleteHistory()
                    }

                }.setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }.setCancelable(true).create().show()
        }

        mPresenter.getHistory()
        mPresenter.getHotTopic()

        initAssociate()
        initConfig()

        // Tapping the empty view retries the search with the current trimmed text, but only in
        // EMPTY or ERROR state.
        mBinding.emptyView.setOnClickListener {
            //空页，搜索结果
            if (mBinding.emptyView.state == EmptyView.EMPTY || mBinding.emptyView.state == EmptyView.ERROR) {
                startSearch(mHeaderBinding.etSearch.text.toString().trim())
            }

        }
    }

    fun setSubjectTabEmpty() {
        // Does nothing until the first result has created the fragment adapter.
        if (!::mFragmentAdapter.isInitialized) return
        mFragmentAdapter.setSubjectTabEmpty()
    }

    /**
     * setEditSearchText detaches this watcher during programmatic changes, so only edits the user
     * makes reach afterTextChanged.
     */
    private val mTextChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            s.let {
                val length = it.length
                // If the field is empty and no result has been shown, the default panel is shown.
                if (length == 0 && mViewResultState == ViewState.DEFAULT) {
                    //Not allow associate query when
                    //back from result page and input is empty.
                    setView(ViewState.DEFAULT)
                    return
                }
                // If the field is empty after a result was shown, the old suggestions are cleared
                // as well.
                if (length < 1) {
                    mAssociateAdapter.setList("", arrayListOf())
                    setView(ViewState.DEFAULT)
                } else {
                    val inputTxt = it.toString()
                    if (!TextUtils.isEmpty(inputTxt)) {
                        // Each non-empty change requests suggestions. getAssociateSuccess discards
                        // replies whose text no longer matches the field.
                        mPresenter.getAssociate(inputTxt)
                        mHeaderBinding.ivSearchClear.visibility = View.VISIBLE
                    }
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }


    private fun initAssociate() {
        mAssociateAdapter = AssociateAdapter()
        // A click records the typed text, the chosen suggestion, its position and all suggestion
        // names, then searches the chosen text.
        mAssociateAdapter.setOnItemClickListener { adapter, view, position ->
            val correlation = adapter.data[position] as SearchCorrelation
            val associateText = correlation.name
            val srcText = mAssociateAdapter.mSearchTxt
            SearchResultClickEvent(srcText,
                associateText,
                position,
                mAssociateAdapter.data.map { it.name }).track()
            startSearch(associateText)
        }
        mBinding.rvAssociate.layoutManager = LinearLayoutManager(mContext)
        mBinding.rvAssociate.adapter = mAssociateAdapter
    }


    private fun initConfig() {
        // Starts empty. addHotTopicSuccess and getRoadBooKInfo insert items by index.
        momentsAdapter = MomentsAdapter(arrayListOf()).apply {
            eyyPage = EYYPage.Search
        }
        mBinding.rvConfig.layoutManager = LinearLayoutManager(mContext)
        mBinding.rvConfig.adapter = momentsAdapter
    }

    override fun showToastRes(resId: Int) {
        ToastUtils.showToast(this, resId)
    }

    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    /**
     * Shows suggestions only if no search is running, the reply matches the current field text,
     * the field is not empty and the list has items.
     */
    override fun getAssociateSuccess(searchTxt: String, associateList: List<SearchCorrelation>) {

        //1.如果在请求过程中正在搜索，忽略联想
        if (mIsSearching) {
            return
        }
        //3.文本已经改变，忽略历史数据
        if (searchTxt != mHeaderBinding.etSearch.text.toString()) {
            return
        }
        //4.搜索清空或者无联想数据，不展示联想页
        if (mHeaderBinding.etSearch.length() == 0 || associateList.size == 0) return

        mAssociateAdapter.setList(searchTxt, associateList.toMutableList())

        //5.展示联想页
        setView(ViewState.ASSOCIATE)

    }

    private fun setEditSearchText(key: String) {
        // Detaching the watcher stops programmatic text from requesting suggestions or switching
        // panels.
        mHeaderBinding.etSearch.removeTextChangedListener(mTextChangeListener)
        mHeaderBinding.etSearch.setText(key)
        mHeaderBinding.etSearch.addTextChangedListener(mTextChangeListener)
    }

    private fun onHistoryClick(key: String) {
        setEditSearchText(key)
        mHeaderBinding.ivSearchClear.visibility = View.VISIBLE
        startSearch(key)
    }

    override fun addHistorySuccess(history: List<String>) {

        // With no history, the history title and list are hidden. The whole default block is
        // hidden only when the default panel is showing and no hot topic exists either.
        if (history.isEmpty()) {
            if (mViewState == ViewState.DEFAULT) {
                if (!mPresenter.hasHotTopic()) {
                    NBViewUtils.setViewVisible(View.GONE, mBinding.llDefault)
                }
            }
            NBViewUtils.setViewVisible(View.GONE, mBinding.llSearchTitle)
            NBViewUtils.setViewVisible(View.GONE, mBinding.historyLayout)
        } else {
            if (mViewState == ViewState.DEFAULT)
                NBViewUtils.setViewVisible(View.VISIBLE, mBinding.llDefault)
            NBViewUtils.setViewVisible(View.VISIBLE, mBinding.llSearchTitle)
            NBViewUtils.setViewVisible(View.VISIBLE, mBinding.historyLayout)
            // Each history label runs onHistoryClick, which writes the label into the field and
            // searches it.
            mBinding.historyLayout.setLabelList(this, history) { item: String ->
                onHistoryClick(
                    item
                )
            }
        }
    }

    private fun startSearch(key: String) {
        // Raised before anything else so a suggestion reply arriving during the search is ignored.
        mIsSearching = true
        setView(ViewState.RESULT)
        // LOADING is the state isSearchResultNone looks for, and searchResultSuccess or
        // searchResultError later replaces it.
        mBinding.emptyView.state = EmptyView.LOADING
        setEditSearchText(key)

        //启动搜索结果
        mPresenter.getSearchResult(key)
        // Records the key as history. addHistorySuccess then refreshes the history list.
        mPresenter.addHistory(key)
        hideSoftInput(this)
        mHeaderBinding.etSearch.isCursorVisible = false
    }


    /**
     * Rebuilds the fragment adapter and the tab mediator for each result, keeping the selected tab
     * position. Coming from the question page overrides that position with the question tab (index
     * 3 with initTab's order).
     */
    override fun searchResultSuccess(searchTxt: String) {
        mBinding.emptyView.state = EmptyView.CONTENT
        //记录当前选中的tab，重建后恢复
        var hotTab = mBinding.tabLayout.selectedTabPosition
        mTabLayoutMediator?.detach()


        if (mIsFromQuestion) {
            mBinding.tabLayout.visibility = View.GONE
            for (i in 0 until mMenuItem.size) {
                if (mMenuItem[i].labelType == Holder.TYPE_QUESTION) {
                    hotTab = i
                    break
                }
            }
            mBinding.viewPager.isUserInputEnabled = false
        }

        mLastResultTxt = searchTxt
        mFragmentAdapter = SearchFragmentAdapter(this, mMenuItem, searchTxt)
        mBinding.viewPager.adapter = mFragmentAdapter
        // Tab selection moves the pager, with smooth scrolling unless the screen was opened from
        // the question page.
        mBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mBinding.viewPager.setCurrentItem(
                    tab.position,
                    !mIsFromQuestion
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        // The arguments are autoRefresh true and smooth scrolling off when opened from the
        // question page. Each tab gets its label from mMenuItem, consumes long presses, and sends
        // touches to a double-tap detector.
        TabLayoutMediator(
            mBinding.tabLayout,
            mBinding.viewPager,
            true,
            !mIsFromQuestion
        ) { tab, position ->
            tab.text = mMenuItem[position].labelName
            tab.view.setOnLongClickListener {
                true
            }
            tab.view.apply {
                var listener = TabDoubleTapListener((this as View), this@SearchActivity, position)
                var detector = GestureDetectorCompat(context, listener);
                setOnTouchListener { _, event -> detector.onTouchEvent(event) }
            }
        }.apply {
            attach()
            // Position 0 is what attach leaves selected, so only a later saved tab needs
            // reselecting.
            if (hotTab > 0) {
                mBinding.tabLayout.selectTab(mBinding.tabLayout.getTabAt(hotTab))
            }

            mTabLayoutMediator = this
        }

        // Cleared last so suggestion replies are accepted again.
        mIsSearching = false
    }


    override fun searchResultError() {
        // ERROR makes the empty view retry the search when tapped.
        mBinding.emptyView.state = EmptyView.ERROR
        mIsSearching = false
    }

    override fun addHotTopicSuccess(topicAdBean: List<TabConfigResponse>) {
        if (mViewState == ViewState.DEFAULT)
            NBViewUtils.setViewVisible(View.VISIBLE, mBinding.llDefault)

        //刷新过程中，不影响顶部的topic
        momentsAdapter.let {
            // Inserts only if the list is empty or its first item is not a banner, operation or
            // topic item, so refreshing does not stack the configured items at the top again.
            if (it.list.isEmpty() || !(it.list[0] is BannerBean || it.list[0] is OperationBean || it.list[0] is TopicBean)) {
                // Each configured entry goes to its own index, and unknown types are skipped.
                // Example: [banner, roadBook, label] puts the banner at 0 and the label at 2; the
                // road book is inserted at 1 once its fetch returns.
                topicAdBean.forEachIndexed { index, any ->
                    when (any.type) {
                        "banner" -> it.insertYY(
                            BannerBean(
                                any
                            ), index
                        )
                        "roadBook" -> lifecycleScope.launch {
                            SearchEventFlow.emit(
                                RoadBookSearchCheckEvent(index)
                            )
                        }
                        "label" -> it.insertYY(
                            TopicBean(
                                any
                            ), index
                        )
                        "operation" -> it.insertYY(
                            OperationBean(any),
                            index
                        )

                    }
                }
            }
        }
    }

    private fun getRoadBooKInfo(index: Int) {
        // Fetched on an IO scheduler and delivered on the main thread. An item is inserted only
        // when the data and its id are non-null; errors are only logged.
        MomentApiSourceNew.getRoadBookTips(null, null)
            .compose(
                NBSchedulers.IOToMainThreadSchedulers()
            )
            .subscribe({
                it.data?.let { _ ->
                    if (it.data.id != null) {
                        momentsAdapter.insertYY(RoadBookBean(it.data), index)
                    }
                }
            }, {
                LogUtils.e(it)
            }).apply {
                mCompositeDisposable.add(this)
            }
    }

    /**
     * Stores the current untrimmed field text as history.
     */
    fun addSearchHistory() {
        val key = mHeaderBinding.etSearch.text.toString()
        mPresenter.addHistory(key)
    }

    private fun setView(type: Int) {
        // Nothing runs when the requested panel is already shown, including the RESULT re-search
        // below.
        if (mViewState == type) return
        if (type == ViewState.RESULT) {
            // Entering the result panel writes the last result text back into the field with the
            // cursor at its end, and marks a result as shown.
            if (mLastResultTxt.isNotEmpty()) {
                setEditSearchText(mLastResultTxt)
                mHeaderBinding.etSearch.setSelection(mLastResultTxt.length)
            }
            mViewResultState = type
        }

        mViewState = type

        when (type) {
            ViewState.DEFAULT -> {
                // Clears the field. The default block stays visible if there is history or a hot
                // topic.
                setEditSearchText("")
                if (!mPresenter.hasHistory()) {
                    if (!mPresenter.hasHotTopic()) {
                        NBViewUtils.setViewVisible(View.GONE, mBinding.llDefault)
                    } else {
                        NBViewUtils.setViewVisible(View.VISIBLE, mBinding.llDefault)
                    }
                } else {
                    NBViewUtils.setViewVisible(View.VISIBLE, mBinding.llDefault)
                }
                NBViewUtils.setViewVisible(View.GONE,
                    mBinding.llResult,
                    mBinding.rvAssociate,
                    mHeaderBinding.ivSearchClear)
            }
            ViewState.ASSOCIATE -> {
                NBViewUtils.setViewVisible(
                    View.VISIBLE,
                    mBinding.rvAssociate, mHeaderBinding.ivSearchClear
                )
                NBViewUtils.setViewVisible(
                    View.GONE,
                    mBinding.llDefault, mBinding.llResult
                )
            }
            ViewState.RESULT -> {
                NBViewUtils.setViewVisible(View.VISIBLE, mBinding.llResult)
                NBViewUtils.setViewVisible(
                    View.GONE,
                    mBinding.llDefault,
                    mBinding.rvAssociate, mHeaderBinding.ivSearchClear
                )
                // If the previous search is still in LOADING, it is started again with the last
                // result text.
                if (isSearchResultNone()) {
                    startSearch(mLastResultTxt)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending road book requests before the presenter is released.
        mCompositeDisposable.dispose()
        mPresenter.onRelease()
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        immersionBar?.let {
            // Uses dark status bar text unless the app is in dark mode.
            it.statusBarDarkFont(!this.isDarkMode())
                .statusBarColor(R.color.color_page_background)
        }
    }

    override fun immersionBarEnable() = true

    companion object {

        private const val EXTRA_OPEN_TYPE = "EXTRA_OPEN_TYPE"

        /**
         * @param isFromQuestion true:问答页进入
         */
        fun open(context: Context?, isFromQuestion: Boolean? = false) {
            // A null context opens nothing. If getMomentSearchJumpCache returns true, the other
            // search page opens and isFromQuestion is not passed on.
            context?.let {
                if (getMomentSearchJumpCache(it)) {
                    RNProviderHelper.openSearchPage()
                } else {
                    context.startActivity(
                        Intent(
                            context,
                            SearchActivity::class.java
                        ).putExtra(EXTRA_OPEN_TYPE, isFromQuestion)
                    )
                }
            }
        }
    }
}
