/*
 * Shows a rounded, swipeable image banner built from a TabConfigResponse, with a shimmer
 * placeholder until the first image load finishes or fails. setModels is the entry point: it
 * stores the items, sets the aspect ratio, installs the Adapter and page listener, and starts a
 * collector of EventFlow when there is more than one item. Auto-play is stopped by scroll events
 * that leave the widget at the top of the window, and is stopped or restarted by visibility
 * changes. The state shared across these paths is mList, isRunning and the set of positions
 * already reported as exposed.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.bgabanner.BGABanner
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.TabConfigItem
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.ScrollEvent
import cn.valsaro.tools.util.DisplayUtils
import com.facebook.shimmer.ShimmerFrameLayout
import com.valsaro.lib.imageloder.ImageLoadListener
import com.valsaro.lib.imageloder.ImageLoader
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class YYBannerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    companion object {
        private const val TAG = "dt"
    }

    /**
     * Items from the last setModels call; it stays null until then, or when the response has no
     * child list.
     */
    private var mList: List<TabConfigItem>? = null
    private var currentTab: String = ""
    /**
     * Positions whose exposure event has already been sent since the last setModels call.
     */
    private val exproPos = HashSet<Int>()
    private var mBGABanner: BGABanner? = null
    private var mShimmerFrameLayout: ShimmerFrameLayout? = null
    private var mConstraint: ConstraintLayout? = null
    private var mView: View? = null
    /**
     * Whether auto-play is treated as running, so a repeated VISIBLE callback does not call
     * startAutoPlay again.
     */
    private var isRunning = false
    /**
     * The EventFlow collector for this widget; it is cancelled before a new one is launched, so
     * repeated setModels calls keep a single collector.
     */
    private var scrollJob: Job? = null

    /**
     * Clips to a 12dp rounded rectangle sized to the view. It takes effect only on views whose
     * clipToOutline is true, as set on the banner and placeholder below.
     */
    private val roundViewProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (view == null || outline == null) {
                return
            }
            val radius = DisplayUtils.dp2px(12f)
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }

    init {
        // Inflates with this view as root, so the four ids looked up below must exist in that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_yy_banner, this)
        mBGABanner = findViewById(R.id.banner)
        mShimmerFrameLayout = findViewById<ShimmerFrameLayout>(R.id.loading_layout)
        mConstraint = findViewById(R.id.constraint)
        mView = findViewById(R.id.loading_placeholder)
    }

    fun setModels(contentList: TabConfigResponse, cTab: String) {
        mList = contentList.child
        currentTab = cTab

        // Cleared before the empty check, so even an empty update makes every later page count as
        // new.
        resetExposurePositions()

        // Only an empty list returns here; a null child passes and reaches setData as null.
        if (contentList.child?.isEmpty() == true) {
            return
        }

        mBGABanner ?: return
        mShimmerFrameLayout ?: return
        mView ?: return

        mShimmerFrameLayout!!.visibility = View.VISIBLE
        // The shimmer is restarted only if it is not already showing, so a repeat call does not
        // restart the animation.
        if (mShimmerFrameLayout?.isShimmerVisible != true) {
            mShimmerFrameLayout!!.showShimmer(true)
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(mConstraint)

        // A layout value of 2 gives a square banner (361:361); any other value gives 361:180,
        // about twice as wide as tall. For example, layout 1 on a 361dp-wide view gives about
        // 180dp of height.
        val ratio = contentList.layout.takeIf { it == 2 }?.let { "361:361" } ?: "361:180"
        constraintSet.setDimensionRatio(mBGABanner!!.id, ratio)
        constraintSet.setDimensionRatio(mShimmerFrameLayout!!.id, ratio)
        constraintSet.applyTo(mConstraint)

        // Either a finished or a failed load hides the shimmer; a verify failure leaves it
        // showing.
        mBGABanner!!.setAdapter(
            Adapter(
                context,
                currentTab,
                object : ImageLoadListener {
                    override fun onLoadStart() {
                    }

                    override fun onLoadFailed() {
                        mShimmerFrameLayout!!.hideShimmer()
                        mShimmerFrameLayout!!.visibility = View.GONE
                    }

                    override fun onVerifyFailed() {
                        // no-op
                    }

                    override fun onLoadFinish() {
                        mShimmerFrameLayout!!.hideShimmer()
                        mShimmerFrameLayout!!.visibility = View.GONE
                    }
                }
            )
        )

        // Auto-play is used only with two or more items; isRunning is set here so the visibility
        // handler does not start it a second time.
        if ((mList?.size ?: 0) > 1) {
            mBGABanner!!.setAutoPlayAble(true)
            isRunning = true
            // Posted so the lookup runs after the view is attached and can find a lifecycle owner.
            // With no owner, scrollJob is null and no scroll handling happens; otherwise the job
            // ends with the owner's lifecycleScope.
            this@YYBannerWidget.post {
                scrollJob?.cancel()
                scrollJob = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    EventFlow.collect { event ->
                        if (event is ScrollEvent) {
                            handleScrollEvent(event, mBGABanner!!)
                        }
                    }
                }
            }
        } else {
            mBGABanner!!.setAutoPlayAble(false)
        }

        mBGABanner!!.setData(R.layout.layout_moment_ad_item, mList, null)
        mBGABanner!!.clipToOutline = true
        mBGABanner!!.outlineProvider = roundViewProvider
        mView!!.clipToOutline = true
        mView!!.outlineProvider = roundViewProvider

        mBGABanner!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Sends one exposure event per position until the next setModels call, and only for
            // items with a non-empty linkUrl. For example, selecting pages 0, 1, 0 sends two
            // events.
            override fun onPageSelected(position: Int) {
                val list = mList
                list ?: return
                if (list.isNotEmpty()) {
                    val url = list[position].linkUrl
                    if (url != null && url.isNotEmpty()) {
                        if (!exproPos.contains(position)) {
                            AnalyticsClient.track(
                                "circle_banner_exposure",
                                mapOf(
                                    "banner_tab" to currentTab,
                                    "banner_address" to (mList!![position].linkUrl ?: ""),
                                    "banner_sequence" to position
                                )
                            )
                            exproPos.add(position)
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Public so callers can make every page report its exposure again without reloading data.
     */
    fun resetExposurePositions() {
        exproPos.clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers this view as an observer of the owner's lifecycle while it is attached; it is
        // removed again on detach.
        this.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this)
    }

    // Stops auto-play once the banner sits at the very top of the window.
    private fun handleScrollEvent(event: ScrollEvent, bgaBanner: BGABanner) {
        // location[1] is the view's top edge in window coordinates, so auto-play stops only when
        // that edge sits exactly at 0.
        val location = IntArray(2)
        this.getLocationInWindow(location)
        if (location[1] == 0) {
            val list = mList
            list ?: return
            // isRunning is not changed here, so a later VISIBLE callback does not restart play
            // that was stopped by scrolling.
            if (list.isNotEmpty() && list.size > 1) {
                bgaBanner.stopAutoPlay()
            }
        }
    }

    /**
     * The visibility passed in belongs to changedView, which may be an ancestor of this view.
     * Hiding a parent therefore also stops play here, and showing it again restarts play only if
     * isRunning was false.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        when (visibility) {
            View.VISIBLE -> {
                val list = mList ?: return
                if (list.isNotEmpty() && list.size > 1 && !isRunning) {
                    mBGABanner?.startAutoPlay()
                    isRunning = true
                }
            }
            View.INVISIBLE, View.GONE -> {
                val list = mList ?: return
                if (list.isNotEmpty() && list.size > 1) {
                    mBGABanner?.stopAutoPlay()
                    isRunning = false
                }
            }
        }
    }


    /**
     * Binds one TabConfigItem to one ImageFilterView; the listener is shared by every item, so the
     * first load to finish or fail hides the shimmer.
     */
    class Adapter(
        val context: Context,
        currentTab: String,
        val listener: ImageLoadListener
    ) : BGABanner.Adapter<ImageFilterView, TabConfigItem> {
        val cTab: String = currentTab

        override fun fillBannerItem(
            banner: BGABanner?,
            itemView: ImageFilterView?,
            mode: TabConfigItem?,
            position: Int
        ) {
            mode ?: return
            itemView ?: return

            // The image comes from darkUrl when the context is in dark mode and from lightUrl
            // otherwise.
            ImageLoader.with(context)
                .load(if (context.isDarkMode()) mode.darkUrl else mode.lightUrl)
                .listener(listener)
                .into(itemView)

            // Clicks with no linkUrl do nothing. Otherwise the click is tracked with the tab and
            // the position bound at fill time, and then routed to that link.
            itemView.setDebounceClickListener {
                val linkUrl = mode.linkUrl
                if (!linkUrl.isNullOrEmpty()) {
                    AnalyticsClient.track(
                        "circle_banner_click",
                        mapOf(
                            "banner_tab" to cTab,
                            "banner_address" to mode.linkUrl,
                            "banner_sequence" to position
                        )
                    )
                    NBRouterManager.navigate(context, mode.linkUrl)
                }
            }

        }
    }


}
