/*
 * Base detail fragment that links scrolling to the title bar, the header background and a one-time
 * scale-in of content children. On each scroll it fades the title background in, moves
 * headerBgView up by the scroll offset and checks which content children have become visible.
 * initView registers two LiveEventBus observers with observeForever, and onDestroyView removes
 * them. Subclasses receive the head_bg map through applyHeadBgFromExtraMap. They can turn that map
 * into an asset path with loadHeadBgPathFromConfig and into a container color with
 * setMainContainerBgColor.
 */
package cn.valsaro.device.dynamic

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.DeviceCommonTitleBinding
import cn.valsaro.device.detail.DeviceTitleViewHolder
import cn.valsaro.device.dynamic.detail.DynamicDeviceDetailFragment
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.tools.util.DisplayUtils
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * 动态化设备详情页基类，包含滚动缩放、沉浸式、刷新等逻辑
 */
abstract class DynamicColumnDeviceDetailFragment<VB : ViewBinding>(deviceBean: DeviceBean) :
    DynamicDeviceDetailFragment<VB>(deviceBean) {

    /** 主页头部区域的背景，用于滑动时平移 */
    abstract val headerBgView: View
    /**
     * The reveal animation in initView runs only when this view's first child is a ViewGroup, and
     * it checks only that child's direct children.
     */
    abstract val scrollView: NestedScrollView
    abstract val refreshLayout: SmartRefreshLayout
    abstract val titleBinding: DeviceCommonTitleBinding

    /** 从远程配置加载的主页背景路径 */
    protected var headBgPathFromConfig: String? = null

    /** 从远程配置解析的 head_bg 映射表，供各 brand 使用 */
    protected var headBgMap: Map<String, String>? = null

    /** 标题栏透明度从 0 变到 1 所需的滚动距离，首次滚动时计算 */
    private var scrollChangeDistance = 0F

    /**
     * Reused Rect that is filled from the scroll view's hit rect while it is empty, then passed to
     * getLocalVisibleRect for each child.
     */
    private var _bounds = Rect()

    /**
     * Registered with observeForever, so it is not bound to the view lifecycle and must be removed
     * in onDestroyView.
     */
    private val detailHeadBgMapObservable = LiveEventBus.get<Map<String, String>>(EVENT_DETAIL_HEAD_BG_MAP)
    private val detailHeadBgMapObserver = Observer<Map<String, String>> { bgMap ->
        // 在 Fragment 的 lifecycleScope 中启动协程，不阻塞事件回调
        lifecycleScope.launch {
            try {
                // applyHeadBgFromExtraMap suspends, so it runs in a coroutine. Any Throwable it
                // throws is only logged, with the map's keys.
                applyHeadBgFromExtraMap(bgMap)
            } catch (e: Throwable) {
                Log.e("DetailFragment", "applyHeadBgFromExtraMap failed, bgMap=${bgMap.keys}", e)
            }
        }
    }

    private val segwayBgObservable = LiveEventBus.get<Int>("event_segway_bg_update")
    /**
     * The Int payload is forwarded unchanged as a visibility value.
     */
    private val segwayBgUpdate = Observer<Int> { isVisibility ->
        /** 底部背景控制*/
        setHeadBgBottomVisibility(isVisibility)
    }

    /**
     * 收到 head_bg 映射表时调用，由子类重写以应用头部背景，默认不处理。
     */
    open suspend fun applyHeadBgFromExtraMap(bgMap: Map<String, String>) {}

    /**
     * 底部背景控制,默认不需要控制
     */
    open fun setHeadBgBottomVisibility(visibility: Int) {}

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun immersionBarEnabled(): Boolean = true
    override fun initImmersionBar() {
        initMainImmersionBar()
    }

    /**
     * The status bar font and navigation icons are dark exactly when the activity is not in dark
     * mode.
     */
    override fun appendMainImmersionBarParams(immersionBar: ImmersionBar?) {
        immersionBar?.titleBar(R.id.title)
        immersionBar?.statusBarDarkFont(!requireActivity().isDarkMode(), 0.2f)
        immersionBar?.navigationBarDarkIcon(!requireActivity().isDarkMode(), 0.2f)
    }

    override fun getImmersionTitleView(): View {
        return titleBinding.root
    }

    override fun initView() {
        // Starts the refresh header animation before the base initView runs.
        refreshLayout.autoRefreshAnimationOnly()
        super.initView()

        val title = titleBinding.root
        val titleHolder = DeviceTitleViewHolder(titleBinding)
        titleHolder.setDevice(deviceBean)

        // mutate() gives this view its own drawable state, so setting alpha 0 does not change
        // other views sharing the same background. The title starts fully transparent.
        title.background.mutate().run {
            alpha = 0
            title.background = this

        }

        scrollView.setOnScrollChangeListener { viewGroup, _, scrollY, _, _ ->
            onScrollChange(scrollY)
            // Computed once, on the first scroll, when the title has been laid out. For example, a
            // 150 px title at 3x density gives 150 + 600 = 750. A scrollY of 375 then gives ratio
            // 0.5, and any scrollY of 750 or more is clamped to 1.
            if (scrollChangeDistance == 0F) scrollChangeDistance = title.height + DisplayUtils.dp2px(200F)

            titleHolder.setRatio(min(scrollY.toFloat() / scrollChangeDistance, 1F))

            // Moves the header background up by exactly the scrolled distance, so it scrolls with
            // the content.
            headerBgView.translationY = scrollY.toFloat() * -1

            if (_bounds.isEmpty && viewGroup != null) {
                viewGroup.getHitRect(_bounds)
            }
            if ((viewGroup as? ViewGroup)?.getChildAt(0) is ViewGroup) {
                val group = (viewGroup as ViewGroup).getChildAt(0) as ViewGroup
                for (i in 0 until group.childCount) {
                    val child = group.getChildAt(i)
                    var newCheckVisibility = child.getLocalVisibleRect(_bounds)
                    val oldCheckVisibility = child.getTag(R.id.animated)
                    // Tag R.id.animated holds the child's last recorded visibility. It is written
                    // only as the first reading or as true, so each child animates at most once,
                    // and only if it was first recorded as not visible.
                    if (oldCheckVisibility == null) {
                        // 首次记录可见状态，不播放动画
                        child.setTag(R.id.animated, newCheckVisibility)
                    } else if (oldCheckVisibility.toString().toBoolean() == false && newCheckVisibility) {
                        newCheckVisibility = true
                        child.setTag(R.id.animated, newCheckVisibility)

                        // The child jumps to 80% scale and grows back to full size over 500 ms.
                        child.scaleX = 0.8f
                        child.scaleY = 0.8f
                        val scaleAnimator =
                            child.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500)
                        scaleAnimator.start()

                    }
                }
            }
        }
        // This fragment is passed as the refresh and load listener.
        refreshLayout.setOnMultiListener(this)
        // Paired with removeObserver in onDestroyView. Each initView call adds these observers
        // again.
        detailHeadBgMapObservable.observeForever(detailHeadBgMapObserver)
        segwayBgObservable.observeForever(segwayBgUpdate)

    }

    /**
     * 获取主页背景图资源，按深色模式区分
     */
    protected open val headBgImage: Int
        get() = if (context?.isDarkMode() ?: (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)) {
            // When the fragment has no context, dark mode is assumed only if the app default night
            // mode is MODE_NIGHT_YES.
            R.mipmap.common_detail_head_bg_dark
        } else {
            R.mipmap.common_detail_head_bg_light
        }


    /**
     * Receives every scroll position before the title ratio and header offset are updated.
     */
    open fun onScrollChange(scrollY: Int) {}

    override fun onFinishRefresh(success: Boolean) {
        super.onFinishRefresh(success)
        // Stops the refresh header with the same success flag after the base class has handled it.
        refreshLayout.finishRefresh(success)
    }

    /**
     * 从远程配置加载主页背景路径，配置未加载时返回 null 走兜底。
     *
     * [brandType] 用于根据 brand 从 mapping 中选择对应配置项：
     * - 1 → valsaro
     * - 2 → segway
     * - -1 → 不加载，返回 null
     * - 其他 → default
     * [imgHeight] 高度档位，用于拼接配置 key：`detail_<brand>_bg_<imgHeight>`，
     * 找不到时回退到 `detail_default_bg_<imgHeight>`
     */
    protected suspend fun loadHeadBgPathFromConfig(
        bgMap: Map<String, String>?,
        hasAnimResource: Boolean,
        brandType: Int,
        imgHeight: Int,
    ): String? {
        // 已有动画资源时跳过远程配置
        if (hasAnimResource) return null

        // Returns null for a null or empty map, and also when brandType is -1.
        if (bgMap.isNullOrEmpty()) return null

        val brandSuffix = when (brandType) {
            1 -> "valsaro"
            2 -> "segway"
            -1 -> return null
            else -> "default"
        }

        // For example, brandType 2 and imgHeight 3 look up "detail_segway_bg_3", then fall back to
        // "detail_default_bg_3". If neither key exists, it returns null.
        val configValue = bgMap["detail_${brandSuffix}_bg_${imgHeight}"]
            ?: bgMap["detail_default_bg_${imgHeight}"]
            ?: return null
        // Uses the vehicle type of DeviceManager's current device, not this fragment's deviceBean,
        // and returns null when there is none.
        val deviceBean = DeviceManager.getCurrentDeviceBean() ?: return null
        return DynamicConfigManager.getInstance().getAssetPath(deviceBean.vehicleType, configValue)
    }

    /**
     * 根据远程配置中 `${brand}_bg_color` / `${brand}_bg_color_dark` 设置主容器背景颜色。
     *
     * - brandType=1 读取 `valsaro_bg_color`（亮）/ `valsaro_bg_color_dark`（暗）
     * - brandType=2 读取 `segway_bg_color`（亮）/ `segway_bg_color_dark`（暗）
     *
     * 配置缺失或解析失败时不修改背景，保持原有逻辑。**不设置透明**。
     */
    protected fun setMainContainerBgColor(
        container: View,
        bgMap: Map<String, String>?,
        brandType: Int,
    ) {
        if (bgMap.isNullOrEmpty()) return
        // Only brands 1 and 2 change the color. Any other brandType leaves the background as it
        // is.
        val brandSuffix: String = when (brandType) {
            1 -> "valsaro"
            2 -> "segway"
            else -> return
        }
        val isDark = context?.isDarkMode() ?: (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        val colorKey = if (isDark) "${brandSuffix}_bg_color_dark" else "${brandSuffix}_bg_color"
        val raw = bgMap[colorKey]?.trim().orEmpty()
        // A missing or blank value, or one that fails to parse, leaves the existing background
        // unchanged.
        if (raw.isEmpty()) return

        val parsed: Int? = parseConfigColor(raw)
        if (parsed != null) {
            container.setBackgroundColor(parsed)
        }
    }

    /**
     * 解析远程配置中以 10 进制数字字符串方式下发的颜色值（如 "16316920" → 0xF8F9F8）。
     *
     * 远程参数为 10 进制，而 Android `Color.parseColor` 只接受 `#RRGGBB` / `#AARRGGBB` 格式，
     * 因此需要手动换算。
     *
     * 解析规则：
     * - 去除首尾空白后按 10 进制解析为 long
     * - 取低 32 位作为颜色值，若数值在 0 到 0xFFFFFF 之间（无 alpha 通道）则补 0xFF 不透明
     *
     * 解析失败返回 null。
     */
    private fun parseConfigColor(raw: String): Int? {
        val value = raw.trim().toLongOrNull(10) ?: return null
        val packed = value.toInt()
        // For example, 255 becomes 0xFF0000FF. Values above 0xFFFFFF, or negative ones, keep their
        // low 32 bits as given, so -1 becomes 0xFFFFFFFF.
        return if (value in 0..0xFFFFFFL) {
            // 数字小于 16777216，视为仅 RGB，补 0xFF 不透明
            packed or 0xFF000000.toInt()
        } else {
            packed
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Removal comes after super.onDestroyView. Without it, the forever observers would keep
        // calling into this fragment after its view is gone.
        detailHeadBgMapObservable.removeObserver(detailHeadBgMapObserver)
        segwayBgObservable.removeObserver(segwayBgUpdate)
    }


}
