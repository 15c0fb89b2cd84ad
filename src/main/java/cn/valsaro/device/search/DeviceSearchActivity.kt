/*
 * Runs a feature search for one device. It reads the device id, tag and optional preset keyword
 * from the intent, builds the search service, router and result adapter, and wires the search box
 * so that each text change cancels the previous search coroutine, runs a grouped search, reports
 * whether anything matched and fills the list. An empty box shows the saved history chips instead.
 * Tapping a result saves the query to history, checks service rights and whether the feature is
 * disabled, then either navigates through a jump config or closes the screen and posts a highlight
 * event.
 */
package cn.valsaro.device.search

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.EventTrackPage
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.device.search.databinding.ActivityDeviceSearchBinding
import cn.valsaro.device.search.dynamic.DynamicRouterNavigate
import cn.valsaro.device.search.engine.FeatureSearchService
import cn.valsaro.device.search.engine.OnItemClickListener
import cn.valsaro.device.search.engine.SearchResultCell
import cn.valsaro.device.search.utils.GsmServiceHelper
import cn.valsaro.device.search.utils.SPUtils
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.manager.DynamicHighlightEvent
import cn.valsaro.library.bluetooth.dynamic.manager.DynamicHighlightManager
import cn.valsaro.tools.util.DisplayUtils
import com.gyf.immersionbar.ImmersionBar
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import cn.valsaro.commonlibs.event.NBEvent

class DeviceSearchActivity : BaseActivity<ActivityDeviceSearchBinding>() {

    /**
     * Defaults to 0 when the intent has no "deviceId". It is passed to the search service, router,
     * adapter and SPUtils.init.
     */
    private var deviceId = 0

    private lateinit var deviceTag: String
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var flow: Flow
    /**
     * Makes the keyboard open only on the first window focus, not on every return to this screen.
     */
    private var firstOpen = true
    override fun getPageId(): String {
        return "dev_mre_sas"
    }

    /**
     * Taken when the activity object is built. onDestroy reports the time since then as the stay
     * duration.
     */
    private val mStartTime = System.currentTimeMillis()
    /**
     * Holds only the latest search, so quick typing cancels older runs and a stale result cannot
     * overwrite a newer list.
     */
    private var searchJob: Job? = null

    private var searchKey: String? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_device_search
    }

    lateinit var resultAdapter: RCResultAdapter

    /**
     * Assigned in initView. onDestroy calls it unconditionally, so onDestroy relies on initView
     * having run.
     */
    lateinit var searchService: FeatureSearchService

    override fun getTitleViewId(): Int = 0

    private var routerNavigate: DynamicRouterNavigate? = null

    override fun initView() {
        // 获取传递过来的参数
        deviceId = intent.getIntExtra("deviceId", 0)
        deviceTag = intent.getStringExtra("deviceTag") ?: ""
        searchKey = intent.getStringExtra("searchKey")
        searchService = FeatureSearchService(this, deviceId, deviceTag)
        routerNavigate = DynamicRouterNavigate(this, deviceId, deviceTag)
        mBinding = ActivityDeviceSearchBinding.bind(mContentView)
        // The content background is cleared only when the root and content views differ.
        if (mRootView != mContentView) {
            mContentView.setBackgroundColor(Color.TRANSPARENT)
        }
        rootLayout = mBinding.clSearchHistoryFlow
        flow = mBinding.flow
        mBinding.imgBack.setOnClickListener {
            (this as EventTrackPage).trackButtonClick("返回")
            finish()
        }
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Despite the name, this is only "text is not empty". For example, "" shows
                // history and hides the clear icon, while "a" shows the result list.
                val hasNet = !s.isNullOrEmpty()
                switchHistoryWithSearch(hasNet)
                mBinding.ivEditClear.setVisible(hasNet)
                searchJob?.cancel()
                searchJob = lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        // Runs even for empty text. The old job is cancelled first, so its result
                        // is never applied after this one starts.
                        val list = searchService.searchGrouped(s.toString())
                        // pg_sts records only whether the match list was empty, alongside the raw
                        // query.
                        val mapAttr = mapOf("sas_val" to "${s}", "pg_sts" to (if (list.isEmpty()) "匹配为空" else "匹配不为空"))
                        AnalyticsClient.trackShow(getPageId(), null, null, mapAttr)
                        // switchHistoryWithSearch already showed the list container. An empty
                        // result hides it again, leaving neither list nor history visible.
                        mBinding.clSearchList.setVisible(list.isNotEmpty())
                        resultAdapter.updateData(list)
                    } catch (e: CancellationException) {
                        Log.e("Search", "Search job was cancelled", e)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        mBinding.ivEditClear.setOnClickListener {
            // Setting empty text fires onTextChanged, which switches the screen back to history.
            mBinding.etSearch.setText("")
        }
        mBinding.btnClear.safeClick {
            submitClear()
        }
        resultAdapter = RCResultAdapter(deviceId, this@DeviceSearchActivity)
        resultAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(result: SearchResultCell) {
                itemClick(result)
            }
        })
        mBinding.rcResultList.layoutManager = LinearLayoutManager(this)
        mBinding.rcResultList.adapter = resultAdapter
        // Must run before searchHistoryVisible and refreshChips, because both read
        // SPUtils.historys.
        SPUtils.init(deviceId)
        searchHistoryVisible()
        refreshChips()

        searchKey?.let { key ->
            // 延迟500ms后，输入框为空时填入搜索词
            lifecycleScope.launch {
                // After 500 ms the keyword is filled in only if the user has not typed yet.
                // setText fires the watcher, so the search runs at once.
                delay(500)
                if (mBinding.etSearch.text.isNullOrEmpty()) {
                    mBinding.etSearch.setText(key)
                    mBinding.etSearch.setSelection(mBinding.etSearch.text.length)
                }
            }
        }
    }

    private fun itemClick(searchResult: SearchResultCell) {
        // 点击埋点
        val mapAttr = mapOf(
            "obj_id" to "功能",
            "fnc_nm" to (searchResult.feature?.parseTitle ?: ""),
            "fnc_id" to (searchResult.feature?.capabilityId ?: ""),
        )
        AnalyticsClient.trackButtonClick(getPageId(), null, "", mapAttr)
        // Saves the box's current text, not the result title. Chips are rebuilt only when
        // saveSearch reports a change.
        if (SPUtils.saveSearch(mBinding.etSearch.text.toString())) {
            refreshChips()
        }
        // Without service rights the subscription dialog opens instead and no disabled check or
        // navigation happens.
        if (!searchResult.isServiceAvailable) {
            openVipDialog()
            return
        }
        lifecycleScope.launch(context = Dispatchers.Main) {
            // Runs on the main dispatcher. When it returns true the tap ends with no navigation.
            val checkDisable = searchService.checkDisable(searchResult)
            if (checkDisable) {
                return@launch
            }
            val pair = getJumpConfig(searchResult)
            val jumpConfig = pair.first
            val icon = pair.second
            val id = searchResult.feature?.capabilityId ?: 0L
            // With no jump config the activity finishes first, then a DynamicHighlightEvent
            // carries the capability id, or 0 when there is no feature.
            if (jumpConfig == null) {
                finish()
                NBEvent.send(DynamicHighlightEvent(id))
                return@launch
            }
            routerNavigate?.navigate(jumpConfig, icon)
        }
    }

    /**
     * Uses the feature's own jump when it has a page. Otherwise it records the capability id in
     * HighlightTag.ID and scans navigationPath from last to first, returning the first entry whose
     * jump has a page, together with that entry's icon. For a path [A(page), B, C], A is returned.
     * An empty path gives (null, null). If no entry has a page, it returns index 0's pageless jump
     * with the feature icon.
     */
    private fun getJumpConfig(searchResult: SearchResultCell): Pair<JumpConfig?, String?>{
        val icon = searchResult.feature?.icon ?: null
        var jumpConfig = searchResult.feature?.jump
        if (jumpConfig?.page == null) {
            val id = searchResult.feature?.capabilityId ?: 0L
            DynamicHighlightManager.HighlightTag.ID = id
            val jumps = searchResult.item.navigationPath
            if (jumps.isNullOrEmpty()) return Pair(null, null)
            var count = jumps.size - 1
            while (count >= 0) {
                jumpConfig = jumps[count].jump
                if (jumpConfig?.page != null) {
                    return Pair(jumpConfig, jumps[count].icon)
                }
                count--
            }
        }
        return Pair(jumpConfig, icon)
    }

    private fun refreshChips() {
        val historys = SPUtils.historys
        // 移除容器中所有 TextView 子视图
        val viewsToRemove = mutableListOf<View>()
        // Collects the TextViews first and removes them afterwards, because removing inside this
        // index loop would skip children. Every TextView child is removed, not only chips.
        for (i in 0 until rootLayout.childCount) {
            val child = rootLayout.getChildAt(i)
            if (child is TextView) {
                viewsToRemove.add(child)
            }
        }
        viewsToRemove.forEach { rootLayout.removeView(it) }

        // 创建标签并收集ID数组
        var referencedIds = IntArray(historys.size)
        historys.forEachIndexed { index, it ->
            val tagView = createTagView(it)
            val newId = View.generateViewId() // 生成唯一ID
            tagView.id = newId
            rootLayout.addView(tagView)
            referencedIds[index] = newId
        }
        flow.referencedIds = referencedIds // 设置 Flow 引用的ID
    }

    private fun createTagView(text: String): TextView {
        return TextView(this).apply {
            // Labels longer than 10 characters are cut. For example, "abcdefghijkl" shows
            // "abcdefghij...".
            this.text = if (text.length > 10) {
                text.substring(0, 10) + "..."
            } else {
                text
            }
            setTextColor(getColor(R.color.setting_search_chip_title))
            textSize = 14f
            setBackgroundResource(R.drawable.bg_search_tag)
            setPadding(
                DisplayUtils.dp2px(16),
                DisplayUtils.dp2px(6),
                DisplayUtils.dp2px(16),
                DisplayUtils.dp2px(6)
            )
            isClickable = true
            setOnClickListener {
                // 点击切换搜索词
                mBinding.etSearch.setText(text)
                mBinding.etSearch.setSelection(text.length)
            }
        }
    }

    private fun searchHistoryVisible() {
        val historys = SPUtils.historys
        mBinding.clSearchHistory.setVisible(!historys.isEmpty())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Showing the soft keyboard needs a focused window. The flag keeps this to the first focus
        // gain.
        if (hasFocus && firstOpen) {
            firstOpen = false
            ensureEditFocus()
        }
    }


    private fun ensureEditFocus() {
        mBinding.etSearch.requestFocus()
        // Posting defers showSoftInput until the focus request has been handled.
        mBinding.etSearch.post {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(mBinding.etSearch, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun submitClear() {
        // Nothing is cleared unless the user confirms. On confirm the history is wiped, its
        // container hidden and the chips rebuilt empty.
        EventTrackDialogBuilder(this).setTitle(R.string.search_clear_all_history)
            .setPositiveButton(R.string.confirm) { _, _ ->
                (this as EventTrackPage).trackButtonClick("清空")
                SPUtils.clear()
                searchHistoryVisible()
                refreshChips()
            }
            .setNegativeButton(R.string.cancel, null)
            .setAutoDismiss(true)
            .create().show()
    }

    private fun switchHistoryWithSearch(isSearching: Boolean = false) {
        if (isSearching.not()) {
            mBinding.clSearchList.setVisible(false)
            searchHistoryVisible()
        } else {
            mBinding.clSearchHistory.setVisible(false)
            mBinding.clSearchList.setVisible(true)
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden sections take no layout space.
     */
    fun View.setVisible(isVisible: Boolean) {
        this.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Without a "viewLocationOnScreen" extra the view simply appears. Otherwise it slides from
     * that Y offset to 0 while fading in over 300 ms.
     */
    private fun slideUpWithObjectAnimator(target: View) {
        if (!intent.hasExtra("viewLocationOnScreen")) {
            target.visibility = View.VISIBLE
            return
        }
        val startY =
            intent.getIntExtra("viewLocationOnScreen", 0).toFloat()
        target.translationY = startY
        target.visibility = View.VISIBLE

        // 创建位移和透明度动画
        val animTranslateY = ObjectAnimator.ofFloat(target, "translationY", startY, 0f)
        val fadeIn = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f)

        val animatorSet = AnimatorSet().apply {
            playTogether(animTranslateY, fadeIn)
            duration = 300
            interpolator = DecelerateInterpolator()
        }
        animatorSet.start()
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        immersionBar?.statusBarView(R.id.statusBarPH)
    }

    override fun immersionBarEnable(): Boolean = true

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.apply {
            setStatusBarView(mRootView.findViewById(R.id.statusBarPH), 2)
        }
    }

    /**
     * 无服务权益时，打开服务开通弹窗
     */
    private fun openVipDialog() {
        GsmServiceHelper.showGsmServiceDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records entry to this page once per onCreate.
        AnalyticsClient.track("inter", mapOf("pg_id" to getPageId()))
    }

    override fun onDestroy() {
        // The search service is released before the base class tears down. A start at 1000 ms and
        // destroy at 6000 ms reports 5000 ms.
        searchService.onDestroy()
        super.onDestroy()
        val now = System.currentTimeMillis()
        AnalyticsClient.trackStayDuration(getPageId(), now - mStartTime, null)
    }
}
