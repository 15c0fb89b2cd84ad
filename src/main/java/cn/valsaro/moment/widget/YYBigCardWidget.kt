/*
 * Shows a horizontally scrolling row of big cards built from a TabConfigResponse. bind stores the
 * title and tab, then posts a run that swaps in the new child list and either refreshes or creates
 * the adapter; a one-shot layout listener reports one exposure event. Each card loads its icon and
 * a blurred backdrop from the same dark or light image, and a click on a card either shows a toast
 * or tracks a click event and navigates to its link. Touch dispatch claims sideways drags from the
 * parent.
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
import cn.valsaro.moment.databinding.ItemMomentBigcardBinding
import cn.valsaro.moment.myspace.widget.NbBlurTransformation
import cn.valsaro.tools.util.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.CropTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlin.math.abs

class YYBigCardWidget @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0
) : RecyclerView(context, attributeSet, defStyleAttr) {

    companion object

    private var inMomentsMain: Boolean = false
    private var headText:String? = null
    private var lastX = 0f
    private var adItems: List<TabConfigItem> = emptyList()
    /**
     * Returned as the view type of every item and stored as the item root's plain tag.
     */
    private var subType = 1
    private var currentTab:String? = ""

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    // Keep horizontal drags from being intercepted by the parent
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        when(action){
            MotionEvent.ACTION_DOWN->{
                // The drag is measured from this down point, not from the previous move.
                lastX = event!!.x
            }
            MotionEvent.ACTION_MOVE->{
                // The distance is the total since ACTION_DOWN, so moving from x=100 to 112 gives
                // 12 > 10 and the parent stops intercepting; from 100 to 105 it does not. Vertical
                // movement is not checked, and once set the flag stays until up or cancel.
                if (abs(event!!.x - lastX) > 10) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL->{
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Always passed on, so the RecyclerView still scrolls by itself.
        return super.dispatchTouchEvent(event)
    }

    fun bind(topicAdBean: TabConfigResponse, cTab: String) {
        headText = topicAdBean.title
        currentTab = cTab
        // The adapter is created on the first bind and reused on later binds, which only refresh
        // from the new adItems. adItems is replaced in the same posted run as the refresh, so
        // until then the shown cards keep the items they were bound with.
        post {
            // A null child list gives zero cards.
            adItems = topicAdBean.child ?: emptyList()
            if (adapter is GridAdapter) {
                adapter?.notifyDataSetChanged()
            } else {
                // The three shared transformations are handed to the adapter, so every holder
                // reuses the same instances.
                adapter = GridAdapter(blurTransformation, cropTransformation, roundedCornersTransformation)
            }
        }
        // 监听布局完成后触发曝光
        viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so each bind call reports at most once, at
                // its next global layout.
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
                reportExposure()
            }
        })
    }
    private fun reportExposure() {
        AnalyticsClient.track(
            "show", mapOf(
                "pg_id" to "mts",
                "tab_nm" to (currentTab ?: ""),
                "obj_id" to "大卡片",
                "cd_tit" to (headText ?: "")
            )
        )
    }
    private val blurTransformation = NbBlurTransformation(25, 4)
    /**
     * Keeps a 40 dp tall strip taken from the bottom of the image.
     */
    private val cropTransformation = CropTransformation(0, DisplayUtils.dp2px(40), CropTransformation.CropType.BOTTOM)
    private val roundedCornersTransformation: RoundedCornersTransformation = RoundedCornersTransformation(
        DisplayUtils.dp2px(12), 0, RoundedCornersTransformation.CornerType.BOTTOM)

    private inner class GridAdapter(
        private val blurTransformation: NbBlurTransformation,
        private val cropTransformation: CropTransformation,
        private val roundedCornersTransformation: RoundedCornersTransformation
    ) :
        RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemMomentBigcardBinding.inflate(
                LayoutInflater.from(this@YYBigCardWidget.context), parent, false
            )
            // The view type is only stored here; no shown code reads it back.
            binding.root.setTag(viewType)
            return Holder(
                binding,
                blurTransformation,
                cropTransformation,
                roundedCornersTransformation
            )
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // The click block reads adItems again when tapped, at the position captured at bind.
            holder.bind(adItems[position],position, inMomentsMain){
                // With jumpMark false the user sees the unsupported-version toast. With jumpMark
                // true but a null or empty linkUrl, nothing happens and no click is tracked.
                if (!adItems[position].jumpMark) {
                    ToastUtils.showToast(
                        context,
                        context.getString(R.string.app_version_not_supported)
                    )
                } else {
                    if (!adItems[position].linkUrl.isNullOrEmpty()){
                        adItems[position].linkUrl?.let {
                            // The click is tracked before navigating, with the card's position as
                            // cd_ord.
                            AnalyticsClient.track("click", mapOf(
                                "pg_id" to "mts",
                                "tab_nm" to (currentTab ?: ""),
                                "cd_nm" to (adItems[position].title ?: ""),
                                "obj_id" to "大卡片",
                                "cd_ord" to position
                            ))
                            NBRouterManager.navigate(holder.itemView.context, it)
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return adItems.size
        }

        override fun getItemViewType(position: Int): Int {
            return subType
        }
    }

    private class Holder(
        val binding: ItemMomentBigcardBinding,
        private val blurTransformation: NbBlurTransformation,
        private val cropTransformation: CropTransformation,
        private val roundedCornersTransformation: RoundedCornersTransformation
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Puts the holder on its root under a dedicated id, so code holding only the view can
            // get the holder back.
            binding.root.setTag(R.id.root_view_reference_holder,this)
        }
        fun bind(topicAdItem: TabConfigItem?, position: Int, inMoments: Boolean = false, block:(View)->Unit) {
            binding.tvTopicTitle.text = topicAdItem?.title
            // 图标
            Glide.with(binding.ivTopicIcon).load(if (binding.ivTopicIcon.context.isDarkMode()){
                topicAdItem?.darkUrl
            }else {
                topicAdItem?.lightUrl
            }).transform(
                CenterCrop(),
                RoundedCorners(DisplayUtils.dp2px(12f).toInt())
            ).into(binding.ivTopicIcon)
            // Glide applies these in order: keep the bottom 40 dp strip, blur it, center-crop it
            // to the view, then round the bottom corners.
            val optionBlur = RequestOptions()
                .transform(cropTransformation,blurTransformation,CenterCrop(), roundedCornersTransformation)
            Glide.with(binding.ivBlurBg).load(if (binding.ivBlurBg.context.isDarkMode()){
                topicAdItem?.darkUrl
            }else {
                topicAdItem?.lightUrl
            }).apply(optionBlur)
                .placeholder(R.drawable.moment_bootom_gradient).into(binding.ivBlurBg)

            // Each bind replaces the previous listener, so a recycled card always calls the block
            // of its latest bind.
            binding.root.setDebounceClickListener {
                block.invoke(binding.root)
            }
        }
    }


}
