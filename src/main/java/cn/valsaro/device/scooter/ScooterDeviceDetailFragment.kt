/*
 * Shows the scooter device detail page on top of the dynamic-column detail fragment, using a
 * separate layout on fold tablets and managing the header background image. The header image comes
 * from one of three sources, in priority order: a peripheral animation resource, a configured
 * image file, and then a brand-specific mipmap. Once an animation image is shown, hasAnimResource
 * blocks all later brand and config updates. The brand type comes from the view model's LiveData,
 * and the config map comes from applyHeadBgFromExtraMap; both go through
 * tryLoadHeadBgFromConfigAsync. Unexpected Bluetooth disconnects trigger a limited automatic
 * reconnect.
 */
package cn.valsaro.device.scooter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.DeviceCommonTitleBinding
import cn.valsaro.device.databinding.FragmentScooterDetailBinding
import cn.valsaro.device.dynamic.DynamicColumnDeviceDetailFragment
import cn.valsaro.device.dynamic.DynamicPageViewModel
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.detail.AnimType
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.FoldType
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valsaro.lib.imageloder.ImageLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScooterDeviceDetailFragment(deviceBean: DeviceBean) :
    DynamicColumnDeviceDetailFragment<FragmentScooterDetailBinding>(deviceBean) {

    /** 是否已有周边动画资源（用于决定是否需要根据品牌更改背景） */
    private var hasAnimResource = false

    /** 自动重连重试次数 */
    private var reconnectAttempts = 0
    /**
     * reconnectAttempts is never reset in this class, so each fragment instance reconnects
     * automatically at most once.
     */
    private val maxReconnectAttempts = 1

    /** 当前品牌信息 */
    private var currentBrandType: Int = -1

    /** 头部背景高度 */
    private val headBgHeight = 385


    override val viewContainer: ViewGroup get() = binding.widgetContainer

    override fun getContentViewId(): Int {
        // With no context, foldType is not called, the comparison is false, and the normal layout
        // is used.
        return if (context?.let { DisplayUtils.foldType(it) } == FoldType.FOLD_TABLET) {
            R.layout.fragment_scooter_detail_fold
        } else {
            R.layout.fragment_scooter_detail
        }
    }

    override val scrollView: NestedScrollView get() = binding.scrollView

    override val refreshLayout: SmartRefreshLayout get() = binding.refreshLayout

    override val titleBinding: DeviceCommonTitleBinding get() = binding.title

    override val headerBgView: View get() = binding.headerBg

    override fun initView() {
        super.initView()
        // Sets a theme-based default image until the brand, config or animation image replaces it.
        binding.vHeadBg.setImageResource(headBgImage)
    }

    override fun createViewModel(
        deviceBean: DeviceBean,
        configName: String
    ): DynamicPageViewModel {
        // The custom factory passes the activity, fragment, bean and config name into the view
        // model; the factory runs only when the provider holds no instance yet for this owner.
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                val viewModel = ScooterDetailViewModel(
                    activity!!,
                    this@ScooterDeviceDetailFragment,
                    deviceBean,
                    configName
                )
                return viewModel as T
            }

        })[ScooterDetailViewModel::class.java]

        viewModel.brandType.observe(this) {
            // Stored so that a later applyHeadBgFromExtraMap call can reload the image with the
            // latest brand.
            currentBrandType = it
            tryLoadHeadBgFromConfigAsync(brandType = it)
        }
        return viewModel
    }

    override val headBgImage: Int get() {
        // Without a context, the app-wide night mode setting decides; follow-system or unspecified
        // modes count as light.
        val darkMode: Boolean = context?.let {
            it.isDarkMode()
        } ?: (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        return if (darkMode) {
            R.mipmap.motor_detail_head_bg_dark
        } else {
            R.mipmap.motor_detail_head_bg_light
        }
    }

    /**
     * 头部背景图加载
     * 优先读取后台配置，其次根据品牌设置不同的背景图
     */
    private fun updateHeadBgImageBrand(brandType: Int): Unit {
        brandType.takeIf { it != -1 } ?: return
        // An animation image already shown takes priority over both config and brand images.
        if (hasAnimResource) return

        // The config image is used only when its path is non-empty and the file exists; the return
        // then skips the brand mipmap.
        headBgPathFromConfig?.takeIf { it.isNotEmpty() && FileUtils.isFileExist(it) }
            ?.let { _ ->
                headBgPathFromConfig?.let {
                    ImageLoader.with(this)
                        .asBitmap()
                        .load(it)
                        .into(
                            binding.vHeadBg
                        )
                    return
                }
            }

        // Unknown brands give null, which leaves the current image unchanged.
        getHeadBrandBgImage(brandType)?.let { banner ->
            binding.vHeadBg.setImageResource(banner)
        }
    }

    /**
     * 从模块配置加载头部背景
     */
    override suspend fun applyHeadBgFromExtraMap(bgMap: Map<String, String>) {
        // The map is stored first so that the reload below reads the new entries.
        this.headBgMap = bgMap
        tryLoadHeadBgFromConfigAsync(currentBrandType)
    }

    /**
     * 异步读取后台配置的头部背景
     */
    private fun tryLoadHeadBgFromConfigAsync(brandType: Int): Unit {
        if (hasAnimResource || brandType == -1) return

        // The view lifecycle scope cancels the load when the view is destroyed, and
        // viewLifecycleOwner throws if no view exists yet.
        viewLifecycleOwner.lifecycleScope.launch {
            headBgPathFromConfig =
                loadHeadBgPathFromConfig(
                    headBgMap,
                    hasAnimResource,
                    brandType,
                    headBgHeight
                )

            // hasAnimResource is checked again inside, because an animation image may arrive while
            // the config load is suspended.
            updateHeadBgImageBrand(brandType)
            setMainContainerBgColor(binding.vMainContainer, headBgMap, brandType)

            // Brand 2 is the brand that getHeadBrandBgImage maps to the segway images.
            if (brandType == 2) {
                // 通过事件总线通知 Segway 背景更新
                LiveEventBus.get<Int>("event_segway_bg_update").post(View.GONE)
            }
        }
    }


    /**
     * 按品牌获取头部背景图
     */
    private fun getHeadBrandBgImage(brandType: Int): Int? {
        val darkMode: Boolean = context?.let {
            it.isDarkMode()
        } ?: (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)

        // For example, brand 1 in dark mode gives brand_valsaro_detail_head_bg_dark, while 0 or 3
        // gives null.
        return when (brandType) {
            1 -> if (darkMode) R.mipmap.brand_valsaro_detail_head_bg_dark else R.mipmap.brand_valsaro_detail_head_bg_light
            2 -> if (darkMode) R.mipmap.brand_segway_detail_head_bg_dark else R.mipmap.brand_segway_detail_head_bg_light
            else -> null
        }
    }

    override fun onAnimResourceReady(animResource: AnimResource, type: AnimType) {
        super.onAnimResourceReady(animResource, type)
        loadAnimResourceImage(animResource)
    }

    /**
     * 加载周边功能提供的头部图片
     *
     * 新规范（newWay == true）：
     * - 直接使用 [AnimResourceManager.getBackgroundImageData] 返回的字节数组，配合 BitmapFactory 解码
     *
     * 旧规范（newWay == false）：
     * - 直接使用本地可用的背景图片文件
     */
    private fun loadAnimResourceImage(animResource: AnimResource) {
        if (animResource.newWay) {
            val imageData = AnimResourceManager.getBackgroundImageData(animResource)
            if (imageData != null) {
                // This uses the fragment's lifecycle scope rather than the view's, and runCatching
                // swallows any decode or binding failure silently.
                lifecycleScope.launch {
                    kotlin.runCatching {
                        // 解码可能是 CPU/IO 型操作，放到后台执行，避免阻塞主线程
                        val bitmap = withContext(Dispatchers.Default) {
                            BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
                        }
                        // decodeByteArray returns null for undecodable data, so the flag is set
                        // only when a bitmap is actually shown.
                        if (bitmap != null) {
                            hasAnimResource = true
                            binding.vHeadBg.setImageBitmap(bitmap)
                        }
                    }
                }
            }
        } else {
            // requireContext throws if the fragment is not attached.
            val backgroundImage =
                AnimResourceManager.getBackgroundImage(requireContext(), animResource)
            if (backgroundImage != null) {
                hasAnimResource = true
                ImageLoader.with(this)
                    .load(backgroundImage)
                    .into(
                        binding.vHeadBg
                    )
            }
        }
    }

    /**
     * 非用户主动断开时进行有限次重连
     */
    override fun onDisconnected(device: NbBluetoothDevice) {
        super.onDisconnected(device)
        // Disconnects the user started never trigger a reconnect.
        if (device.disconnectByUser) {
            return
        }

        // 有次数要求的直接重试
        if (reconnectAttempts < maxReconnectAttempts) {
            // The counter is incremented before connecting, so a failed attempt still uses up the
            // single retry.
            reconnectAttempts++
            connectIfNotConnected()
        }
    }

    override fun setHeadBgBottomVisibility(visibility: Int) {
        // Any value other than VISIBLE, including INVISIBLE, hides the view as GONE.
        binding.vHeadBgBottom.visibility = if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }
}
