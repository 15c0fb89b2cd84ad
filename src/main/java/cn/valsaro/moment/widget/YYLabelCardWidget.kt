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
import cn.valsaro.moment.databinding.ItemMomentLabelcardBinding
import cn.valsaro.tools.util.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Horizontal strip of topic label cards, one per child item of the bound tab config: each card
 * shows the topic picture, its title and the nickname and avatar of its author.
 */
class YYLabelCardWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
    defStyleAttr: Int = 0
) : RecyclerView(context, attributeSet, defStyleAttr) {

    private var lastX: Float = 0f

    private var adItems: List<TabConfigItem> = emptyList()

    private var headText: String? = null
    private var currentTab: String = ""

    init {
        overScrollMode = OVER_SCROLL_NEVER
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> lastX = ev.x
            MotionEvent.ACTION_MOVE -> {
                // A clear horizontal drag keeps the parent from taking over the gesture.
                if (Math.abs(ev.x - lastX) > 10) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * A null child list gives zero cards. Each bind adds one exposure report after the next layout.
     */
    fun bind(labelCardBean: TabConfigResponse, cTab: String) {
        val items = labelCardBean.child ?: emptyList()
        headText = labelCardBean.title
        currentTab = cTab
        post {
            adItems = items
            if (adapter is LabelAdapter) {
                adapter?.notifyDataSetChanged()
            } else {
                adapter = LabelAdapter()
            }
        }
        viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
                AnalyticsClient.track(
                    "show", mapOf(
                        "pg_id" to "mts",
                        "tab_nm" to currentTab,
                        "obj_id" to "话题卡片",
                        "cd_tit" to (headText ?: ""),
                    )
                )
            }
        })
    }

    private inner class LabelAdapter : RecyclerView.Adapter<Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(ItemMomentLabelcardBinding.inflate(LayoutInflater.from(context), parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = adItems[position]
            holder.bind(item) {
                // A card without jumpMark only shows the unsupported-version toast.
                if (!item.jumpMark) {
                    ToastUtils.showToast(context, context.getString(R.string.app_version_not_supported))
                    return@bind
                }
                val link = item.linkUrl
                if (!link.isNullOrEmpty()) {
                    AnalyticsClient.track(
                        "click",
                        mapOf(
                            "pg_id" to "mts",
                            "tab_nm" to currentTab,
                            "cd_nm" to (item.title ?: ""),
                            "obj_id" to "话题卡片",
                            "cd_ord" to position
                        )
                    )
                    NBRouterManager.navigate(holder.itemView.context, link)
                }
            }
        }

        override fun getItemCount(): Int = adItems.size
    }

    private class Holder(val binding: ItemMomentLabelcardBinding) : ViewHolder(binding.root) {
        init {
            binding.root.setTag(R.id.root_view_reference_holder, this)
        }

        fun bind(item: TabConfigItem, block: (View) -> Unit) {
            binding.tvTitle.text = item.title
            binding.tvNickname.text = item.nickname
            Glide.with(binding.ivTopicIcon)
                .load(if (binding.ivTopicIcon.context.isDarkMode()) item.darkUrl else item.lightUrl)
                .transform(CenterCrop(), RoundedCorners(DisplayUtils.dp2px(12f).toInt()))
                .into(binding.ivTopicIcon)
            Glide.with(binding.ivIcon)
                .load(item.avatar)
                .transform(CircleCrop())
                .into(binding.ivIcon)
            binding.root.setDebounceClickListener {
                block(it)
            }
        }
    }
}
