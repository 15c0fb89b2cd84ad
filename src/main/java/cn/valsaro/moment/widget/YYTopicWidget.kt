/*
 * Shows a vertical list of topic entries built from a TabConfigResponse, with optional colored
 * rank numbers. bind copies the child items, title, tab and layout into fields, then posts the
 * creation of a fresh GridAdapter that reads those fields when it binds rows. A row click goes
 * through the adapter. Items with a linkUrl are tracked and routed by URL; otherwise, items with a
 * title and labelId open TopicDetailActivity. Items without jumpMark only show a toast.
 * dispatchTouchEvent lets only down and up events reach the list.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.ETopicType
import cn.valsaro.moment.data.bean.PostTopic
import cn.valsaro.moment.data.bean.TabConfigItem
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.databinding.ItemMomentYytopicBinding
import cn.valsaro.moment.detail.TopicDetailActivity
import cn.valsaro.tools.util.EmptyUtils

class YYTopicWidget @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyleAttr: Int = 0
) :
        RecyclerView(context, attributeSet, defStyleAttr) {

    private var inMomentsMain = false

    private var adItems: List<TabConfigItem> = emptyList()

    /**
     * Set from the response's layout in bind and returned as the view type for every row.
     */
    private var subType = 1

    private var headText: String? = null
    private var currentTab: String = ""

    companion object {

    }

    init {
        overScrollMode = OVER_SCROLL_NEVER
        // LinearLayoutManager's default orientation is vertical, so rows stack top to bottom.
        layoutManager = LinearLayoutManager(getContext())
    }

    // Only down and up events are handled by the list; all others are refused
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {

            }

            MotionEvent.ACTION_UP -> {
            }

            else -> return false
        }
        // Returning false for moves and cancels means the list never scrolls by touch. Down and up
        // still go through normal dispatch, so a row tap can complete.
        return super.dispatchTouchEvent(ev)
    }


    fun bind(topicAdBean: TabConfigResponse, isInMoments: Boolean = false, cTab: String) {
        topicAdBean.also {
            adItems = it.child ?: emptyList()
            headText = it.title
            currentTab = cTab
            // With an empty list, the current adapter, if any, is refreshed to show no rows. The
            // early return leaves inMomentsMain and subType at their previous values.
            if (EmptyUtils.isNullOrEmpty(adItems)) {
                adapter?.notifyDataSetChanged()
                return
            }
            inMomentsMain = isInMoments
            // layout must be non-null here, or the assertion throws.
            subType = it.layout!!
            // A new adapter is posted on every non-empty bind, so the list rebuilds from scratch
            // with fresh view holders.
            post {
                adapter = GridAdapter()
            }
        }
    }

    private inner class GridAdapter : Adapter<Holder>() {

        override fun getItemViewType(position: Int): Int {
            return subType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                    ItemMomentYytopicBinding.inflate(LayoutInflater.from(context), parent, false)
                            .apply {
                                root.setTag(viewType)
                            })
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // The click block looks up adItems by the captured position when the tap happens.
            holder.bind(adItems[position], position, inMomentsMain) {
                if (!adItems[position].jumpMark) {
                    ToastUtils.showToast(context, context.getString(R.string.app_version_not_supported))
                    return@bind
                }
                // Items with a link go to the router; only items without a link fall through to
                // the topic detail path.
                if (!adItems[position].linkUrl.isNullOrEmpty()) {
                    if (!adItems[position].linkUrl.isNullOrEmpty()) {
                        val title = adItems[position].title
                        AnalyticsClient.track(
                            "circle_link_click", mapOf(
                                "link_tab" to currentTab,
                                "link_heading" to (headText ?: ""),
                                "link_content" to (title ?: ""),
                                "link_type" to 5
                            )
                        )
                        NBRouterManager.navigate(holder.itemView.context, adItems[position].linkUrl!!)
                    }
                } else {
                    if (!adItems[position].jumpMark) {
                        ToastUtils.showToast(
                            context,
                            context.getString(R.string.app_version_not_supported)
                        )
                        return@bind
                    }

                    val title = adItems[position].title
                    // title and labelId must both be non-empty; otherwise the click does nothing.
                    if (!title.isNullOrEmpty() && !adItems[position].labelId.isNullOrEmpty()) {
                        AnalyticsClient.track(
                            "circle_link_click", mapOf(
                                "link_tab" to currentTab,
                                "link_heading" to (headText ?: ""),
                                "link_content" to title,
                                "link_type" to 5
                            )
                        )
                        // Opens the topic detail screen with ETopicType.OTHER, the item's title
                        // and its labelId.
                        TopicDetailActivity.open(context, PostTopic(ETopicType.OTHER, title, adItems[position].labelId!!))
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return adItems.size
        }


    }

    private class Holder(val binding: ItemMomentYytopicBinding) : ViewHolder(binding.root) {
        init {
            binding.root.setTag(cn.valsaro.moment.R.id.root_view_reference_holder, this)
        }

        fun bind(
                topicAdItem: TabConfigItem?,
                position: Int,
                isInMoments: Boolean = false,
                block: (View) -> Unit
        ) {
            binding.tvTopicTitle.text = topicAdItem?.title
            // Positions 0, 1 and 2 each get their own rank color, and every later row shares
            // moment_tab_select_color.
            val seqColor = when (position) {
                0 -> {
                    R.color.s_first_red
                }
                1 -> {
                    R.color.s_second_color

                }
                2 -> {
                    R.color.s_third_color
                }
                else -> {
                    R.color.moment_tab_select_color
                }
            }
            // Rank text is one-based: position 0 shows "1" and position 3 shows "4".
            val seqText = (position + 1).toString()
            binding.sequence.also {
                // The rank appears only when isInMoments is true; otherwise it is GONE and takes
                // no space.
                it.visibility = if (isInMoments) VISIBLE else GONE
                it.text = seqText
                it.setTextColor(ContextCompat.getColor(it.context, seqColor))
            }
            // The click listener is set again on each bind, so a recycled holder runs the block
            // from its latest bind.
            binding.root.setDebounceClickListener {
                block(it)
            }
        }
    }
}
