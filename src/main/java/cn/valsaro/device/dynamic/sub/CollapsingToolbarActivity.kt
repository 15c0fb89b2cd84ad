/*
 * An activity that shows a dynamic page under a collapsing toolbar. On config load, a page of type
 * "pin_bottom" with exactly two sub-views is split: the first goes into the scrolling content
 * container and the second into a pinned bottom container. Any other page goes through the
 * parent's normal path. After that, the title is set, the toolbar is made taller for titles that
 * wrap, and the page tips are shown as a subtitle. Each inflated view adds a layout listener that
 * counts the visible children of the content container and shows the empty view when there are
 * none.
 */
package cn.valsaro.device.dynamic.sub

import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import cn.valsaro.device.R
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.tools.util.DisplayUtils

import com.google.android.material.R as MaterialR
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.resources.TextAppearance

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.min

open class CollapsingToolbarActivity : CommonDynamicPageActivity() {


    /**
     * This is set in initView and stays null until then. While it is null, updateVisible has no
     * effect.
     */
    private var emptyView: View? = null

    fun getBottomContainer(): ViewGroup {
        return findViewById(R.id.bottomContainer)
    }

    override val rootHyperLinkView: ImageView? get() {
        return findViewById(R.id.ivRight)
    }

    override fun initView() {
        super.initView()
        emptyView = findViewById(R.id.empty_view)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_collapsing_toolbar_dynamic_page
    }

    override fun getImmersionTitleView(): View? {
        return findViewById(R.id.coordinatorLayout)
    }

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        val pageType = pageConfig.view?.get("type")?.asString
        // A missing type, or any type other than "pin_bottom", takes the parent's path unchanged.
        if (pageType != "pin_bottom") {
            super.onConfigLoad(deviceConfig, pageConfig)
        } else {
            val inflater = getViewInflater()
            val device = getDeviceTag(attachDevice)

            // The view is known to be non-null here, because its "type" field was just read as
            // "pin_bottom".
            val subViews = inflater.getSubViews(pageConfig.view!!)
            // Any count other than two falls back to the parent's path. For example, three
            // sub-views are laid out just as the parent would lay them out.
            if (subViews == null || subViews.size != 2) {
                super.onConfigLoad(deviceConfig, pageConfig)
            } else {
                // The bottom container is made visible only in the split case. Otherwise it keeps
                // its visibility from the layout.
                getBottomContainer().visibility = View.VISIBLE
                inflater.addViewOptimizeForColumn(deviceConfig, viewContainer, subViews[0], device)
                inflater.addViewOptimizeForColumn(deviceConfig, getBottomContainer(), subViews[1], device)
                // This runs only after both halves are added.
                onCacheViewInflate(inflater, deviceConfig, pageConfig, device)
            }
        }
        val collapsingToolbar = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
        val title = DynamicConfigManager.getInstance().getString(deviceConfig, pageConfig.title)
        // A blank title skips calculateToolbarHeight, and with it the only place the toolbar title
        // is set.
        if (!title.isBlank()) {
            calculateToolbarHeight(collapsingToolbar!!, title)
        }
        val pageSubTitle = findViewById<TextView>(R.id.pageSubTitle)
        val tips = DynamicConfigManager.getInstance().getString(deviceConfig, pageConfig.tips)
        // The subtitle is shown only for non-blank tips. Otherwise it keeps its visibility from
        // the layout.
        if (!tips.isBlank()) {
            pageSubTitle.visibility = View.VISIBLE
            pageSubTitle.text = tips
        }
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)
        // This runs on every layout pass of the container, so children hidden or shown later still
        // update the empty view.
        val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // The iterator reads childCount on each hasNext, so it walks the container's children
            // as they are at count time.
            val visibleCount = Sequence {
                object : Iterator<View> {

                    var index = 0

                    override fun hasNext(): Boolean {
                        return index < viewContainer.childCount
                    }

                    override fun next(): View {
                        return viewContainer.getChildAt(index ++)
                    }
                }
            }.count {
                it.visibility == View.VISIBLE
            }
            updateVisible(visibleCount)
        }
        viewContainer.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }
    /**
     * This override has an empty body, so this page appends nothing at this step.
     */
    override fun appendNbWindowInsetsParams() {
    }

    private fun updateVisible(viewCount: Int) {
        // For example, a count of 0 shows the empty view, and a count of 1 or more hides it.
        emptyView?.visibility = if (viewCount == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    /**
     * Estimates how many lines the expanded title takes by measuring it with the expanded text
     * size against the toolbar's current width. The line count is capped at 4. For each extra
     * line, the layout height grows by one measured text height.
     */
    private fun calculateToolbarHeight(toolbarLayout: CollapsingToolbarLayout, title: String) {
        val margin = toolbarLayout.expandedTitleMarginStart + toolbarLayout.expandedTitleMarginEnd
        // The usable width is the toolbar width minus both expanded title margins.
        val width = (toolbarLayout.width - margin).toDouble()

        // The size of the expanded title's text appearance, read as the layout reads it (this
        // Material version has no getter for it). A text size of 0 falls back to 24sp.
        val a = toolbarLayout.context.obtainStyledAttributes(
            null,
            MaterialR.styleable.CollapsingToolbarLayout,
            MaterialR.attr.collapsingToolbarLayoutStyle,
            MaterialR.style.Widget_Design_CollapsingToolbar
        )
        val appearance = a.getResourceId(
            MaterialR.styleable.CollapsingToolbarLayout_expandedTitleTextAppearance,
            MaterialR.style.TextAppearance_Design_CollapsingToolbar_Expanded
        )
        // The typed array is recycled only after the resource id is read from it.
        a.recycle()
        val textSize : Float = TextAppearance(toolbarLayout.context, appearance).textSize
        val textPaint = Paint().apply {
            this.textSize = if (textSize == 0F) {
                DisplayUtils.sp2px(24F).toFloat()
            } else {
                textSize
            }
        }
        val bounds = Rect()
        textPaint.getTextBounds(title, 0, title.length, bounds)

        // The measured width is divided by the usable width and rounded up. For example, 900px
        // over 400px gives 2.25, which becomes 3 lines.
        val lines = BigDecimal(bounds.width() / width).setScale(0, RoundingMode.CEILING).toInt()
        val textLines = min(4, lines)

        // A title of one line or less leaves maxLines and the height as they are.
        if (textLines > 1) {
            toolbarLayout.maxLines = textLines
            // For example, a height of 300 with 3 lines and text bounds 60px high gives 300 + 2 ×
            // 60 = 420.
            val toolbarHeight = toolbarLayout.height + (textLines - 1) * bounds.height()
            val layoutParams = toolbarLayout.layoutParams
            layoutParams.height = toolbarHeight
            toolbarLayout.layoutParams = layoutParams
        }

        toolbarLayout.title = title

        // The logged textLines is the uncapped count, so it can exceed maxLines.
        Log.d("King", "[calculateToolbar] textSize=$textSize, realWidth=$width, maxWidth=${bounds.width()}, " +
                "textLines=$lines, maxLines=${toolbarLayout.maxLines}, " +
                "lineHeight=${bounds.height()}, height=${toolbarLayout.height}")
    }
}
