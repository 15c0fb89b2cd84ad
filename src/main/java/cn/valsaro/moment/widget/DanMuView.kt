/*
 * Runs an auto-scrolling, two-row horizontal strip of topic chips that loops over a list of
 * TabConfigItem. setModels builds a BarrageAdapter, attaches it and calls startPlay, which posts
 * slideRunnable; each run of scrollDanMu moves the list a little and reposts itself while
 * isRunning stays true. stopPlay clears isRunning and drops the pending post. Becoming hidden, the
 * view-tree lifecycle's pause and detaching all stop the loop, while becoming visible and resuming
 * start it again. The adapter repeats its data a hundred times so the strip looks endless.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.ETopicType
import cn.valsaro.moment.data.bean.PostTopic
import cn.valsaro.moment.data.bean.TabConfigItem
import cn.valsaro.moment.detail.TopicDetailActivity

class DanMuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    private var rvDanMu: RecyclerView? = null
    private var barrageAdapter: BarrageAdapter? = null
    /**
     * startPlay posts only while this is false, and scrollDanMu quits as soon as it is false, so a
     * post still queued after stopPlay does nothing.
     */
    private var isRunning = false
    /**
     * Set by setModels; onPause and onResume return early while it is null or empty.
     */
    private var mList: List<TabConfigItem>? = null
    private var mRow = 2
    private var currentTab = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_danmu_rv, this)
        rvDanMu = findViewById<RecyclerView>(R.id.rv_dan_mu)?.apply {
            setHasFixedSize(true)
            layoutManager = StaggeredGridLayoutManager(mRow, StaggeredGridLayoutManager.HORIZONTAL)
            setItemViewCacheSize(5)
            // Consumes every touch that reaches the list itself, so the list moves only through
            // scrollBy, not by dragging or flinging.
            setOnTouchListener { _, _ -> true }
        }
    }


    private val slideRunnable: Runnable = Runnable {
        scrollDanMu()
    }

    private fun scrollDanMu() {
        if (rvDanMu == null || isRunning == false) return
        val totalRange = rvDanMu!!.computeHorizontalScrollRange()
        // Content no wider than the view ends the loop without a repost and clears isRunning,
        // so a later startPlay can start it again.
        if (totalRange > rvDanMu!!.width) {
            rvDanMu?.scrollBy(2, 0)
            // At 2 px every 14 ms the strip moves about 143 px per second (1000 / 14 is about 71.4
            // steps).
            rvDanMu?.postDelayed(slideRunnable, INTERVAL)
        } else {
            isRunning = false
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        when (visibility) {
            View.GONE, View.INVISIBLE -> {
                stopPlay("onVisibilityChanged")
            }

            View.VISIBLE -> {
                // Lower positions are bound as GONE once a higher one has been bound, so the mark
                // is reset before jumping back to position 0; otherwise the rebound chips at the
                // start would come out hidden.
                barrageAdapter?.resetLastVisiblePosition()
                rvDanMu?.scrollToPosition(0)
                startPlay("onVisibilityChanged")
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers with the nearest view-tree lifecycle owner so onPause, onResume and onDestroy
        // follow the host screen; without one, those callbacks never arrive.
        this.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
        if (rvDanMu == null) {
            rvDanMu = findViewById<RecyclerView?>(R.id.rv_dan_mu)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        if (mList.isNullOrEmpty()) {
            return
        }
        stopPlay("onPause")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (mList.isNullOrEmpty()) {
            return
        }
        if (isRunning) {
            return
        }
        startPlay("onResume")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this)
        stopPlay("onDetachedFromWindow")
        removeCallbacks(slideRunnable)
    }

    companion object {
        private const val INTERVAL = 14L  // 刷新间隔时间
    }

    /**
     * An empty list returns early and keeps the earlier adapter and data. Each call builds a fresh
     * adapter, so the colour cache and lastVisiblePosition start over. If the loop is already
     * running, startPlay leaves it alone and the running loop scrolls the new content.
     */
    fun setModels(contentList: List<TabConfigItem>, startFromEnd: Boolean = true, cTab: String) {
        if (contentList.isEmpty()) {
            return
        }
        currentTab = cTab
        mList = contentList
        barrageAdapter = BarrageAdapter(contentList, mRow, startFromEnd, currentTab).apply {
            resetLastVisiblePosition()
        }
        rvDanMu?.adapter = barrageAdapter
        startPlay("setModels")
    }

    fun stopPlay(from: String) {
        isRunning = false
        removeCallbacks(slideRunnable)
    }

    /**
     * Repeated calls while running do nothing, so only one loop is ever scheduled.
     */
    fun startPlay(from: String) {
        if (isRunning == false) {
            isRunning = true
            rvDanMu?.let {
                // Any pending run is removed first, so exactly one runnable stays queued.
                it.removeCallbacks(slideRunnable)
                it.postDelayed(slideRunnable, INTERVAL)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The adapter is dropped when the owning lifecycle is destroyed, so setModels must run
        // again before anything shows.
        rvDanMu?.adapter = null
    }

    class BarrageAdapter(
        private val dataList: List<TabConfigItem>,
        private val row: Int,
        private val startFromEnd: Boolean, private val currentTab: String?
    ) : RecyclerView.Adapter<BarrageAdapter.ViewDataHolder>() {

        /**
         * Holds the highest adapter position bound so far, and any lower position bound later is
         * set GONE. After positions 0 to 40 are bound it holds 40, so rebinding position 12 hides
         * that chip until resetLastVisiblePosition.
         */
        protected var lastVisiblePosition = 0
        /**
         * Holds parsed colour ints keyed by the raw string, so each distinct string goes through
         * Color.parseColor once per adapter.
         */
        private val colorCache = mutableMapOf<String, Int>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewDataHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_moment_yytopic_hor, parent, false)
            return ViewDataHolder(view)
        }

        override fun onBindViewHolder(holder: ViewDataHolder, position: Int) {
            if (dataList.isEmpty()) {
                return
            }
            val adapter = this
            // The modulo maps the repeated positions onto the data: with 3 items, position 7 shows
            // dataList[1].
            val item = dataList[position % dataList.size]
            holder.tv_topic_title.apply {
                visibility = if (item.title?.isNotEmpty() == true) View.VISIBLE else View.GONE
                text = item.title
            }
            holder.ll_topic_container.apply {
                background = getBackgroundDrawable(context, item.color)
                // This compares against the value before this bind updates it, so a position equal
                // to the mark stays visible.
                visibility = if (position >= lastVisiblePosition) View.VISIBLE else View.GONE
                setDebounceClickListener {
                    // A jumpMark of false shows the version toast and stops, and nothing is
                    // tracked or opened.
                    if (item.jumpMark == false) {
                        //提示版本过低
                        ToastUtils.showToast(context, context.getString(R.string.app_version_not_supported))
                        return@setDebounceClickListener
                    }
                    // Every click that gets past the check is tracked first, even when neither
                    // branch below opens anything.
                    AnalyticsClient.track(
                        "circle_link_click", mapOf(
                            "link_tab" to (adapter.currentTab ?: ""),
                            "link_heading" to "",
                            "link_content" to (item.title ?: ""),
                            "link_type" to 6
                        )
                    )
                    // A non-empty linkUrl wins and goes to the router. Otherwise a topic detail
                    // opens only when both title and labelId are non-empty. With neither, the
                    // click ends after tracking.
                    if (item.linkUrl != null && item.linkUrl!!.isNotEmpty()) {
                        NBRouterManager.navigate(holder.itemView.context, item.linkUrl!!)
                    } else if (item.title?.isNotEmpty() == true && item.labelId?.isNotEmpty() == true) {
                        TopicDetailActivity.open(
                            holder.itemView.context, PostTopic(
                                ETopicType.OTHER,
                                item.title!!,
                                item.labelId
                            )
                        )
                    }
                }
            }
            if (position > lastVisiblePosition) {
                lastVisiblePosition = position
            }
        }

        private fun getBackgroundDrawable(context: Context, colorStr: String?): Drawable? {
            if (colorStr.isNullOrEmpty()) return null
            // mutate gives this chip its own drawable state, so its tint does not spread to other
            // chips using the same resource.
            val drawable = ContextCompat.getDrawable(context, R.drawable.moment_feature_item_bg)?.mutate()
            drawable?.let {
                // A string Color.parseColor cannot read makes it throw IllegalArgumentException
                // during binding.
                val color = colorCache.getOrPut(colorStr) { Color.parseColor(colorStr.toFullColor()) }
                it.setTint(color)
            }
            return drawable
        }

        private fun String?.toFullColor(): String? {
            return when {
                // Expands three-digit shorthand, so "#f0a" becomes "#ff00aa". Null gives
                // "#000000", because toHexString(Color.BLACK) is "ff000000" and its two alpha
                // characters are dropped. Any other string is passed on unchanged.
                this?.startsWith("#") == true && length == 4 -> "#${this[1]}${this[1]}${this[2]}${this[2]}${this[3]}${this[3]}"
                this == null -> "#${Integer.toHexString(Color.BLACK).substring(2)}"
                else -> this
            }
        }

        fun resetLastVisiblePosition() {
            lastVisiblePosition = 0
        }

        override fun getItemCount(): Int {
            // Repeats the data 100 times, so 5 items give 500 positions, which is as far as the
            // strip can scroll.
            return dataList.size * 100
        }

        class ViewDataHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tv_topic_title: TextView = view.findViewById(R.id.tv_topic_title)
            val ll_topic_container: ConstraintLayout = view.findViewById(R.id.ll_topic_container)
        }
    }

}
