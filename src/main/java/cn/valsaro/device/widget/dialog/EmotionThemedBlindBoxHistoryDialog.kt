/*
 * Shows a full-screen dialog with a horizontal, snapping carousel of blind-box history cards,
 * loaded in pages, and lets the user share the image of the centred card. The caller supplies a
 * fetch callback through Builder. show() calls request(), which passes page and pageSize to that
 * callback, and the caller answers with setAdapterData or setRequestException. Each page is
 * reversed and put in front of the list, so page 1 opens at its right end and later pages are
 * fetched when the user reaches position 0. A loading/retry/show state drives setupViews, and a
 * scroll listener fades cards, keeps mCurrentVisiblePosition and the indicator current, and
 * reports swipe direction to analytics.
 */
package cn.valsaro.device.widget.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.NbFullScreenDialog
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.databinding.DialogEmotionThemedBlindBoxHistoryBinding
import cn.valsaro.device.util.getBitmapByUrl
import cn.valsaro.device.util.shareBlindBoxImage
import cn.valsaro.moment.widget.FollowHeaderWidget.HorizontalItemDecoration
import cn.valsaro.support.share.ShareAdapter
import cn.valsaro.tools.util.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmotionThemedBlindBoxHistoryDialog(builder: Builder) : NbFullScreenDialog(builder.context) {
    val TAG = "EmotionThemedBlindBoxHistoryDialog"
    val mRatio = 0.19999999f
    /**
     * The three values of mCurrentState; setupViews picks which group of views is visible from
     * them.
     */
    val loading = 0;
    val retry = 1;
    val show = 2;
    /**
     * imageHeight and minHeightSize are only used together, as a ratio that scales the card list's
     * height on short screens.
     */
    val imageHeight = 485
    val minHeightSize = 804
    var mItemWidth = 0
    /**
     * Starts at 1 and is raised by the scroll listener before each follow-up request; page 1 means
     * a full reload.
     */
    var page = 1
    var pageSize = 10
    var mBuilder: Builder
    var mCurrentState = loading
    var mProgress = 0f
    lateinit var mCardAdapter: CardHistoryAdapter
    /**
     * Set once a page comes back empty or shorter than pageSize; after that, reaching the first
     * card fetches nothing more.
     */
    var mLoadEnd = false
    /**
     * Keeps repeated scroll callbacks from starting a second request while one is pending; only
     * setAdapterData and setRequestException clear it.
     */
    var mRequesting = false
    val mHistoryList = mutableListOf<BlindBoxCardItem>()
    var shareItems: List<ShareBlindBox>? = null
    var mScrollListener: RecyclerView.OnScrollListener
    var bitmap: Bitmap? = null
    private var shareJob: Job? = null
    /**
     * False from the start of a drag until the first onScrolled reports its direction, so each
     * drag is tracked once.
     */
    private var mSwipeTracked = true

    private var mBinding: DialogEmotionThemedBlindBoxHistoryBinding

    init {
        mBuilder = builder
        val view = layoutInflater.inflate(R.layout.dialog_emotion_themed_blind_box_history, null)
        val isDarkMode = context.isDarkMode()
        mBinding = DialogEmotionThemedBlindBoxHistoryBinding.bind(view)
        // On screens shorter than minHeightSize the list height is scaled by imageHeight /
        // minHeightSize; for a 1600 px screen that gives 1600 / 804 * 485 ≈ 965 px.
        if (DisplayUtils.getScreenHeight(context) < DisplayUtils.dp2px(minHeightSize.toFloat())) {
            mBinding.rvHistory.apply {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.height = (DisplayUtils.getScreenHeight(this@EmotionThemedBlindBoxHistoryDialog.context).toFloat() / minHeightSize * imageHeight).toInt()
                    Log.d(TAG, "show() called height:${it.height}")
                }
            }
        }
        mBinding.root.setBackgroundResource(if (isDarkMode) R.mipmap.emotion_themed_blind_box_bg_drak else R.mipmap.emotion_themed_blind_box_bg_light)
        setContentView(mBinding.root)
        shareItems = getShareItem()
        mBinding.run {
            imgCancel.setOnClickListener {
                track("关闭")
                dismiss()
            }
            btRetry.run {
                text = context.getString(R.string.click_retry)
                setOnClickListener {
                    // The retry button is tracked under its own label text.
                    track(text.toString())
                    request()
                }
            }
            tvInfo.text = context.getString(R.string.swipe_right_for_box_history)
            tvFail.text = context.getString(R.string.blindBox_load_failed_tips)
            tvLoading.text = context.getString(R.string.blindBox_image_loading_tips)
            if (shareItems != null) {
                rvShare.run {
                    ShareAdapter().also { adapter ->
                        adapter.setList(shareItems)
                        adapter.setOnItemClickListener { quickAdapter, _, position ->
                            (quickAdapter.getItem(position) as ShareBlindBox?)?.let {
                                val string = this@EmotionThemedBlindBoxHistoryDialog.context.getString(it.title)
                                track(string)
                            }
                            // The card is read at click time to pick the image URL; its resourceId
                            // is read again when the bitmap arrives, so a swipe during the
                            // download changes which resourceId is shared.
                            mCardAdapter.getItem(mCurrentVisiblePosition)
                                .apply {
                                    imgUrl?.let {
                                        // Only the latest job is kept, and dismiss cancels it; if
                                        // the bitmap cannot be fetched, nothing is shared and no
                                        // message is shown.
                                        shareJob = GlobalScope.launch(Dispatchers.IO) {
                                            val image = getBitmapByUrl(this@EmotionThemedBlindBoxHistoryDialog.context, it)
                                            if (image != null) {
                                                withContext(Dispatchers.Main) {
                                                    // Kept so that dismiss can recycle the bitmap.
                                                    bitmap = image
                                                    val adapterShare = quickAdapter.getItem(position) as ShareBlindBox
                                                    shareBlindBoxImage(
                                                        adapterShare,
                                                        mCardAdapter.getItem(mCurrentVisiblePosition).resourceId,
                                                        image,
                                                        this@EmotionThemedBlindBoxHistoryDialog.context
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                        }
                    }.run {
                        adapter = this
                    }
                    setupRecyclerView(this, space = 10f)
                    visibility = View.VISIBLE
                }
            }
        }
        mCardAdapter = CardHistoryAdapter()
        mBinding.rvHistory.run {
            adapter = mCardAdapter
            setupRecyclerView(this, space = 8f, edge = 42f)
        }
        // Makes each fling settle on exactly one card, which the centring logic in
        // checkItemVisibility relies on.
        PagerSnapHelper().attachToRecyclerView(mBinding.rvHistory)
        mScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mSwipeTracked = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Progress runs from 0 at the start of the list to 1 at its end; an offset of 150
                // with range 1300 and extent 1000 gives 0.5.
                val scrollX: Float = recyclerView.computeHorizontalScrollOffset() * 1f
                val scrollRange = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
                val progress = scrollX / scrollRange
                if (!mSwipeTracked) {
                    mSwipeTracked = true
                    // Compared with the value from the previous callback: growing progress means
                    // movement toward the end of the list.
                    if (progress > mProgress) {
                        track("右滑")
                    } else {
                        track("左滑")
                    }
                }
                mProgress = progress

                updateItemTransparency()

                checkItemVisibility(progress)

                Log.d(TAG, "onScrolled() called with:resourceId =  ${mCardAdapter.getItem(mCurrentVisiblePosition).resourceId}")

                // During a layout pass the indicator update is posted, so views are not changed
                // while RecyclerView is still laying out.
                if (recyclerView.isComputingLayout) {
                    recyclerView.post {
                        mBinding.indicator.updateCurrentPosition(mCurrentVisiblePosition, mHistoryList.size)
                    }
                } else {
                    mBinding.indicator.updateCurrentPosition(mCurrentVisiblePosition, mHistoryList.size)
                }

                // Reaching the first card while cards are shown fetches the next page, unless
                // paging has ended or a request is still pending.
                if (!mLoadEnd && mCurrentVisiblePosition == 0 && !mRequesting && mCurrentState == show) {
                    mRequesting = true
                    page++
                    request()
                }
            }
        }
        setupViews()
    }

    /**
     * Sets alpha = 1 - 0.6 * min(1, distance / half width) for each attached child, so the centred
     * card is opaque and far ones drop to 0.4. For width 1080 and a child centred at 810, distance
     * 270 gives 0.5 and alpha 0.7.
     */
    private fun updateItemTransparency() {
        val rv = mBinding.rvHistory
        val layoutManager = rv.layoutManager ?: return

        // 获取屏幕中间的位置
        val midPoint = rv.width / 2

        // 遍历可见项
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)

            // 计算该项目的中心位置与屏幕中心的距离
            val itemCenter = (child.left + child.right) / 2
            val distanceFromCenter = Math.abs(midPoint - itemCenter)

            // 计算透明度，距离越远，透明度越低
            val distanceFraction = distanceFromCenter.toFloat() / (rv.width / 2f)

            val alpha = 1 - (0.6f * Math.min(1f, distanceFraction))

            child.alpha = alpha
        }
    }

    /**
     * Every show starts a request for the current page.
     */
    override fun show() {
        super.show()
        request()
    }

    /**
     * Runs the caller's onDismiss, then stops the share download, detaches the scroll listener and
     * frees the shared bitmap.
     */
    override fun dismiss() {
        super.dismiss()
        mBuilder.onDismiss?.invoke()
        shareJob?.cancel()
        mBinding.rvHistory?.removeOnScrollListener(mScrollListener);
        bitmap?.recycle()
        bitmap = null
        Log.d(TAG, "dismiss: called")
    }

    /**
     * Finds the centred card. With three or more visible items the middle one is last - 1 (first
     * 4, last 6 gives 5). With two, the first is taken at progress ≤ 0 and the last at ≥ 1; in
     * between the value is left alone. mItemWidth is captured once, for centring in
     * cardScrollNoEvent.
     */
    private fun checkItemVisibility(progress: Float) {

        mBinding.rvHistory?.apply {
            val layoutManager = layoutManager as LinearLayoutManager

            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

            Log.d(
                TAG,
                "checkItemVisibility() called with: firstVisibleItemPosition = $firstVisibleItemPosition, lastVisibleItemPosition = $lastVisibleItemPosition, progress = $progress"
            )


            if (lastVisibleItemPosition - firstVisibleItemPosition > 1) {
                Log.d(
                    TAG,
                    "checkItemVisibility: lastVisibleItemPosition - firstVisibleItemPosition > 1"
                )
                val visibleCurrentItem = lastVisibleItemPosition - 1

                if (mCurrentVisiblePosition == visibleCurrentItem) {
                    return
                }
                mCurrentVisiblePosition = visibleCurrentItem
                Log.d(
                    TAG,
                    "checkItemVisibility() called with: mCurrentVisiblePosition = $mCurrentVisiblePosition"
                )

                if (mItemWidth == 0) {
                    layoutManager.getChildAt(mCurrentVisiblePosition)?.let {
                        mItemWidth = it.width
                    }
                }

                return
            }

            if (progress <= 0f) {
                if (mCurrentVisiblePosition == firstVisibleItemPosition) {
                    return
                }
                mCurrentVisiblePosition = firstVisibleItemPosition

                Log.d(
                    TAG,
                    "checkItemVisibility() called with: mCurrentVisiblePosition = $firstVisibleItemPosition"
                )
            } else if (progress >= 1f) {
                if (mCurrentVisiblePosition == lastVisibleItemPosition) {
                    return
                }
                mCurrentVisiblePosition = lastVisibleItemPosition

                Log.d(
                    TAG,
                    "checkItemVisibility() called with: mCurrentVisiblePosition = $lastVisibleItemPosition"
                )
            }
        }
    }

    private fun hideAnimate(it: View) {
        it.alpha = 1f
        it.animate().alpha(0.5f).setDuration(200).start();
    }

    private fun showAnimate(it: View) {
        it.alpha = 0.5f
        it.animate().alpha(1f).setDuration(200).start();
    }

    /**
     * Makes the list horizontal and passes space and edge, converted from dp, as left and right
     * values of the two Rects given to HorizontalItemDecoration.
     */
    private fun setupRecyclerView(
        recyclerView: RecyclerView,
        space: Float = 14f,
        edge: Float = 0f
    ) {
        recyclerView.addItemDecoration(
            HorizontalItemDecoration(
                Rect(
                    DisplayUtils.dp2px(space).toInt(),
                    0,
                    DisplayUtils.dp2px(space).toInt(),
                    0
                ),
                Rect(
                    DisplayUtils.dp2px(edge).toInt(),
                    0,
                    DisplayUtils.dp2px(edge).toInt(),
                    0
                )
            )
        )
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    /**
     * The four share targets, in the order the share row shows them.
     */
    private fun getShareItem(): MutableList<ShareBlindBox> {
        val mails = mutableListOf<ShareBlindBox>()
        mails.add(ShareBlindBox.WeChat)
        mails.add(ShareBlindBox.WechatMoments)
        mails.add(ShareBlindBox.Local)
        mails.add(ShareBlindBox.More)
        return mails
    }

    /**
     * Page 1 switches to the loading screen; for later pages the carousel stays visible. Without a
     * request callback nothing is fetched, and mRequesting stays set.
     */
    fun request() {
        Log.d(TAG, "request:  history method called,page:$page,pageSize:$pageSize")
        this.mRequesting = true
        if (page == 1) {
            mCurrentState = loading
            setupViews()
        }
        mBuilder.requestHistoryMehtod?.invoke(page, pageSize)
    }

    /**
     * Skipped unless cards are shown. Swipe labels are sent with obj_id "弹窗" and all other labels
     * with "按钮", each tagged with the centred card's resourceId.
     */
    fun track(btnName: String) {
        if (mCurrentState != show || mCurrentVisiblePosition < 0) {
            Log.w(TAG, "track: mCurrentVisiblePosition is -1, not tracking click event")
            return
        }

        val resourceId = mCardAdapter.getItem(mCurrentVisiblePosition)?.resourceId
        resourceId?.let {

            AnalyticsClient.track(
                "click",
                mapOf(
                    "pg_id" to "dev",
                    "obj_id" to (if (btnName != "右滑" && btnName != "左滑") "按钮" else "弹窗"),
                    "bb_id" to resourceId,
                    "tit_nm" to "历史盲盒",
                    "btn_nm" to btnName
                )
            )
        }
    }

    /**
     * A null list only clears mRequesting and leaves the screen as it is.
     */
    fun setAdapterData(historyList: MutableList<BlindBoxCardItem>?) {
        this.mRequesting = false
        if (historyList == null) return
        // An empty page ends paging. On page 1 the retry screen is shown. On later pages the
        // cards already loaded are shown again.
        if (historyList.isEmpty()) {
            ToastUtils.showToast(context, R.string.moment_no_more_data)
            mLoadEnd = true
            mCurrentState = if (page > 1) show else retry
            setupViews()
            return
        }
        // A short page is the last one: with pageSize 10, a page of 7 items ends paging.
        mLoadEnd = historyList.size < pageSize

        // The incoming list is reversed in place. Page 1 replaces the data and lands on its last
        // card. A later page is put in front, and the position moves by the number of new items so
        // the same card stays centred: at position 0 with 10 new items the new position is 10.
        mBinding.rvHistory.post {
            var scrollPosition = 0
            if (this.page == 1) {
                historyList.reverse()
                mHistoryList.clear()
                mHistoryList.addAll(historyList)
                scrollPosition = historyList.size - 1
            } else {
                historyList.reverse()
                mHistoryList.addAll(0, historyList)
                scrollPosition = historyList.size + mCurrentVisiblePosition
            }
            mCardAdapter.setList(mHistoryList)
            cardScrollNoEvent(scrollPosition)
            mCurrentState = show
            setupViews()
        }
    }

    /**
     * Moves to a card without firing the scroll listener, so the jump neither reports a swipe nor
     * triggers another page load.
     */
    fun cardScrollNoEvent(position: Int) {
        Log.d(TAG, "cardScrollNoEvent() called with: position = $position")
        mCurrentVisiblePosition = position
        // 暂时移除监听器
        mBinding.rvHistory.removeOnScrollListener(mScrollListener)
        mBinding.rvHistory.apply {
            alpha = 0f
            visibility = View.VISIBLE
        }
        if (this.page == 1) {
            mBinding.rvHistory.scrollToPosition(position)
        } else {
            // Offset that centres the card: (screen width - item width) / 2, so 1080 and 700 give
            // 190.
            val width =
                (DisplayUtils.getScreenWidth(mBinding.rvHistory.context) - mItemWidth) / 2

            (mBinding.rvHistory.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position,
                width
            )

        }
        // The listener is attached again once the pending layout has run.
        mBinding.rvHistory.post {
            val rv = mBinding.rvHistory
            mProgress = rv.computeHorizontalScrollOffset() * 1f / (rv.computeHorizontalScrollRange() - rv.computeHorizontalScrollExtent())
            updateItemTransparency()
            mBinding.indicator.updateCurrentPosition(mCurrentVisiblePosition, mHistoryList.size)
            rv.removeOnScrollListener(mScrollListener)
            rv.addOnScrollListener(mScrollListener)
        }
        mBinding.rvHistory.alpha = 1f
    }

    /**
     * Both callbacks are optional; each setter returns the Builder for chaining.
     */
    class Builder(val context: Context) {
        var requestHistoryMehtod: ((page: Int, pageSize: Int) -> Unit)? = null
        var onDismiss: (() -> Unit)? = null
        fun setRequestBlindBoxHistoryMethod(requestHistoryMehtod: ((page: Int, pageSize: Int) -> Unit)): Builder {
            this.requestHistoryMehtod = requestHistoryMehtod
            return this
        }


        fun setOnDismissCallback(onDismiss: (() -> Unit)): Builder {
            this.onDismiss = onDismiss
            return this
        }

        fun build(): EmotionThemedBlindBoxHistoryDialog {
            return EmotionThemedBlindBoxHistoryDialog(this)
        }
    }

    /**
     * On any page, a failure replaces the carousel with the retry screen; retry asks again for the
     * same page number.
     */
    fun setRequestException(throwable: Throwable?) {
        this.mRequesting = false
        Log.e(TAG, "setRequestException: ", throwable)
        mCurrentState = retry
        setupViews()
    }

    /**
     * Adapter position of the centred card, which is used for sharing, tracking and the indicator.
     */
    var mCurrentVisiblePosition = 0

    /**
     * Hides every group first, then shows only the group for mCurrentState, so state changes never
     * leave views from a previous state on screen.
     */
    fun setupViews() {
        mBinding.run {
            ivLoading.visibility = View.GONE
            tvLoading.visibility = View.GONE
            ivFail.visibility = View.GONE
            tvFail.visibility = View.GONE
            btRetry.visibility = View.GONE
            rvHistory.visibility = View.GONE
            indicator.visibility = View.GONE
            tvInfo.visibility = View.GONE
            rvShare.visibility = View.GONE
            when (mCurrentState) {
                loading -> {
                    ivLoading.visibility = View.VISIBLE
                    tvLoading.visibility = View.VISIBLE
                }

                retry -> {
                    ivFail.visibility = View.VISIBLE
                    tvFail.visibility = View.VISIBLE
                    btRetry.visibility = View.VISIBLE
                }

                show -> {
                    rvHistory.visibility = View.VISIBLE
                    rvShare.visibility = View.VISIBLE
                    // A single card on page 1 hides the indicator and swipe hint with INVISIBLE,
                    // so the layout keeps their space.
                    if (page == 1 && mHistoryList.size <= 1) {
                        indicator.visibility = View.INVISIBLE
                        tvInfo.visibility = View.INVISIBLE
                    } else {
                        indicator.visibility = View.VISIBLE
                        tvInfo.visibility = View.VISIBLE
                    }
                }
            }
        }

    }
}
