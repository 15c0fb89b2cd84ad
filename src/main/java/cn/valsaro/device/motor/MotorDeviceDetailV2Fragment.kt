/*
 * Shows a vehicle's detail page. It builds MotorDetailViewModel, mirrors that model's LiveData
 * into title-bar icons and LiveEventBus broadcasts, and lays the page out around a head background
 * image. The image is chosen in this order: a downloaded animation resource, a config image file
 * for the brand, a brand drawable, then a day or night default. currentBrandType of -1 and
 * hasAnimResource gate the later steps. initView starts EventFlow collectors and
 * forever-observers, which onDestroyView cancels and removes, and the view model's battery message
 * can raise an illegal-battery dialog with a countdown-locked button.
 */
package cn.valsaro.device.motor

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.needScanDevice
import cn.valsaro.device.showCannotConnectDialog
import cn.valsaro.device.navigate
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.appWidget.DeviceWidgetBean
import cn.valsaro.device.appWidget.DeviceWidgetManager
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.device.appWidget.WidgetUIManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.DeviceCommonTitleBinding
import cn.valsaro.device.databinding.FragmentMotorDetailV2Binding
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.isEbike
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.dynamic.DynamicColumnDeviceDetailFragment
import cn.valsaro.device.dynamic.DynamicPageViewModel
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.detail.AnimType
import cn.valsaro.device.motor.bean.IllegalBatteryMessage
import cn.valsaro.device.motor.event.BatteryMissEvent
import cn.valsaro.device.motor.event.ThirdPartsEvent
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.motor.thirdparts.CameraStatus
import cn.valsaro.device.motor.viewHolder.DetailTipsViewController
import cn.valsaro.device.topguide.TopGuideDeviceDetailViewModel
import cn.valsaro.device.topguide.TopGuideTracker
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.TipsViewVisibleEvent
import cn.valsaro.device.util.UpdateDevicePageOffsetChangeEvent
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.support.web.service.toCustomerService
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.FoldType
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.valsaro.lib.imageloder.ImageLoader
import com.valsaro.logger.NBlog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "MotorDeviceDetailV2Fragment"


class MotorDeviceDetailV2Fragment(
    deviceBean: DeviceBean
) : DynamicColumnDeviceDetailFragment<FragmentMotorDetailV2Binding>(deviceBean) {
    private var dialog: Dialog? = null
    /**
     * Both jobs run on the fragment's lifecycleScope, not the view's, so onDestroyView cancels
     * them explicitly.
     */
    private var registerEventJob: Job? = null
    private var registerTipsViewEventJob: Job? = null
    /**
     * Bottom padding of viewContainer, captured in initView. Tips heights are added to this base
     * rather than to the current padding, so repeated events do not accumulate.
     */
    private var paddingBottom = 0
    private var tpSupport = false          // 胎压是否支持
    private var tpBatteryLow = false        // 胎压计电量是否过低
    private var tpJumpConfig: JumpConfig? = null
    private var cameraStatus = CameraStatus()
    /**
     * Icon shown last by updateCameraStatus, or 0 before any; a show event is tracked only when
     * the icon changes.
     */
    private var cameraPreRes = 0
    /**
     * Stays -1 until the view model reports a brand; head background loads are skipped while it is
     * -1.
     */
    private var currentBrandType = -1

    /**
     * Scoped to the activity, so other fragments share the same top-guide support value.
     */
    private val topGuideDeviceDetailViewModel: TopGuideDeviceDetailViewModel by activityViewModels()
    /**
     * Read in onConfigLoad to decide whether the tips card is created.
     */
    private var isSupportTopGuide = false

    // 默认的头图背景高度
    private var headBgHeight = 385

    // 重置主题时重新加载头图
    private var resetThemeObservable: Observable<String> = LiveEventBus.get("event_rest_theme_app_resource")
    /**
     * A theme reset reloads with no animation resource, which falls back to the brand or default
     * image.
     */
    private var resetThemeObserver = Observer<String> {
        loadAnimResourceImage(null)
    }

    // 新资源加载后按其尺寸调整头图高度
    private val viewSizeChangeObservable: Observable<Boolean> = LiveEventBus.get("event_new_resource_size_load")
    /**
     * true after a tall resource (decoded height of at least 900 px) has loaded. It switches the
     * height used for config images between 454 and 385 and sets the matching 375:454 or 375:385
     * aspect ratio.
     */
    private var viewSizeChangeObserver = Observer<Boolean> {
        headBgHeight = if (it) 454 else 385
        tryLoadHeadBgFromConfigAsync(currentBrandType)
        changeViewSizeWhenNewResourceLoaded(it)
    }

    override val viewContainer: ViewGroup get() {
        return binding.widgetContainer
    }

    /**
     * Fold tablets get their own layout; with no context yet, the standard layout is used.
     */
    override fun getContentViewId(): Int {
        return if (context?.let { DisplayUtils.foldType(it) } == FoldType.FOLD_TABLET) {
            R.layout.fragment_motor_detail_fold_v2
        } else {
            R.layout.fragment_motor_detail_v2
        }
    }

    /**
     * The factory ignores the requested class and always builds MotorDetailViewModel from the
     * activity context, this fragment, the bean and the config name. Observers are bound to the
     * fragment lifecycle, not the view's, and several updates are also posted to LiveEventBus for
     * other screens.
     */
    override fun createViewModel(deviceBean: DeviceBean, configName: String): DynamicPageViewModel {
        val model = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                // The unchecked cast holds because get() below asks for MotorDetailViewModel.
                override fun <T : ViewModel> create(aClass: Class<T>): T {
                    return MotorDetailViewModel(
                        activity as Context,
                        this@MotorDeviceDetailV2Fragment,
                        deviceBean,
                        configName
                    ) as T
                }
            }
        ).get(MotorDetailViewModel::class.java)

        model.vehicleName.observe(this@MotorDeviceDetailV2Fragment) {
            titleBinding.tvDeviceName.text = it
        }
        model.illegalBatteryMessage.observe(this@MotorDeviceDetailV2Fragment) {
            showIllegalBatteryIfNeeded(it)
        }
        model.brandType.observe(this@MotorDeviceDetailV2Fragment) {
            currentBrandType = it
            tryLoadHeadBgFromConfigAsync(it)
        }
        // Support and low battery both redraw through updateTirePressureState, so either update
        // renders the icon from both flags.
        model.tpSupport.observe(this@MotorDeviceDetailV2Fragment) {
            tpSupport = it
            updateTirePressureState()
            LiveEventBus.get<Boolean>("event_tire_pressure_state_event").post(it)
        }
        model.tpBatteryLow.observe(this@MotorDeviceDetailV2Fragment) {
            tpBatteryLow = it
            updateTirePressureState()
            // 发送一个电池状态电量低的事件
            LiveEventBus.get<Boolean>("event_battery_low_state").post(it)
        }
        model.tpJumpConfig.observe(this@MotorDeviceDetailV2Fragment) {
            tpJumpConfig = it
            // 发送一个跳转配置的事件
            LiveEventBus.get<JumpConfig>("event_top_guide_jump").post(it)
        }
        model.cameraStatus.observe(this@MotorDeviceDetailV2Fragment) {
            cameraStatus = it
            updateCameraStatus()
            LiveEventBus.get<CameraStatus>("event_camera_status").post(it)
        }
        return model
    }

    /**
     * Leaves the image alone when an animation resource owns it or the brand is unknown. Otherwise
     * the config image file wins when it exists on disk, then the brand drawable, then the plain
     * day/night image.
     */
    private fun updateHeadBgImageBrand(brandType: Int) {
        if (hasAnimResource) return
        if (brandType == -1) return
        val headBgPath = headBgPathFromConfig
        if (headBgPath.isNullOrEmpty() || !FileUtils.isFileExist(headBgPath)) {
            getHeadBrandBgImage(brandType)?.let {
                binding.vHeadBg.setImageResource(it)
            } ?: updateHeadBgImage()
        } else {
            ImageLoader.with(this)
                .asBitmap()
                .load(headBgPathFromConfig)
                .into(binding.vHeadBg)
        }
    }

    /**
     * Resolves the config image path for the brand and the current headBgHeight in the view's
     * lifecycle scope. It therefore needs a created view and stops when the view is destroyed; it
     * then applies the image and the container background.
     */
    private fun tryLoadHeadBgFromConfigAsync(brandType: Int) {
        if (hasAnimResource) return
        if (brandType == -1) return
        viewLifecycleOwner.lifecycleScope.launch {
            headBgPathFromConfig = loadHeadBgPathFromConfig(
                headBgMap,
                hasAnimResource,
                brandType,
                headBgHeight
            )
            updateHeadBgImageBrand(brandType)
            setMainContainerBgColor(binding.vMainContainer, headBgMap, brandType)
            // Brand 2 also posts View.GONE to event_segway_bg_update.
            if (brandType == 2) {
                LiveEventBus.get<Int>("event_segway_bg_update").post(View.GONE)
            }
        }
    }

    /**
     * A new extra map triggers a reload with the last known brand; nothing is loaded until that
     * brand is known.
     */
    override suspend fun applyHeadBgFromExtraMap(bgMap: kotlin.collections.Map<String, String>) {
        headBgMap = bgMap
        tryLoadHeadBgFromConfigAsync(currentBrandType)
    }

    override fun initView() {
        super.initView()
        // Captured before the tips collector can change the padding, so it stays the base value.
        paddingBottom = viewContainer.paddingBottom;
        registerTipsViewEventJob = lifecycleScope.launch {
            // Observers are registered before EventFlow.collect, which suspends for the life of
            // the job, so code placed after it in this block would not run.
            resetThemeObservable.observeForever(resetThemeObserver)
            viewSizeChangeObservable.observeForever(viewSizeChangeObserver)

            EventFlow.collect {
                when (it) {
                    is TipsViewVisibleEvent -> {
                        // Example: base padding 16 and a visible tip 60 high give 76; hiding the
                        // tip restores 16.
                        val newPaddingBottom = if (it.isVisible) {
                            paddingBottom + it.tipsHeight
                        } else {
                            paddingBottom
                        }
                        // Posted to the view's queue so the padding and clipToPadding change
                        // together on the UI thread.
                        viewContainer.post {
                            viewContainer.clipToPadding = it.clipToPadding
                            viewContainer.setPadding(
                                viewContainer.paddingStart,
                                viewContainer.paddingTop,
                                viewContainer.paddingEnd,
                                newPaddingBottom
                            )
                        }

                    }
                }
            }
        }
        if (needScanDevice(deviceBean?.macAddress)) {
            NBlog.i("MotorDeviceDetailV2Fragment", "initView: needScanDevice deviceBean = $deviceBean")
            // 无法连接设备，展示弹窗
            showCannotConnectDialog(requireContext())
        }
        // Starts with the plain day/night image; brand and resource images replace it when they
        // arrive.
        updateHeadBgImage()
        updateAppWidget()
        registerEvent()
        initTirePressureClick()
        initCameraClick()
        initTopGuideConfig()

        TopGuideTracker.trackLifecycleEvent(
            "车控",
            viewLifecycleOwner,
            topGuideDeviceDetailViewModel
        )
    }

    override fun onScrollChange(scrollY: Int) {
        super.onScrollChange(scrollY)
        // Only positions at or above the top are broadcast.
        if (scrollY <= 0) {
            lifecycleScope.launch {
                EventFlow.emit(UpdateDevicePageOffsetChangeEvent(scrollY))
            }
        }
    }

    // ===================================== 胎压计 ========================================
    private fun initTopGuideConfig() {
        // Hides the common title bar when the top guide is supported. onConfigLoad reads the same
        // flag, so only a value delivered before the config loads affects the tips card.
        topGuideDeviceDetailViewModel.observeSupportTopGuide().observe(this) {
            binding.title.root.isGone = it
            isSupportTopGuide = it
        }
    }

    private fun initTirePressureClick() {
        binding.title.imgTirePressure.setOnClickListener {
            val context = context
            if (context == null) {
                NBlog.i(TAG, "initTirePressureClick: context == null")
                return@setOnClickListener
            }
            // The click is tracked before any check, so a click with no current device still
            // counts.
            val key = if (tpBatteryLow) "胎压计异常" else "胎压计正常"
            // Uses DeviceManager's current device, not this fragment's deviceBean, for tracking
            // and navigation.
            val deviceBean = DeviceManager.getCurrentDeviceBean()
            trackButtonClick(key)
            trackInfoClick(key, deviceBean)
            if (deviceBean == null) {
                NBlog.i(TAG, "initTirePressureClick: deviceBean == null")
                return@setOnClickListener
            }
            val vehicleType = deviceBean.vehicleType
            val tag = getDeviceTag(deviceBean)
            val jumpConfig = tpJumpConfig
            if (jumpConfig == null) {
                NBlog.i(TAG, "initTirePressureClick: jumpConfig == null")
                return@setOnClickListener
            }
            navigate(context, jumpConfig, vehicleType, tag, null)
        }
    }

    private fun initCameraClick() {
        // Goes to the monitoring page or the guard page according to
        // cameraStatus.isJumpMonitoring; only monitoring requires a Bluetooth connection.
        binding.title.imgCamera.setOnClickListener {
            val context = context
            if (context == null) {
                NBlog.i(TAG, "initCameraClick: context == null")
                return@setOnClickListener
            }
            if (!cameraStatus.isSupport) {
                // 不支持就算了，你也不应该点击到呀
                NBlog.i(TAG, "initCameraClick: not support")
                return@setOnClickListener
            }
            val deviceBean = DeviceManager.getCurrentDeviceBean()
            if (deviceBean == null) {
                NBlog.i(TAG, "initCameraClick: deviceBean == null")
                return@setOnClickListener
            }
            val jumpMonitoring = cameraStatus.isJumpMonitoring
            // Same status mapping as updateCameraStatus, except that unknown statuses count as
            // recording here while the icon shows off.
            val statusName = when (cameraStatus.dvrStatus) {
                1 -> {
                    "行车录制中"
                }

                3 -> {
                    "哨兵模式工作中"
                }

                4 -> {
                    "哨兵守卫中"
                }

                5 -> {
                    "未开启哨兵模式"
                }

                else -> {
                    "行车录制中"
                }
            }
            AnalyticsClient.track(
                "click", mapOf(
                    "obj_id" to "按钮",
                    "btn_nm" to if (jumpMonitoring) "行车模式" else "哨兵模式",
                    "pg_id" to "dev",
                    "cam_sts" to statusName
                )
            )
            if (jumpMonitoring && deviceBean.getConnectedDevice() == null) {
                NBlog.i(TAG, "initCameraClick: deviceBean not connected")
                ToastUtils.showToast(context, R.string.connect_ble_tip)
                return@setOnClickListener
            }
            val vehicleType = deviceBean.vehicleType
            val tag = getDeviceTag(deviceBean)
            var jumpConfig = if (jumpMonitoring) {
                cameraStatus.jumpMonitoringConfig
            } else {
                cameraStatus.jumpGuardConfig
            }
            if (jumpConfig == null) {
                NBlog.i(TAG, "initCameraClick: jumpConfig == null, isJumpMonitoring=$jumpMonitoring")
                return@setOnClickListener
            }
            // 蓝牙条件不满足时只提示，不跳转
            val condition = jumpConfig.condition
            if (condition != null && !condition.isBtConditionsEnable()) {
                // The alert text is resolved by vehicle type; an empty result is only logged.
                val message = DynamicConfigManager.getInstance()
                    .getString(vehicleType, condition.alert?.title)
                if (message.isNullOrEmpty()) {
                    NBlog.i(TAG, "initCameraClick: jumpConfig alert empty: ${condition.alert?.title}")
                } else {
                    ToastUtils.showToast(context, message)
                }
                return@setOnClickListener
            }
            navigate(context, jumpConfig, vehicleType, tag, null)
        }
    }

    /**
     * Redraws the icon from both flags and tracks a show event on every call, including repeats of
     * the same state.
     */
    private fun updateTirePressureState() {
        if (!tpSupport) {
            binding.title.imgTirePressure.isGone = true
        } else {
            binding.title.imgTirePressure.isVisible = true
            if (tpBatteryLow) {
                binding.title.imgTirePressure.setImageResource(R.mipmap.ic_tp_battery_low)
                trackButtonShow("胎压计异常")
            } else {
                binding.title.imgTirePressure.setImageResource(R.mipmap.ic_tp_normal)
                trackButtonShow("胎压计正常")
            }
        }
    }

    /**
     * The icon is hidden when the camera is unsupported or when the config for the active mode is
     * missing.
     */
    private fun updateCameraStatus() {
        if (!cameraStatus.isSupport) {
            binding.title.imgCamera.isVisible = false
            return
        } else {
            val jumpMonitoring = cameraStatus.isJumpMonitoring
            if (jumpMonitoring && cameraStatus.jumpMonitoringConfig == null) {
                binding.title.imgCamera.isVisible = false
                return
            } else if (!jumpMonitoring && cameraStatus.jumpGuardConfig == null) {
                binding.title.imgCamera.isVisible = false
                return
            }
            // Example: dvrStatus 3 or 4 shows the guard-on icon, 5 guard-off, 1 recording, and any
            // other value the off icon.
            val res = when (cameraStatus.dvrStatus) {
                1 -> {
                    R.mipmap.ic_dvr_on
                }

                3, 4 -> {
                    R.mipmap.ic_dvr_guard_on
                }

                5 -> {
                    R.mipmap.ic_dvr_guard_off
                }

                else -> {
                    R.mipmap.ic_dvr_off
                }
            }
            // cameraPreRes is kept while the icon is hidden, so showing the same icon again later
            // is not tracked again.
            if (cameraPreRes != res) {
                cameraPreRes = res
                val statusName = when (cameraStatus.dvrStatus) {
                    1 -> {
                        "行车录制中"
                    }

                    3 -> {
                        "哨兵模式工作中"
                    }

                    4 -> {
                        "哨兵守卫中"
                    }

                    5 -> {
                        "未开启哨兵模式"
                    }

                    else -> {
                        "行车录制中"
                    }
                }
                AnalyticsClient.track(
                    "show", mapOf(
                        "obj_id" to "按钮",
                        "btn_nm" to (if (jumpMonitoring) "行车模式" else "哨兵模式"),
                        "pg_id" to "dev",
                        "cam_sts" to statusName
                    )
                )
            }
            binding.title.imgCamera.setImageResource(res)
            binding.title.imgCamera.isVisible = true
        }
    }


    //========================================end==============================
    private fun updateHeadBgImage() {
        binding.vHeadBg.setImageResource(headBgImage)
    }

    override val headBgImage: Int get() {
        // Without a context, dark mode follows the app-wide default night mode instead of the
        // current configuration.
        val isDarkMode = if (context != null) {
            requireContext().isDarkMode()
        } else {
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        }
        return if (isDarkMode) {
            R.mipmap.motor_detail_head_bg_dark
        } else {
            R.mipmap.motor_detail_head_bg_light
        }
    }

    // 1 为 Valsaro 品牌，2 为 Segway 品牌，其余没有品牌头图
    private fun getHeadBrandBgImage(brandType: Int): Int? {
        val isDarkMode = if (context != null) {
            requireContext().isDarkMode()
        } else {
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        }
        return when (brandType) {
            1 -> {
                if (isDarkMode) {
                    R.mipmap.brand_valsaro_detail_head_bg_dark_v2
                } else {
                    R.mipmap.brand_valsaro_detail_head_bg_light_v2
                }
            }

            2 -> {
                if (isDarkMode) {
                    R.mipmap.brand_segway_detail_head_bg_dark_v2
                } else {
                    R.mipmap.brand_segway_detail_head_bg_light_v2
                }
            }

            else -> {
                null
            }
        }
    }

    /**
     * Refreshes the home-screen widget only when a widget exists, no single-device widget config
     * is set, and the current device is a motor or an e-bike.
     */
    fun updateAppWidget() {
        if (!WidgetUIManager.isExistWidget(requireContext())) {
            return
        }
        if (WidgetSingleConfigManager.getWidgetBean() != null) {
            return
        }
        if (!(DeviceManager.getCurrentDeviceBean()?.isMotor == true || DeviceManager.getCurrentDeviceBean()?.isEbike == true)) {
            return
        }
        val widgetBean = DeviceWidgetBean()
        widgetBean.deviceBean = DeviceManager.getCurrentDeviceBean()
        widgetBean.sn = DeviceManager.getCurrentDeviceBean()!!.wnumber
        widgetBean.devType = DeviceManager.getCurrentDeviceBean()!!.vehicleType
        DeviceWidgetManager.getDeviceInfo(requireContext(), widgetBean, false)
    }

    /**
     * Keeps the header view's aspect ratio in step with headBgHeight: 375:454 for tall resources,
     * 375:385 otherwise.
     */
    fun changeViewSizeWhenNewResourceLoaded(isNewResourceLoaded: Boolean) {
        val result = if (isNewResourceLoaded) {
            "375:454"
        } else {
            "375:385"
        }
        binding.vHeadBg.layoutParams = (binding.vHeadBg.layoutParams as ConstraintLayout.LayoutParams).also {
            it.dimensionRatio = result
        }
    }

    override val scrollView: NestedScrollView get() {
        return binding.scrollView
    }

    override val refreshLayout: SmartRefreshLayout get() {
        return binding.refreshLayout
    }

    override val titleBinding: DeviceCommonTitleBinding get() {
        return binding.title
    }

    override val headerBgView: View get() = binding.headerBg

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        super.onConfigLoad(deviceConfig, pageConfig)
        deviceBean?.let {
            // The tips card controller is created only when the top guide is unsupported, using
            // isSupportTopGuide as it stands when the config loads.
            if (!isSupportTopGuide) {
                DetailTipsViewController(
                    requireContext(),
                    it.vehicleType,
                    getDeviceTag(it),
                    binding.tipsCardView,
                    viewContainer,
                )
            }
        }
    }

    // -------------------------------------不合法的电池-----------------------------------------

    private var illegalBatDialog: Dialog? = null
    private var illegalBatTimer: CountDownTimer? = null
    private fun showIllegalBatteryIfNeeded(illegalBatteryMessage: IllegalBatteryMessage?) {
        // Returns while a dialog is already visible, so at most one is shown at a time; a new one
        // appears only when the message asks for it.
        if(illegalBatDialog?.isShowing == true){
            return
        }
        if (illegalBatteryMessage != null && illegalBatteryMessage.shouldAlert()) {
            val dialog = createIllegalBatteryDialog(illegalBatteryMessage)
            dialog.show()
            illegalBatDialog = dialog

            val button = illegalBatteryMessage.button
            // With a countdown, the button starts disabled and shows the remaining seconds, then
            // becomes enabled with its plain text when the timer finishes.
            if (illegalBatteryMessage.getCountDownValue() > 0) {
                dialog.setButtonEnable(false) // 先禁用
                illegalBatTimer = object : CountDownTimer(illegalBatteryMessage.getCountDownValue() * 1000L, 1000) {
                    override fun onTick(p0: Long) {
                        // A tick with 4990 ms left gives 4 + 1 = 5, so the label shows the second
                        // still running instead of rounding down.
                        val second = TimeUnit.MILLISECONDS.toSeconds(p0) + 1
                        dialog.setButtonText(button + "(${second}s)")
                    }

                    override fun onFinish() {
                        dialog.setButtonEnable(true) // 倒计时结束后启用按钮
                        dialog.setButtonText(button)
                    }
                }.start()
            } else {
                dialog.setButtonText(button)
            }
            AnalyticsClient.track("uno_battery_exposure");
        }
    }

    /**
     * Builds a non-cancelable dialog without a close button. The main button and the
     * customer-service footer both report acceptance through updateNoticeIllegalBatAgreement.
     */
    private fun createIllegalBatteryDialog(illegalBatteryMessage: IllegalBatteryMessage): CommonDialog {
        val context = requireContext()
        val builder = CommonDialog.Builder(context)
        builder.setShowClose(false)

        builder.setTitle(illegalBatteryMessage.title ?: "")

        val msg = illegalBatteryMessage.msg ?: ""
        val detailTitle = illegalBatteryMessage.detailTitle
        val detailUrl = illegalBatteryMessage.detailUrl
        // The detail link text is appended only when both the title and the URL are present.
        if (detailTitle != null && detailUrl != null) {
            // The clickable span covers exactly the appended title: msg "abc" plus title "more"
            // spans characters 3 to 7.
            val span = SpannableStringBuilder(msg + detailTitle)

            val detailSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = ContextCompat.getColor(context, R.color.color_blue) // 设置文字颜色
                }

                override fun onClick(widget: View) {
                    NbH5UrlHelper.toWeb(detailUrl, true)
                }
            }

            span.setSpan(
                detailSpan, msg.count(), msg.count() + detailTitle.count(), span.getSpanFlags(
                    detailSpan
                )
            )

            builder.setMessage(span)
        } else {
            builder.setMessage(msg)
        }
        builder.setImageResId(R.mipmap.nb_img_attention)
        // Sends the acceptance to the server and ignores the result; it needs deviceBean and its
        // wnumber to be non-null.
        fun updateNoticeIllegalBatAgreement() {
            lifecycleScope.launch {
                MotorApiSource.getInstance(deviceBean!!.vehicleType)
                    ?.updateNoticeIllegalBatAgreement(deviceBean!!.wnumber!!)
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe(NoActionOnSubscriber.newInstance())
            }
        }
        builder.setClickListener { _, _ ->
            updateNoticeIllegalBatAgreement()
            AnalyticsClient.track("uno_battery_accept_click");
        }
        builder.setButtonText(
            if (illegalBatteryMessage.getCountDownValue() > 0) {
                illegalBatteryMessage.button + "(${illegalBatteryMessage.getCountDownValue()}s)"
            } else {
                illegalBatteryMessage.button
            }
        )

        builder.setCancelable(false)
        val dialog = builder.build()

        // 底部客服入口
        val customerService = illegalBatteryMessage.customerService
        // When a customer-service text is given, the footer closes the dialog, reports acceptance
        // and opens customer service.
        if (customerService != null) {
            val footerText = dialog.getFooterText()
            footerText.visibility = View.VISIBLE
            footerText.text = customerService
            footerText.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_setting_link))
            footerText.setOnClickListener {
                dialog.dismiss()
                updateNoticeIllegalBatAgreement()
                context.toCustomerService()
            }
        }

        return dialog
    }

    //====================================换肤功能===============================================

    private var hasAnimResource = false

    override fun onAnimResourceReady(animResource: AnimResource, type: AnimType) {
        super.onAnimResourceReady(animResource, type)
        loadAnimResourceImage(animResource)
    }

    /**
     * Chooses the head image from an animation resource and keeps hasAnimResource in step, because
     * that flag stops brand and config images from overwriting it. Null, empty or undecodable data
     * fall back to the brand image; in the old format, a missing image falls back to the plain
     * day/night image.
     */
    private fun loadAnimResourceImage(animResource: AnimResource?) {
        NBlog.i(TAG, "loadAnimResourceImage: animResource = $animResource")
        if (animResource == null) {
            hasAnimResource = false
            updateHeadBgImageBrand(currentBrandType)
            return;
        }

        if (animResource.newWay) {
            val bgResource = AnimResourceManager.getBackgroundImageData(animResource)
            if (bgResource != null && bgResource.isNotEmpty()) {
                lifecycleScope.launch {
                    try {
                        // Decoding runs on Dispatchers.Default; decodeByteArray returns null for
                        // unreadable data, which is handled like a missing resource.
                        val bitmap: Bitmap? = withContext(Dispatchers.Default) {
                            BitmapFactory.decodeByteArray(bgResource, 0, bgResource.size)
                        }

                        if (bitmap != null) {
                            hasAnimResource = true
                            binding.vHeadBg.setImageBitmap(bitmap)
                            // Images at least 900 px tall mark a tall resource. The event reaches
                            // viewSizeChangeObserver, which switches to the 454 height and aspect
                            // ratio.
                            LiveEventBus.get<Boolean>("event_new_resource_size_load").post(bitmap.height >= 900)
                        } else {
                            hasAnimResource = false
                            updateHeadBgImageBrand(currentBrandType)
                        }
                    } catch (e: Throwable) {
                        NBlog.e(TAG, "loadAnimResourceImage: decodeByteArray failed", e)
                        hasAnimResource = false
                        updateHeadBgImageBrand(currentBrandType)
                    }
                }
            } else {
                hasAnimResource = false
                updateHeadBgImageBrand(currentBrandType)
            }
        } else {
            // The video is looked up only for the log line; only the background image is shown.
            val video = AnimResourceManager.getVideo(requireContext(), animResource)
            NBlog.i(TAG, "loadAnimResourceImage: video.exist = ${video?.exists()}")
            AnimResourceManager.getBackgroundImage(requireContext(), animResource)?.let {
                hasAnimResource = true
                ImageLoader.with(this)
                    .asBitmap()
                    .load(it)
                    .into(binding.vHeadBg)
            } ?: run {
                hasAnimResource = false
                updateHeadBgImage()
            }
        }
    }

    private fun registerEvent() {
        // Runs on lifecycleScope and keeps collecting until onDestroyView cancels it.
        registerEventJob = lifecycleScope.launch {
            EventFlow
                .collect {
                    when (it) {
                        is BatteryMissEvent -> {
                            // 弹出缺失提示
                            it.showAlert(requireContext())
                        }

                        is ThirdPartsEvent -> {
                            // A third-party event triggers a refresh unless one is already
                            // running; return@collect skips only this event.
                            if (refreshLayout.isRefreshing) {
                                return@collect
                            }
                            refreshLayout.autoRefresh()
                        }
                    }
                }
        }
    }

    /**
     * Any value other than View.VISIBLE, including INVISIBLE, hides the view as GONE.
     */
    override fun setHeadBgBottomVisibility(visibility: Int) {
        binding.vHeadBgBottom.isVisible = visibility == View.VISIBLE
    }

    override fun onDestroyView() {
        // Tears down what initView and the battery dialog started: the timer and dialog, both
        // EventFlow jobs, and the two forever-observers, which would otherwise keep referencing
        // this fragment.
        super.onDestroyView()
        dialog?.dismiss()
        illegalBatTimer?.cancel()
        illegalBatTimer = null
        illegalBatDialog?.dismiss()
        illegalBatDialog = null
        registerEventJob?.cancel();
        resetThemeObservable.removeObserver(resetThemeObserver)
        viewSizeChangeObservable.removeObserver(viewSizeChangeObserver)
        registerTipsViewEventJob?.cancel()
    }
}
