/*
 * Shows a horizontally scrolling strip of image cards built from a TabConfigResponse, and reports
 * analytics for it. bind stores the child items, title and tab name in fields. The inner adapter
 * and the exposure report read those fields later. bind then posts either a refresh of the
 * existing adapter or the creation of a new one, and registers a one-shot layout listener that
 * sends one "show" event. A card's click goes through the adapter, which checks jumpMark and then
 * tracks a "click" event and routes to linkUrl. dispatchTouchEvent stops the parent from taking
 * over horizontal drags.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.TabConfigItem
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.databinding.ItemMomentSmallcardBinding
import cn.valsaro.tools.util.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class YYSmallCardWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
    defStyleAttr: Int = 0
) :
    RecyclerView(context, attributeSet, defStyleAttr) {

    private var inMomentsMain = false

    /**
     * X of the last ACTION_DOWN; the move branch measures drag distance from this point.
     */
    private var lastX: Float = 0f

    /**
     * Backing list for the adapter; bind replaces it as a whole, and the adapter and click block
     * read it by position.
     */
    private var adItems: List<TabConfigItem> = emptyList()

    /**
     * Returned as the view type of every item and stored as the inflated root's tag, so all cards
     * share one view type.
     */
    private var subType = 1

    private var headText: String? = null
    private var currentTab: String = ""

    companion object {

    }

    init {
        overScrollMode = OVER_SCROLL_NEVER
        // Horizontal and not reversed: cards scroll sideways, which is why the touch handling
        // compares only x.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
            }

            MotionEvent.ACTION_MOVE -> {
                // A clear horizontal drag keeps the parent from taking over the gesture
                if (Math.abs(ev.x - lastX) > 10) {
                    // lastX is set only on down, so distance is measured from the touch-down
                    // point. For example, down at 100 and move to 112 gives 12 > 10, so the
                    // gesture is locked to this list.
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    // Below the threshold the event is dispatched without changing the parent's
                    // interception, for example a move from x=100 to x=105.
                    return super.dispatchTouchEvent(ev)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Releasing the lock at the end of the gesture lets the parent intercept again for
                // the next one.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun bind(topicAdBean: TabConfigResponse, cTab: String) {
        topicAdBean.also {
            adItems = it.child ?: emptyList()
            headText = it.title
            currentTab = cTab
            // Posting defers the adapter work to the view's message queue, so the fields set above
            // are already in place when it runs. The first bind creates the adapter and later
            // binds only refresh it.
            post {
                if (adapter is GridAdapter) {
                    adapter?.notifyDataSetChanged()
                } else {
                    adapter = GridAdapter()
                }
            }
            // A new listener is added on every bind, and each one removes itself on its first
            // callback. Each bind therefore yields one exposure event on the next layout pass.
            viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    reportExposure()
                }
            })
        }
    }

    /**
     * Sends the "show" event with the current tab and the head title, using an empty string when
     * the title is null.
     */
    private fun reportExposure() {
        AnalyticsClient.track(
            "show", mapOf(
                "pg_id" to "mts",
                "tab_nm" to currentTab,
                "obj_id" to "小卡片",
                "cd_tit" to (headText ?: ""),
            )
        )
    }

    private inner class GridAdapter : RecyclerView.Adapter<Holder>() {

        override fun getItemViewType(position: Int): Int {
            return subType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                ItemMomentSmallcardBinding.inflate(LayoutInflater.from(context), parent, false)
                    .apply {
                        root.setTag(viewType)
                    })
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // The click block looks up adItems by the captured position when the tap happens, so
            // it uses whatever list is current at that moment.
            holder.bind(adItems[position], position, inMomentsMain) {
                // Items without jumpMark show a not-supported toast and stop before any tracking
                // or navigation.
                if (!adItems[position].jumpMark) {
                    ToastUtils.showToast(
                        context,
                        context.getString(R.string.app_version_not_supported)
                    )
                    return@bind
                }
                if (!adItems[position].linkUrl.isNullOrEmpty()) {
                    if (!adItems[position].linkUrl.isNullOrEmpty()) {
                        val title = adItems[position].title
                        // cd_ord carries the zero-based adapter position, so the first card
                        // reports 0.
                        AnalyticsClient.track(
                            "click",
                            mapOf(
                                "pg_id" to "mts",
                                "tab_nm" to currentTab,
                                "cd_nm" to (title ?: ""),
                                "obj_id" to "小卡片",
                                "cd_ord" to position
                            )
                        )
                        // linkUrl was checked as non-empty just above, which the non-null
                        // assertion relies on.
                        NBRouterManager.navigate(holder.itemView.context, adItems[position].linkUrl!!)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return adItems.size
        }
    }


    private class Holder(val binding: ItemMomentSmallcardBinding) :
        ViewHolder(binding.root) {
        init {
            // Stores the holder on its root view under root_view_reference_holder, so code that
            // has only the view can reach the holder.
            binding.root.setTag(cn.valsaro.moment.R.id.root_view_reference_holder, this)
        }

        fun bind(
            topicAdItem: TabConfigItem?,
            position: Int,
            isInMoments: Boolean = false,
            block: (View) -> Unit
        ) {
            // The title comes from the item. The image below picks darkUrl or lightUrl by the
            // context's dark mode and is center-cropped with 12 dp rounded corners.
            binding.tvTopicTitle.text = topicAdItem?.title
            // 设置图片
            binding.ivTopicIcon.let { imageView ->
                Glide.with(binding.ivTopicIcon)
                        .load(
                                if (imageView.context.isDarkMode())
                                    topicAdItem?.darkUrl
                                else
                                    topicAdItem?.lightUrl
                        )
                        .transform(
                                CenterCrop(),
                                RoundedCorners(DisplayUtils.dp2px(12f).toInt())
                        )
                        .into(binding.ivTopicIcon)
            }
            // The click listener is set again on each bind, so a recycled holder runs the block
            // from its latest bind.
            binding.root.setDebounceClickListener {
                block(it)
            }
        }
    }
}
