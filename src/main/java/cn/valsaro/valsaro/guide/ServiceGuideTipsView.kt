/*
 * Shows a step-by-step guide overlay. setGuideData stores the guide and the view model. updateTips
 * then picks the image set whose configured width-to-height ratio is nearest the window's, and
 * shows one image of it at a time. Taps on the next button or the image move to the next index
 * until the last image, where they finish the guide. Skip or finish sets the view GONE, drops the
 * data and clears it in MainViewModel. currentIndex and the cached image set feed the button
 * label, skip visibility, image loading and analytics, so each step sets the index before
 * refreshing them.
 */
package cn.valsaro.valsaro.guide

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.valsaro.R
import cn.valsaro.valsaro.mainshell.MainViewModel
import cn.valsaro.tools.util.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bytedance.applog.tracker.Tracker
import kotlin.math.abs

/**服务指引弹窗*/
class ServiceGuideTipsView (context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Size codes are compared against ImageDetail.imageSize in findClosestImageDetail to look up a
     * target width-to-height ratio.
     */
    companion object {
        // 图片尺寸类型
        private const val SIZE_1: Int = 1
        private const val SIZE_2: Int = 2
        private const val SIZE_3: Int = 3
        private const val SIZE_4: Int = 4
        private const val SIZE_5: Int = 5
    }

    private val tvSkip: TextView
    private val btnNext: TextView
    private val ivTipsbg: ImageView

    // 当前图片索引
    private var currentIndex = 0
    /**
     * Cached image set for the current data. It is null until the first updateTips after
     * setGuideData, and isLastStep reports false while it is null.
     */
    private var closestImageDetail: ImageDetail? = null
    private var tipsList: GuideTipsBean? = null
    private var mainViewModel: MainViewModel? = null

    init {
        // 将自定义的xml加载到本view中
        inflate(context, R.layout.layout_service_guide_tips_view, this)
        // 初始化view
        tvSkip = findViewById<TextView>(R.id.tvSkip)
        btnNext = findViewById<TextView>(R.id.btnNext)
        ivTipsbg = findViewById<ImageView>(R.id.ivTipsbg)

        // 设置基本事件监听器
        setupListeners()
    }

    private fun setupListeners() {
        // 设置下一步按钮的点击事件
        btnNext.setOnClickListener {
            Tracker.onClick(it)
            handleNextButtonClick()
        }

        // 设置跳过按钮的点击事件
        tvSkip.setOnClickListener {
            Tracker.onClick(it)
            handleSkipButtonClick()
        }

        // 添加图片点击监听
        ivTipsbg.setOnClickListener {
            Tracker.onClick(it)
            handleImageClick()
        }
    }

    /**
     * Analytics is sent before advancing, so rnk_id records the step being left; for example,
     * leaving index 0 sends rnk_id 1.
     */
    private fun handleNextButtonClick() {
        if (isLastStep()) {
            completeGuide()
        } else {
            trackEvent("下一步")
            updateTips(currentIndex + 1)
        }
    }

    private fun handleSkipButtonClick() {
        trackEvent("跳过指引")
        hideGuide()
    }

    private fun handleImageClick() {
        if (isLastStep()) {
            completeGuide()
        } else {
            trackEvent("下一步")
            updateTips(currentIndex + 1)
        }
    }

    // 判断是否为最后一步
    private fun isLastStep(): Boolean {
        val imageUrlList = closestImageDetail?.imageUrlList ?: return false
        return currentIndex == imageUrlList.size - 1
    }
    // 完成指引
    private fun completeGuide() {
        // Tracking has to come before hideGuide, because hideGuide nulls tipsList and the vehicle
        // names would then be sent as empty strings.
        trackEvent("完成")
        hideGuide()
    }
    // 隐藏指引
    private fun hideGuide() {
        // After this, updateTips returns early until setGuideData supplies new data.
        visibility = GONE
        tipsList = null
        mainViewModel?.clearGuideData()
    }

    private fun trackEvent(buttonName: String) {
        val modelName = tipsList?.segmentInfo?.modelName ?: ""
        val seriesName = tipsList?.segmentInfo?.seriesName ?: ""
        val categoryName = tipsList?.segmentInfo?.categoryName ?: ""
        val params: MutableMap<String, Any> = mutableMapOf(
            Pair("veh_mod_nm", modelName),
            Pair("veh_ser_nm", seriesName),
            Pair("veh_cat_nm", categoryName),
            Pair("rnk_id", currentIndex + 1),
        )
        AnalyticsClient.trackDialogButtonClick(
            "svc", "", "服务指引",
            buttonName, params
        )
    }

    // 设置数据
    fun setGuideData(guideTipsBean: GuideTipsBean, viewModel: MainViewModel) {
        // Clearing the cache makes the next updateTips pick an image set for this new data.
        // Nothing is shown until updateTips is called.
        tipsList = guideTipsBean
        closestImageDetail = null
        mainViewModel = viewModel
    }
    // 更新提示内容
    fun updateTips(index: Int) {
        val data = tipsList ?: return
        val imageDetails = data.imageDetails
        // The image set is picked on the first call after setGuideData and kept until new data is
        // set. The index wraps modulo the URL count, so with 3 URLs, index 3 shows image 0.
        if (imageDetails.isNullOrEmpty()) return

        // 找到最接近的图片详情
        closestImageDetail = closestImageDetail ?: findClosestImageDetail()

        // 更新当前索引并显示
        closestImageDetail?.let { detail ->
            detail.imageUrlList?.takeIf { it.isNotEmpty() }?.let { urls ->
                currentIndex = index % urls.size
                // 更新下一步按钮状态
                updateButtonState()
                // 加载图片
                loadImage()
                // Every step shown, including the first, reports a dialog show with its 1-based
                // position.
                trackDialogShow()
            }
        }
    }
    // 找到最接近的图片详情
    private fun findClosestImageDetail(): ImageDetail? {
        val width = DisplayUtils.getWindowWidth(context)
        val height = DisplayUtils.getWindowHeight(context)

        // 计算屏幕比例
        val displayRatio = width.toDouble() / height

        // 计算配置的比例表
        val ratios = listOf(
            Pair(SIZE_1, 0.4618226600985222),
            Pair(SIZE_2, 0.4613733905579399),
            Pair(SIZE_3, 0.46153846153846156),
            Pair(SIZE_4, 0.7502679528403001),
            Pair(SIZE_5, 0.37513397642015006)
        )

        // 找到最接近的图片详情
        return tipsList?.imageDetails?.filter { !it.imageUrlList.isNullOrEmpty() }?.minByOrNull {
            // Sizes with no ratio entry score Double.MAX_VALUE, so any listed size beats them. For
            // a 1080x2340 window the display ratio is about 0.4615, which is nearest the SIZE_3
            // entry.
            val ratio = ratios.find { ratio -> ratio.first == it.imageSize }?.second ?: Double.MAX_VALUE
            abs(ratio - displayRatio)
        }
    }
    // 更新按钮状态
    private fun updateButtonState() {
        // Called only from updateTips after the URL list was found non-empty, so the non-null
        // assertions hold there. With 3 URLs at index 1, the label ends in "(2/3)".
        val size = closestImageDetail!!.imageUrlList!!.size
        btnNext.text = if (isLastStep()) {
            context.getString(R.string.service_complete) + "(${currentIndex + 1}/$size)"
        } else {
            context.getString(R.string.next_step) + "(${currentIndex + 1}/$size)"
        }
        tvSkip.visibility = if (isLastStep()) {
            View.GONE
        } else {
            // On steps before the last, skip is shown only when allowSkip is exactly "1".
            if (tipsList?.allowSkip == "1") View.VISIBLE else View.GONE
        }
    }
    // 加载图片
    private fun loadImage() {
        val s = closestImageDetail!!.imageUrlList!![currentIndex]
        // Any exception thrown while building or starting the request is caught and discarded.
        runCatching {
            Glide.with(context)
                .load(s)
                .placeholder(R.drawable.post_image_placeholder_dark)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // On failure the skip button is forced visible, even if allowSkip had
                        // hidden it, so the user can still leave the guide.
                        ToastUtils.showToast(
                            context, context.getString(R.string.service_image_load_failed),
                            false
                        )
                        tvSkip.visibility = VISIBLE
                        // Returning false lets Glide continue its usual failure handling for the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Returning false lets Glide still place the drawable into ivTipsbg with
                        // the cross-fade transition.
                        ivTipsbg.scaleType = ImageView.ScaleType.FIT_XY
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivTipsbg)
        }
    }
    private fun trackDialogShow() {
        val modelName = tipsList?.segmentInfo?.modelName ?: ""
        val seriesName = tipsList?.segmentInfo?.seriesName ?: ""
        val categoryName = tipsList?.segmentInfo?.categoryName ?: ""
        val params: MutableMap<String, Any> = mutableMapOf(
            Pair("veh_mod_nm", modelName),
            Pair("veh_ser_nm", seriesName),
            Pair("veh_cat_nm", categoryName),
            Pair("rnk_id", currentIndex + 1),
        )
        AnalyticsClient.trackDialogShow(
            "svc", "", "服务指引", params
        )
    }
}
