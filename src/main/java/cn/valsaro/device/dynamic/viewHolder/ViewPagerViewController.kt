/*
 * Shows dynamically added child views as pages of a ViewPager2 with a linked tab strip. Instead of
 * placing a child in a layout, addView appends it to the adapter's list, refreshes the adapter and
 * re-measures the pages so the pager can grow to fit the tallest one. When a page is selected,
 * every page whose view holder is a ViewPageItem is told whether it is the selected one. The
 * adapter wraps each page in its own FrameLayout and moves the page view into that container when
 * it is bound.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutWidgetViewpagerBinding
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder

import com.google.android.material.tabs.TabLayoutMediator

class ViewPagerViewController(
    parent: ViewGroup,
    config: ViewGroupConfig<InfoViewConfig>,
    attachDeviceServerId: Int,
    deviceTag: String,
    val viewPager: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_widget_viewpager, parent, false)
) :
    DynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(parent.context, viewPager, config, attachDeviceServerId, deviceTag) {

    private val adapter = MyAdapter()

    private val binding = LayoutWidgetViewpagerBinding.bind(viewPager)
    init {
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Each page gets select = true only when its list index equals the new position, so
            // the previously selected page is told it is no longer selected.
            override fun onPageSelected(position: Int) {
                adapter.views.forEachIndexed { index, view ->
                    val viewHolder = view.getViewHolder()
                    if (viewHolder is ViewPageItem) {
                        viewHolder.onPageSelectStateChange(select = index == position)
                    }
                }
            }
        })

        // Pages up to 10 positions away from the current one stay created, so their views stay in
        // containers instead of being rebound on each swipe.
        binding.viewPager.offscreenPageLimit = 10

        // The tab callback is empty, so tabs get no text; the mediator only keeps the tab count
        // and the selected tab in step with the pager.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->

        }.attach()
    }


    /**
     * 测量所有页面, 最高页面比第一页高时, 把viewpager的高度设为该最大高度
     * */
    private fun adjustViewPagerHeight() {
        // With zero or one page there is nothing to compare, so the pager keeps its layout height.
        if (adapter.views.size <= 1) {
            return
        }
        var maxHeight = 0
        var first:Int = 0
        // Each page is measured with at most the root view's width and an unbounded height to get
        // its natural height; for heights 120, 300 and 200, first is 120 and maxHeight is 300.
        adapter.views.forEachIndexed { index, view ->
            view.measure(
                View.MeasureSpec.makeMeasureSpec(
                    viewPager.width,
                    View.MeasureSpec.AT_MOST
                ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val height = view.measuredHeight
            if (index == 0){
                first = height
            }
            if (height > maxHeight) {
                maxHeight = height
            }
        }
        // The height only changes when some page is taller than the first; in the example it
        // becomes 300, and if the first page is tallest nothing changes.
        if (maxHeight > first){
            val lp = binding.viewPager.layoutParams
            lp.height = maxHeight

            binding.viewPager.layoutParams = lp
            binding.viewPager.requestLayout()
        }
    }


    /**
     * Children are kept as pager pages rather than laid out directly; a null child is ignored, and
     * every add refreshes the whole adapter and measures all pages again.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child == null) {
            return
        }
        adapter.views.add(child)
        adapter.notifyDataSetChanged()
        adjustViewPagerHeight()
    }

    private class MyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * List order is page order: position n in the pager shows views[n].
         */
        val views: ArrayList<View> = ArrayList()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The container fills the pager in both directions because ViewPager2 requires its
            // pages to be MATCH_PARENT.
            val container = FrameLayout(parent.context)
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : RecyclerView.ViewHolder(container) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val container = holder.itemView
            // A rebound container drops its old child before taking this page's view, so it never
            // holds a second child.
            val view = views[position]
            // The view is first removed from any earlier parent because a View can have only one
            // parent, and addView would throw otherwise; a view already in this container is left
            // alone.
            if (container is ViewGroup && view.parent !== container) {
                container.removeAllViews()
                (view.parent as? ViewGroup)?.removeView(view)
                container.addView(view)
            }
        }

        override fun getItemCount(): Int {
            return views.size
        }
    }

}
