/*
 * Defines the shared behaviour of config-driven device pages. load gets a DynamicPageViewModel
 * from the store owner and, only when it has a device config, observes its page config and refresh
 * result. Each non-null page config restores the container's original children and drops the
 * earlier cache container. The original children are saved in the container's tag on the first
 * emission. It then calls onConfigLoad, which inflates the main view through the shared inflater,
 * reports it through onViewInflated, and builds a hidden container of cache-data views.
 * Implementers supply the containers, config name, owners, device and the two callbacks.
 */
package cn.valsaro.device.dynamic

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import cn.valsaro.commonlibs.widget.LockableNestedScrollView
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicViewInflater
import cn.valsaro.library.bluetooth.dynamic.isAddChildEnable
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.CacheDataViewHolder

/**
 * Marks the hidden cache container so that a later config emission can find it and remove it
 * before a new one is added.
 */
private const val CACHE_VIEW_TAG = "cacheView"

/**
 * 所有 动态页面实现必备的基础功能
 */
interface DynamicPage {

    /** 动态页容器 */
    val viewContainer: ViewGroup
    /**
     * Parent for the hidden cache-data container; when null, no cache views are built.
     */
    val cacheViewContainer: ViewGroup?

    /** 配置文件名称 */
    val configFileName: String

    /** ViewModel 的存储者 */
    val viewModelStoreOwner: ViewModelStoreOwner

    /** 页面渲染生命周期的管理者 */
    val lifecycleOwner: LifecycleOwner

    /** 当前设备 */
    val attachDevice: DeviceBean

    /**
     * 创建 ViewModel 并监听配置与刷新结果
     */
    fun load(): DynamicPageViewModel {
        val deviceBean = attachDevice
        val fileName = configFileName
        // ViewModelProvider returns the instance already held by the store owner when there is
        // one, so repeated load calls share the same view model.
        val pageViewModel = createViewModel(deviceBean, fileName)
        val deviceConfig = pageViewModel.deviceConfig
        // Without a device config nothing is observed, and the view model is returned with no
        // listeners attached.
        if (deviceConfig != null) {
            val lifecycleOwner = pageViewModel.lifecycleOwner
            pageViewModel.pageConfig.observe(
                lifecycleOwner
            ) { pageConfig: PageConfig? ->
                pageConfig ?: return@observe
                // 解析配置时, 先取出所有View
                val bindView: Any = viewContainer.tag ?: run {
                    // Only the first emission runs this: it saves the container's current
                    // children, such as views from the static layout, as a list in the tag. Later
                    // emissions reuse that list, so those children outlive every rebuild.
                    val views = mutableListOf<View>()
                    viewContainer.tag = views
                    for (index in 0 until viewContainer.childCount) {
                        val childAt = viewContainer.getChildAt(index)
                        views.add(childAt)
                    }
                    return@run views
                }
                // Clearing the container removes views inflated by the previous config. The saved
                // children are then added back in their original order, so new dynamic views come
                // after them.
                viewContainer.removeAllViews()
                if (bindView is List<*> && bindView.isNotEmpty()) {
                    bindView.forEach {
                        viewContainer.addView((it as View))
                    }
                }
                // The previous hidden cache container is removed before onConfigLoad adds a fresh
                // one, so cache containers do not pile up across emissions.
                cacheViewContainer?.let { removeViewWithTag(it, CACHE_VIEW_TAG) }
                // 配置加载完毕
                onConfigLoad(deviceConfig, pageConfig)
            }

            /** 刷新完成 */
            pageViewModel.refreshResult.observe(
                lifecycleOwner
            ) { finishRefresh: Boolean? ->
                if (finishRefresh != null) {
                    // Null values are skipped; true or false is passed on as the outcome of the
                    // refresh.
                    onFinishRefresh(finishRefresh)
                }
            }
        }
        return pageViewModel
    }

    /** 处理移除 Tag */
    fun removeViewWithTag(viewContainer: ViewGroup, tag: String) {
        // 处理移除 Tag 逻辑
        viewContainer.findViewWithTag<View>(tag)?.let { viewGroup ->
            viewContainer.removeView(viewGroup)
        }
    }

    /**
     * 获取动态 View 的解析器
     */
    fun getViewInflater() = DynamicConfigManager.getInstance().viewInflater

    /**
     *  创建页面的 ViewModel
     */
    fun createViewModel(deviceBean: DeviceBean, configName: String): DynamicPageViewModel {
        // The factory lambda runs only when the store has no DynamicPageViewModel yet. It captures
        // this page's container context, lifecycle owner, device and config name.
        return ViewModelProvider(
            viewModelStoreOwner, viewModelFactory {
                DynamicPageViewModel(
                    viewContainer.context,
                    lifecycleOwner,
                    deviceBean,
                    configName
                )
            }
        ).get(
            DynamicPageViewModel::class.java
        )
    }

    /**
     * 配置加载完成
     * */
    fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        val inflater = getViewInflater()
        val deviceTag = getDeviceTag(attachDevice)
        // The inflated view is reported only when onViewInflate returns non-null. Cache views are
        // built in either case.
        onViewInflate(inflater, deviceConfig, pageConfig, deviceTag)?.let { onViewInflated(it) }
        onCacheViewInflate(inflater, deviceConfig, pageConfig, deviceTag)
    }

    /**
     * 处理 cacheViewContainer 逻辑
     */
    fun onCacheViewInflate(inflater: DynamicViewInflater, deviceConfig: DynamicDeviceConfig, config: PageConfig, deviceTag: String) {
        // Pages whose config has no cache-data command list get no cache container.
        val cacheDataCommandList = config.cacheDataCommandList ?: return
        val bindView = this.cacheViewContainer
        if (bindView != null) {
            val container = FrameLayout(bindView.context)
            // The container is GONE, so the cache-data views are created and attached without
            // being shown.
            container.visibility = View.GONE
            container.setTag(CACHE_VIEW_TAG)
            bindView.addView(container)
            addCacheView(container, deviceConfig.serverId, deviceTag, cacheDataCommandList)
        }
    }

    /**
     * 构造缓存数据 View
     * @param deviceTag 设备的唯一标识符
     */
    fun addCacheView(
        container: ViewGroup,
        deviceId: Int,
        deviceTag: String,
        cacheList: List<ValueCommandConfig>
    ) {
        // Each command config is wrapped in a new CommonViewConfig and becomes one
        // CacheDataViewHolder view, in list order; an empty list leaves the container empty.
        for (valueCommandConfig in cacheList) {
            val valueCommandViewConf = CommonViewConfig()
            valueCommandViewConf.value = valueCommandConfig
            val item = CacheDataViewHolder(container.context, valueCommandViewConf, deviceId, deviceTag)
            container.addView(item.view)
        }
    }

    /**
     * Inflates the page's root view into viewContainer and returns it, or returns null when the
     * container does not accept children.
     */
    fun onViewInflate(inflater: DynamicViewInflater, deviceConfig: DynamicDeviceConfig, config: PageConfig, deviceTag: String): View? {
        // 如果界面上含有 PinBottom, 则禁用 LockableNestScrollView 的滑动功能
        val viewConf = config.view
        // A root of type PinBottom turns off scrolling on the parent LockableNestedScrollView, but
        // only when the container sits directly inside one.
        if (viewConf != null && inflater.getViewType(viewConf) == "PinBottom") {
            (viewContainer.parent as? LockableNestedScrollView)?.setScrollingEnabled(false)
        }

        return if (viewContainer.isAddChildEnable()) {
            inflater.addViewOptimizeForColumn(deviceConfig, viewContainer, config.view, deviceTag)
        } else null
    }

    /**
     * 配置页面 View 加载完成
     * @param view 加载出来的 View
     */
    fun onViewInflated(view: View)

    /**
     * 配置页面刷新完成
     * @param success 是否成功
     */
    fun onFinishRefresh(success: Boolean)
}
