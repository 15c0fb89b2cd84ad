/*
 * Shows a single, non-scrolling row of feature tiles in a RecyclerView. bind stores the items,
 * layout value and tab, and sets the grid's span count to the item count so each tile takes one
 * span of a single row. It also posts creation of the adapter, so the widget's width is measured
 * first. GridAdapter picks one of two holders from the layout value, and the big holder sizes its
 * square image from that width. GridItemDecoration spaces the tiles by the same layout value, and
 * a tile click sends a tracking event with the tab and title, then routes to the tile's link.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.TabConfigItem
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.databinding.ItemFeatureGridBigBinding
import cn.valsaro.moment.databinding.ItemFeatureGridBinding
import cn.valsaro.tools.util.DisplayUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import jp.wasabeef.glide.transformations.CropSquareTransformation

/**
 * Needs an AttributeSet, so it is built from layout inflation; the generated overloads only let
 * defStyleAttr default to 0.
 */
class FeatureGridWidget @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0
) : RecyclerView(context, attributeSet, defStyleAttr) {

    companion object {
        /**
         * Lower bound for the span count: GridLayoutManager rejects a span count below one, and an
         * empty item list would otherwise give zero.
         */
        private const val SPAN_COUNT_ONE = 1
    }

    private var mImages: List<TabConfigItem> = listOf()

    /**
     * Layout selector from the response, defaulting to 1. It is the view type of every item and
     * picks the gap rule and offsets in the decoration. It is reported as module_size 2 when it is
     * 1, otherwise 1.
     */
    private var subType: Int = 1

    /**
     * Tab name passed to bind and sent with each click event.
     */
    private var currentTab: String = ""

    init {
        addItemDecoration(GridItemDecoration())
        layoutManager = GridLayoutManager(context, SPAN_COUNT_ONE).apply {
            spanSizeLookup = SpanSizeLookup()
        }
        overScrollMode = OVER_SCROLL_NEVER
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        // Only down and up events reach the RecyclerView, so taps still become clicks while moves,
        // other actions and a null event return false, and the row cannot be dragged.
        return if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            super.dispatchTouchEvent(event)
        } else {
            false
        }
    }

    /**
     * Each call replaces the items and sets a new adapter, so every holder is rebuilt and resized.
     */
    fun bind(featureAdBean: TabConfigResponse, cTab: String) {
        currentTab = cTab
        mImages = featureAdBean.child ?: listOf()
        subType = featureAdBean.layout ?: 1
        // The adapter is set on a later pass of the view's message queue so that measuredWidth,
        // read in onCreateViewHolder, holds the laid-out width; the span count below is set at
        // once.
        post {
            adapter = GridAdapter()
        }

        (layoutManager as GridLayoutManager).spanCount = maxOf(mImages.size, SPAN_COUNT_ONE)
    }

    private inner class GridAdapter : RecyclerView.Adapter<FeatureHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureHolder {
            val inflater = LayoutInflater.from(context)
            // viewType is subType, so layout 1 uses the plain tile and any other value uses the
            // big tile with a sized square image.
            return if (viewType == 1) {
                val view = ItemFeatureGridBinding.inflate(inflater)
                Holder(view)
            } else {
                val view = ItemFeatureGridBigBinding.inflate(
                    LayoutInflater.from(context), parent, false
                )
                // Size the square image so that all items fit into the widget's width
                if (itemCount >= 2) {
                    val itemWidth: Int = measuredWidth
                    // Gap that would leave each tile at the minimum width; for example, width 1000
                    // with four tiles and a minimum of 200 gives (1000 - 800) / 3 = 66.
                    val minGap: Int =
                        (itemWidth - resources.getDimensionPixelOffset(R.dimen.moment_feature_grid_min_w) * itemCount) / (itemCount - 1)
                    // Up to three tiles always use the standard gap; more tiles take the smaller
                    // of the standard gap and minGap. With a standard gap of 40, the example above
                    // keeps 40, and each tile is (1000 - 120) / 4 = 220.
                    val gap: Int = if (itemCount <= 3) {
                        resources.getDimensionPixelOffset(R.dimen.moment_feature_grid_gap_s)
                    } else {
                        Math.min(
                            resources.getDimensionPixelOffset(R.dimen.moment_feature_grid_gap_s),
                            minGap
                        )
                    }
                    val itemBigSize = (itemWidth - gap * (itemCount - 1)) / itemCount

                    view.ivPostImg.layoutParams = RecyclerView.LayoutParams(itemBigSize, itemBigSize)
                    view.ivPostImg.tag = viewType

                } else {
                    // A single tile is a square as wide as the whole widget.
                    val itemBigSize = measuredWidth
                    view.ivPostImg.layoutParams = RecyclerView.LayoutParams(itemBigSize, itemBigSize)
                    view.ivPostImg.tag = viewType
                }

                Holder1(view)
            }
        }

        override fun onBindViewHolder(holder: FeatureHolder, position: Int) {
            // The click block reads mImages by position when it fires, so it uses whatever list is
            // current at that moment.
            holder.bind(mImages[position], subType, null) {
                mImages[position].linkUrl?.let { url ->
                    if (url.isNotEmpty()) {
                        AnalyticsClient.track("circle_module_click", mapOf(
                            "module_tab" to (currentTab ?: ""),
                            "module_name" to (mImages[position].title ?: ""),
                            "module_size" to (if (subType == 1) 2 else 1)
                        ))
                        NBRouterManager.navigate(holder.itemView.context, url)
                    }
                }
            }
        }

        override fun getItemCount(): Int = mImages.size

        /**
         * Every position returns the same type, so one grid never mixes plain and big tiles.
         */
        override fun getItemViewType(position: Int): Int = subType

    }

    private class Holder(binding: ViewDataBinding) : FeatureHolder(binding) {
        /**
         * Hides the title when it is empty. A click runs block only when jumpMark is set and
         * otherwise shows a not-supported toast. The image URL is chosen by dark mode at bind time
         * and cropped to a square.
         */
        override fun bind(image: TabConfigItem, subType: Int, tag: String?, block: (View) -> Unit) {
            (mBinding as ItemFeatureGridBinding).let { mBinding ->
                mBinding.tvPostMore.run {
                    isVisible = !TextUtils.isEmpty(image.title)
                    text = image.title
                }
                mBinding.root.setDebounceClickListener {
                    if (image.jumpMark) {
                        block.invoke(mBinding.root)
                    } else {
                        mBinding.root.context.showToast(
                            mBinding.root.context.getString(R.string.app_version_not_supported)
                        )
                    }
                }
                Glide.with(mBinding.ivPostImg)
                    .load(if (mBinding.ivPostImg.context.isDarkMode()) image.darkUrl else image.lightUrl)
                    .transform(CropSquareTransformation())
                    .into(mBinding.ivPostImg)
            }

        }
    }

    private class Holder1(binding: ViewDataBinding) : FeatureHolder(binding) {
        /**
         * Unlike Holder, the title is always shown. Glide's target size is the image's layout
         * width from onCreateViewHolder, used for both sides, and the square crop runs before the
         * 12 dp rounded corners.
         */
        override fun bind(image: TabConfigItem, subType: Int, tag: String?, block: (View) -> Unit) {
            (mBinding as ItemFeatureGridBigBinding).let { mBinding ->
                mBinding.tvPostMore.run {
                    text = image.title
                }
                mBinding.root.setDebounceClickListener {
                    if (image.jumpMark) {
                        block.invoke(mBinding.root)
                    } else {
                        mBinding.root.context.showToast(
                            mBinding.root.context.getString(R.string.app_version_not_supported)
                        )
                    }
                }
                Glide.with(mBinding.ivPostImg)
                    .load(if (mBinding.ivPostImg.context.isDarkMode()) image.darkUrl else image.lightUrl)
                    .override(
                        mBinding.ivPostImg.layoutParams.width,
                        mBinding.ivPostImg.layoutParams.width
                    )
                    .transform(
                        CropSquareTransformation(),
                        RoundedCorners(DisplayUtils.dp2px(12))
                    )
                    .into(mBinding.ivPostImg)
            }

        }
    }


    abstract class FeatureHolder(val mBinding: ViewDataBinding) :
        ViewHolder(mBinding.root) {

        init {
            // Stores the holder in its root view's tag under root_view_reference_holder, so code
            // holding only the view can reach it.
            mBinding.root.setTag(R.id.root_view_reference_holder, this)
        }

        abstract fun bind(
            image: TabConfigItem,
            subType: Int,
            tag: String?,
            block: (View) -> Unit
        )
    }

    private inner class GridItemDecoration : ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val layoutManager = parent.layoutManager as? GridLayoutManager
            val spanCount: Int? = layoutManager?.spanCount
            // With a single span no offsets are set.
            if (spanCount != null && spanCount >= 2) {
                val position: Int = parent.getChildAdapterPosition(view)
                val displayMetrics = view.resources.displayMetrics
                // Width is the screen width less the outer margin on both sides, not this widget's
                // measured width as in onCreateViewHolder.
                val itemWidth: Int =
                    displayMetrics.widthPixels - view.resources.getDimensionPixelOffset(R.dimen.moment_feature_grid_outer) * 2
                val minGap: Int =
                    (itemWidth - view.resources.getDimensionPixelOffset(R.dimen.moment_feature_grid_min_w) * spanCount) / (spanCount - 1)
                // Layout 2 uses the same gap rule as the big tile sizing, keyed on span count,
                // which equals the item count set in bind.
                val gap: Int = if (subType == 2) {
                    if (spanCount <= 3) {
                        view.resources.getDimensionPixelOffset(R.dimen.moment_feature_grid_gap_s)
                    } else {
                        Math.min(
                            view.resources.getDimensionPixelOffset(R.dimen.moment_feature_grid_gap_s),
                            minGap
                        )
                    }
                } else {
                    // Both values read the same dimension, so other layouts clamp minGap to the
                    // range 0 to the standard gap. For example, width 1016 with four spans and a
                    // minimum of 300 gives -184 / 3 = -61, so the gap is 0.
                    val standardGap =
                        view.resources.getDimensionPixelOffset(R.dimen.moment_feature_grid_gap_s)
                    val minGap1 =
                        view.resources.getDimensionPixelOffset(R.dimen.moment_feature_grid_gap_s)
                    if (minGap > standardGap) {
                        standardGap
                    } else {
                        if (minGap < minGap1) {
                            if (minGap <= 0) 0 else minGap
                        } else {
                            minGap1
                        }
                    }

                }
                if (subType == 1) {
                    // Layout 1 splits the gap in half on each inner edge; with gap 40 and three
                    // spans, positions 0, 1 and 2 get left/right offsets of 0/20, 20/20 and 20/0.
                    if (position % spanCount != 0) { //非最左边
                        outRect.left = gap / 2
                    } else {
                        outRect.left = 0
                    }
                    // The last item also gets no right offset, which covers a row shorter than the
                    // span count.
                    if (position % spanCount != spanCount - 1 && position != state.itemCount - 1) { //非最右边
                        outRect.right = gap / 2
                    } else {
                        outRect.right = 0
                    }
                } else {
                    // Other layouts shift each tile right by a growing share of the gap; gap 30
                    // with three spans gives left offsets of 0, 10 and 20.
                    outRect.left = gap * position / spanCount
                    outRect.right = 0
                }
            }
        }
    }

    private inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            // Every item takes one span, so with span count equal to item count all tiles share
            // one row.
            return 1
        }
    }
}
