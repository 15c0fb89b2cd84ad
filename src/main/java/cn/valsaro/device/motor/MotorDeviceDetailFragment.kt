/*
 * Runs the motor device detail screen on top of DynamicColumnDeviceDetailFragment. It picks a
 * layout by fold type, builds a MotorDetailViewModel and turns its LiveData into title-bar icons,
 * a head background and an illegal-battery dialog. The head background has three sources in
 * priority order: an animation-resource image, then a file path resolved from headBgMap for the
 * current brand, then built-in brand or default mipmaps chosen by dark mode. Observers write the
 * tp and camera fields, and both the update methods and the click handlers read them to choose a
 * JumpConfig for navigate. initView starts an EventFlow collector and an observeForever on the
 * event_detail_refresh bus, and onDestroyView cancels and removes them along with the battery
 * dialog and its countdown.
 */
package cn.valsaro.device.motor

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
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
import cn.valsaro.device.navigate
import cn.valsaro.device.needScanDevice
import cn.valsaro.device.showCannotConnectDialog
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.appWidget.DeviceWidgetBean
import cn.valsaro.device.appWidget.DeviceWidgetManager
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.device.appWidget.WidgetUIManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.DeviceCommonTitleBinding
import cn.valsaro.device.databinding.FragmentMotorDetailBinding
import cn.valsaro.device.dynamic.DynamicColumnDeviceDetailFragment
import cn.valsaro.device.dynamic.DynamicPageViewModel
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.isEbike
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.detail.AnimType
import cn.valsaro.device.motor.bean.IllegalBatteryMessage
import cn.valsaro.device.motor.event.BatteryMissEvent
import cn.valsaro.device.motor.event.ThirdPartsEvent
import cn.valsaro.device.motor.event.ToastEvent
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.motor.thirdparts.CameraStatus
import cn.valsaro.device.motor.viewHolder.DetailTipsViewController
import cn.valsaro.device.topguide.TopGuideDeviceDetailViewModel
import cn.valsaro.device.util.EventFlow
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.support.web.service.toCustomerService
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.FoldType

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valsaro.lib.imageloder.ImageLoader
import com.valsaro.logger.NBlog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MotorDeviceDetailFragment(deviceBean: DeviceBean) :
    DynamicColumnDeviceDetailFragment<FragmentMotorDetailBinding>(deviceBean) {

    override fun getContentViewId(): Int {
        // FOLD_TABLET devices get fragment_motor_detail_fold. A detached fragment has a null
        // context, which never equals FOLD_TABLET, so it falls back to fragment_motor_detail.
        return if (context?.let { DisplayUtils.foldType(it) } == FoldType.FOLD_TABLET) R.layout.fragment_motor_detail_fold else R.layout.fragment_motor_detail
    }

    override fun createViewModel(deviceBean: DeviceBean, configName: String): DynamicPageViewModel {
        // ViewModelProvider calls the factory only when no MotorDetailViewModel is stored for this
        // fragment yet, so a repeat call returns the existing instance with its original
        // deviceBean and configName.
        val vm =
            ViewModelProvider(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(aClass: Class<T>): T {
                    return MotorDetailViewModel(activity as Context, this@MotorDeviceDetailFragment, deviceBean, configName) as T
                }
            }).get(MotorDetailViewModel::class.java)

        // These observers use the fragment as lifecycle owner and write fields before calling the
        // matching update method, so click handlers later read the latest values.
        vm.vehicleName.observe(this) { name ->
            titleBinding.tvDeviceName.text = name
        }
        vm.illegalBatteryMessage.observe(this) {
            showIllegalBatteryIfNeeded(it)
        }
        // currentBrandType is stored so applyHeadBgFromExtraMap can rerun the head-background load
        // with it when the config map arrives after the brand.
        vm.brandType.observe(this) { brandType ->
            currentBrandType = brandType
            tryLoadHeadBgFromConfigAsync(brandType)
        }
        vm.tpSupport.observe(this) {
            tpSupport = it
            updateTirePressureState()
        }
        vm.tpBatteryLow.observe(this) {
            tpBatteryLow = it
            updateTirePressureState()
        }
        vm.tpJumpConfig.observe(this) {
            tpJumpConfig = it
        }
        vm.cameraStatus.observe(this) { status ->
            cameraStatus = status
            updateCameraStatus()
        }
        return vm
    }

    /**
     * Becomes true once an animation-resource image is shown. From then on brand and config
     * backgrounds return early, so they cannot replace that image.
     */
    private var hasAnimResource = false
    /**
     * -1 means no brand has been received yet, and both head-background methods return early on
     * it.
     */
    private var currentBrandType = -1

    /**
     * A config file path that exists on disk wins, then a built-in mipmap for brand 1 or 2, then
     * the default dark or light image. Example: brandType 3 with no config file makes
     * getHeadBrandBgImage return null, so updateHeadBgImage runs.
     */
    private fun updateHeadBgImageBrand(brandType: Int) {
        if (hasAnimResource) return
        if (brandType == -1) return
        // 优先使用本地配置路径
        headBgPathFromConfig?.let { path ->
            if (path.isNotEmpty() && FileUtils.isFileExist(path)) {
                ImageLoader.with(this).asBitmap().load(path).into(binding.vHeadBg)
                return
            }
        }
        // 回退到内置图片
        getHeadBrandBgImage(brandType)?.let {
            binding.vHeadBg.setImageResource(it)
        } ?: updateHeadBgImage()
    }

    private fun tryLoadHeadBgFromConfigAsync(brandType: Int) {
        if (hasAnimResource) return
        if (brandType == -1) return
        // Runs on the view lifecycle scope, so the coroutine is cancelled with the view. The path
        // is resolved first because updateHeadBgImageBrand reads headBgPathFromConfig.
        viewLifecycleOwner.lifecycleScope.launch {
            headBgPathFromConfig = loadHeadBgPathFromConfig(headBgMap, hasAnimResource, brandType, headBgHeight)
            updateHeadBgImageBrand(brandType)
            setMainContainerBgColor(binding.vMainContainer, headBgMap, brandType)
            // Only for brand 2, View.GONE is posted on event_segway_bg_update after the background
            // and container colour are set.
            if (brandType == 2) {
                LiveEventBus.get<Int>("event_segway_bg_update").post(View.GONE)
            }
        }
    }

    /**
     * If the map arrives before any brand, currentBrandType is still -1 and the rerun returns at
     * once; the stored map is then used when the brandType observer fires later.
     */
    override suspend fun applyHeadBgFromExtraMap(bgMap: kotlin.collections.Map<String, String>) {
        headBgMap = bgMap
        tryLoadHeadBgFromConfigAsync(currentBrandType)
    }

    /**
     * The scan check may show the cannot-connect dialog first. The default head background is then
     * set before any brand is known, followed by the widget, event collection, click listeners and
     * the refresh bus observer.
     */
    override fun initView() {
        super.initView()
        if (needScanDevice(deviceBean?.macAddress)) {
            NBlog.i(TAG, "initView: needScanDevice deviceBean = $deviceBean")
            showCannotConnectDialog(requireContext())
        }
        updateHeadBgImage()
        updateAppWidget()
        registerEvent()
        initTirePressureClick()
        initCameraClick()
        // observeForever ignores the lifecycle, which is why onDestroyView removes this same
        // refresh instance.
        refreshObservable.observeForever(refresh)
    }

    /**
     * The tap is tracked before the device and tpJumpConfig checks, so it is recorded even when
     * navigation is skipped because the device or the config is missing.
     */
    private fun initTirePressureClick() {
        binding.title.imgTirePressure.setOnClickListener {
            val context = context ?: run {
                NBlog.i(TAG, "initTirePressureClick: context == null")
                return@setOnClickListener
            }
            // The label follows tpBatteryLow, matching the icon that updateTirePressureState
            // chose.
            val buttonName = if (tpBatteryLow) "胎压计异常" else "胎压计正常"
            trackButtonClick(buttonName)
            trackInfoClick(buttonName, DeviceManager.getCurrentDeviceBean())
            val deviceBean = DeviceManager.getCurrentDeviceBean() ?: run {
                NBlog.i(TAG, "initTirePressureClick: deviceBean == null")
                return@setOnClickListener
            }
            val vehicleType = deviceBean.vehicleType
            val tag = getDeviceTag(deviceBean)
            val config = tpJumpConfig ?: run {
                NBlog.i(TAG, "initTirePressureClick: jumpConfig == null")
                return@setOnClickListener
            }
            navigate(context, config, vehicleType, tag, null)
        }
    }

    private var tpSupport = false
    private var tpBatteryLow = false
    private var tpJumpConfig: JumpConfig? = null

    /**
     * Checks run in this order: context, cameraStatus.isSupport, current device, click tracking,
     * connection, jump config, then its condition. Any failed check logs or toasts and returns
     * without navigating.
     */
    private fun initCameraClick() {
        binding.title.imgCamera.setOnClickListener {
            val context = context ?: run {
                NBlog.i(TAG, "initCameraClick: context == null")
                return@setOnClickListener
            }
            if (!cameraStatus.isSupport) {
                NBlog.i(TAG, "initCameraClick: not support")
                return@setOnClickListener
            }
            val deviceBean = DeviceManager.getCurrentDeviceBean() ?: run {
                NBlog.i(TAG, "initCameraClick: deviceBean == null")
                return@setOnClickListener
            }

            // 埋点：行车录制按钮点击
            run {
                val isMonitoring = cameraStatus.isJumpMonitoring
                // Statuses 3 and 4 share a branch but get different labels. 5 has its own label,
                // and any other value reports the same label as 1.
                val status = when (cameraStatus.dvrStatus) {
                    1 -> "行车录制中"
                    3, 4 -> if (cameraStatus.dvrStatus == 4) "哨兵守卫中" else "哨兵模式工作中"
                    5 -> "未开启哨兵模式"
                    else -> "行车录制中"
                }
                AnalyticsClient.track("click", mapOf(
                    "obj_id" to "按钮",
                    "btn_nm" to if (isMonitoring) "行车模式" else "哨兵模式",
                    "pg_id" to "dev",
                    "cam_sts" to status
                ))
            }

            // In monitoring mode the target needs a connected device, so when getConnectedDevice()
            // is null the user gets connect_ble_tip instead. Guard mode skips this check.
            val isJumpMonitoring = cameraStatus.isJumpMonitoring
            if (isJumpMonitoring && deviceBean.getConnectedDevice() == null) {
                NBlog.i(TAG, "initCameraClick: deviceBean not connected")
                ToastUtils.showToast(context, R.string.connect_ble_tip)
                return@setOnClickListener
            }
            val vehicleType = deviceBean.vehicleType
            val tag = getDeviceTag(deviceBean)
            // The same isJumpMonitoring choice decides visibility in updateCameraStatus, so a
            // visible icon normally has a non-null config here.
            val jumpConfig = if (isJumpMonitoring) cameraStatus.jumpMonitoringConfig else cameraStatus.jumpGuardConfig
            if (jumpConfig == null) {
                NBlog.i(TAG, "initCameraClick: jumpConfig == null, isJumpMonitoring=$isJumpMonitoring")
                return@setOnClickListener
            }
            val condition = jumpConfig.condition
            // A condition whose Bluetooth checks fail blocks navigation. Its alert title is
            // resolved through DynamicConfigManager for the vehicle type and shown as a toast, or
            // only logged when it resolves empty.
            if (condition != null && !condition.isBtConditionsEnable()) {
                val cfgTitle = DynamicConfigManager.getInstance().getString(vehicleType, condition.alert?.title)
                if (!cfgTitle.isNullOrEmpty()) {
                    ToastUtils.showToast(context, cfgTitle)
                } else {
                    NBlog.i(TAG, "initCameraClick: jumpConfig alert empty: ${condition.alert?.title}")
                }
                return@setOnClickListener
            }
            navigate(context, jumpConfig, vehicleType, tag, null)
        }
    }

    /**
     * The icon is hidden unless tpSupport is true. Each call while supported records a show event,
     * so the tpSupport and tpBatteryLow observers can each log one.
     */
    private fun updateTirePressureState() {
        if (!tpSupport) {
            binding.title.imgTirePressure.visibility = View.GONE
            return
        }
        binding.title.imgTirePressure.visibility = View.VISIBLE
        if (tpBatteryLow) {
            binding.title.imgTirePressure.setImageResource(R.mipmap.ic_tp_battery_low)
            trackButtonShow("胎压计异常")
        } else {
            binding.title.imgTirePressure.setImageResource(R.mipmap.ic_tp_normal)
            trackButtonShow("胎压计正常")
        }
    }

    private var cameraStatus: CameraStatus = CameraStatus()
    private var cameraPreRes: Int = 0
    /**
     * The icon shows only when the camera is supported and the config for the current mode exists.
     * dvrStatus maps 1 to recording on, 3 and 4 to guard on, 5 to guard off, and anything else to
     * recording off.
     */
    private fun updateCameraStatus() {
        if (!cameraStatus.isSupport) {
            binding.title.imgCamera.visibility = View.GONE
            return
        }
        val isJumpMonitoring = cameraStatus.isJumpMonitoring
        if (isJumpMonitoring && cameraStatus.jumpMonitoringConfig == null) {
            binding.title.imgCamera.visibility = View.GONE
            return
        }
        if (!isJumpMonitoring && cameraStatus.jumpGuardConfig == null) {
            binding.title.imgCamera.visibility = View.GONE
            return
        }
        val resId = when (cameraStatus.dvrStatus) {
            1 -> R.mipmap.ic_dvr_on
            3, 4 -> R.mipmap.ic_dvr_guard_on
            5 -> R.mipmap.ic_dvr_guard_off
            else -> R.mipmap.ic_dvr_off
        }
        // The show event fires only when the icon resource changes. cameraPreRes starts at 0, so
        // the first visible status is always tracked; a change from 3 to 4 keeps ic_dvr_guard_on
        // and is not tracked again.
        if (this.cameraPreRes != resId) {
            this.cameraPreRes = resId

            // 埋点：行车录制按钮展示
            val status = when (cameraStatus.dvrStatus) {
                1 -> "行车录制中"
                3, 4 -> if (cameraStatus.dvrStatus == 4) "哨兵守卫中" else "哨兵模式工作中"
                5 -> "未开启哨兵模式"
                else -> "行车录制中"
            }
            AnalyticsClient.track("show", mapOf(
                "obj_id" to "按钮",
                "btn_nm" to if (isJumpMonitoring) "行车模式" else "哨兵模式",
                "pg_id" to "dev",
                "cam_sts" to status
            ))
        }
        binding.title.imgCamera.setImageResource(resId)
        binding.title.imgCamera.visibility = View.VISIBLE
    }


    private val headBgHeight: Int = 385
    private fun updateHeadBgImage() {
        binding.vHeadBg.setImageResource(headBgImage)
    }

    /**
     * Uses the context's dark mode when attached. When detached it falls back to the app default
     * night mode, where only MODE_NIGHT_YES counts as dark, so MODE_NIGHT_FOLLOW_SYSTEM gives the
     * light image.
     */
    override val headBgImage: Int get() {
        val isDarkMode = context?.let { it.isDarkMode() }
            ?: (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        return if (isDarkMode) R.mipmap.motor_detail_head_bg_dark else R.mipmap.motor_detail_head_bg_light
    }

    /**
     * Returns null for any brand other than 1 and 2, which makes updateHeadBgImageBrand fall back
     * to headBgImage.
     */
    private fun getHeadBrandBgImage(brandType: Int): Int? {
        val isDarkMode = context?.let { it.isDarkMode() }
            ?: (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        return when (brandType) {
            1 -> if (isDarkMode) R.mipmap.brand_valsaro_detail_head_bg_dark else R.mipmap.brand_valsaro_detail_head_bg_light
            2 -> if (isDarkMode) R.mipmap.brand_segway_detail_head_bg_dark else R.mipmap.brand_segway_detail_head_bg_light
            else -> null
        }
    }

    /**
     * Widget data is refreshed only when a widget exists, no single-config widget bean is set, and
     * the current device is a motor or an ebike. A null current device fails the type check and
     * returns.
     */
    fun updateAppWidget() {
        if (!WidgetUIManager.isExistWidget(requireContext())) return
        if (WidgetSingleConfigManager.getWidgetBean() != null) return
        val deviceBean = DeviceManager.getCurrentDeviceBean()
        if (deviceBean?.isMotor != true && deviceBean?.isEbike != true) return
        val bean = DeviceWidgetBean()
        bean.deviceBean = DeviceManager.getCurrentDeviceBean()
        bean.sn = DeviceManager.getCurrentDeviceBean()!!.wnumber
        bean.devType = DeviceManager.getCurrentDeviceBean()!!.vehicleType
        DeviceWidgetManager.getDeviceInfo(requireContext(), bean, false)
    }

    /**
     * Scoped to the activity rather than to this fragment, so the refresh observer keeps working
     * with the same instance across view recreation.
     */
    private val topGuideDeviceDetailViewModel by activityViewModels<TopGuideDeviceDetailViewModel>()

    /**
     * Observed forever from initView, and each post on this channel runs refresh.
     */
    private val refreshObservable =
        LiveEventBus.get<Unit>("event_detail_refresh");
    override val scrollView: NestedScrollView
        get() = binding.scrollView

    override val refreshLayout: SmartRefreshLayout
        get() = binding.refreshLayout

    override val titleBinding: DeviceCommonTitleBinding
        get() = binding.title

    override val headerBgView: View
        get() = binding.headerBg

    override val viewContainer: ViewGroup
        get() = binding.widgetContainer

    /**
     * After the base class applies the config, a DetailTipsViewController is built for the vehicle
     * type and device tag with binding.tipsCardView and viewContainer. Nothing happens when
     * deviceBean is null.
     */
    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        super.onConfigLoad(deviceConfig, pageConfig)
        deviceBean?.let { DetailTipsViewController(requireContext(), it.vehicleType, getDeviceTag(it), binding.tipsCardView, viewContainer) }
    }

    override fun setHeadBgBottomVisibility(visibility: Int) {
        // Any value other than VISIBLE, including INVISIBLE, collapses the view to GONE.
        binding.vHeadBgBottom.visibility = if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    private var dialog: Dialog? = null
    private var illegalBatDialog: Dialog? = null
    private var illegalBatTimer: CountDownTimer? = null
    /**
     * Shows at most one battery dialog at a time: new messages are dropped while illegalBatDialog
     * is showing. A null message, or shouldAlert() returning false, shows nothing.
     */
    private fun showIllegalBatteryIfNeeded(msg: IllegalBatteryMessage?) {
        if (illegalBatDialog?.isShowing == true) {
            return
        }
        if (msg != null && msg.shouldAlert()) {
            val dialog = createIllegalBatteryDialog(msg)
            dialog.show()
            this.illegalBatDialog = dialog

            val button = msg.button
            // With a countdown, the button starts disabled and the timer rewrites its text each
            // second. Example: a value of 5 gives a 5000 ms timer. A tick at about 4990 ms left
            // shows 4+1=5s, one at about 990 ms shows 0+1=1s, then onFinish enables the button
            // with the plain text.
            if (msg.getCountDownValue() > 0) {
                dialog.setButtonEnable(false)
                illegalBatTimer = object :
                    CountDownTimer(msg.getCountDownValue() * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
                    override fun onTick(millisUntilFinished: Long) {
                        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
                        dialog.setButtonText("$button(${seconds}s)")
                    }

                    override fun onFinish() {
                        dialog.setButtonEnable(true)
                        dialog.setButtonText(button)
                    }
                }.start()
            } else {
                dialog.setButtonText(button)
            }
            // 埋点：电池违规提示框曝光
            AnalyticsClient.track("uno_battery_exposure")
        }
    }

    /**
     * The close button and cancelling are both turned off. The main button and the footer link
     * each call updateNoticeIllegalBatAgreement.
     */
    private fun createIllegalBatteryDialog(msg: IllegalBatteryMessage): CommonDialog {
        val context = requireContext()
        val builder = CommonDialog.Builder(context)
        builder.setShowClose(false)
        builder.setTitle(msg.title ?: "")
        val detailMsg = msg.msg ?: ""
        val detailTitle = msg.detailTitle
        val detailUrl = msg.detailUrl
        // The detail link is appended only when both detailTitle and detailUrl are present.
        if (detailTitle != null && detailUrl != null) {
            val spannable = SpannableStringBuilder(detailMsg + detailTitle)
            val spn = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = ContextCompat.getColor(context, R.color.color_blue)
                }

                override fun onClick(widget: View) {
                    NbH5UrlHelper.toWeb(detailUrl, true)
                }
            }
            // Example: detailMsg "abc" and detailTitle "more" give the text "abcmore" with the
            // span over 3 to 7, so only the title is clickable.
            spannable.setSpan(
                spn,
                detailMsg.length,
                detailMsg.length + detailTitle.length,
                spannable.getSpanFlags(spn)
            )
            builder.setMessage(spannable)
        } else {
            builder.setMessage(detailMsg)
        }
        builder.setImageResId(R.mipmap.nb_img_attention)
        builder.setClickListener { _, _ ->
            updateNoticeIllegalBatAgreement(this@MotorDeviceDetailFragment)
            // 埋点：电池违规提示框点击"确定"操作
            AnalyticsClient.track("uno_battery_accept_click")
        }
        // The first text already includes the countdown, for example the button text plus "(5s)",
        // so it matches the timer's first tick.
        builder.setButtonText(if (msg.getCountDownValue() > 0) msg.button + "(${msg.getCountDownValue()}s)" else msg.button)
        builder.setCancelable(false)
        val dialog = builder.build()
        // The footer appears only when customerService is non-null. Tapping it dismisses the
        // dialog, reports the agreement and opens customer service.
        if (msg.customerService != null) {
            val footerTextView = dialog.getFooterText()
            footerTextView.visibility = View.VISIBLE
            footerTextView.text = msg.customerService
            footerTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_setting_link))
            footerTextView.setOnClickListener {
                dialog.dismiss()
                updateNoticeIllegalBatAgreement(this)
                toCustomerService(context)
            }
        }
        return dialog
    }

    /**
     * If getInstance returns null, the safe-call chain does nothing; otherwise the request is
     * subscribed on the io scheduler. deviceBean and its wnumber must both be non-null here.
     */
    private fun updateNoticeIllegalBatAgreement(fragment: MotorDeviceDetailFragment) {
        fragment.lifecycleScope.launch {
            val vehicleType = fragment.deviceBean!!.vehicleType
            MotorApiSource.getInstance(vehicleType)
                ?.updateNoticeIllegalBatAgreement(fragment.deviceBean!!.wnumber!!)
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(NoActionOnSubscriber.newInstance())
        }
    }

    /**
     * The base class runs first, then the head background is swapped to the animation image.
     */
    override fun onAnimResourceReady(animResource: AnimResource, type: AnimType) {
        super.onAnimResourceReady(animResource, type)
        loadAnimResourceImage(animResource)
    }

    private fun loadAnimResourceImage(animResource: AnimResource) {
        NBlog.i(TAG, "loadAnimResourceImage: animResource = $animResource")
        // The newWay branch decodes the raw image bytes on Dispatchers.Default and sets the bitmap
        // back on the main thread. runCatching drops any decode failure, and a null bitmap leaves
        // hasAnimResource false, so brand backgrounds can still apply.
        if (animResource.newWay) {
            AnimResourceManager.getBackgroundImageData(animResource)?.let { imageData ->
                lifecycleScope.launch {
                    runCatching {
                        val bitmap = withContext(Dispatchers.Default) {
                            BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
                        }
                        bitmap?.let {
                            hasAnimResource = true
                            binding.vHeadBg.setImageBitmap(it)
                        }
                    }
                }
            }
        } else {
            // The video file is looked up only for the log line. This branch loads the background
            // image through ImageLoader and sets hasAnimResource right away.
            val video = AnimResourceManager.getVideo(requireContext(), animResource)
            NBlog.i(TAG,"loadAnimResourceImage: video.exist = ${video?.exists()}")
            AnimResourceManager.getBackgroundImage(requireContext(), animResource)?.let { image ->
                hasAnimResource = true
                ImageLoader.with(this).load(image).into(binding.vHeadBg)
            }
        }
    }

    /**
     * Kept so onDestroyView can stop the EventFlow collection.
     */
    private var registerEventJob: Job? = null

    private fun registerEvent() {
        registerEventJob = lifecycleScope.launch {
            EventFlow.collect {
                when (it) {
                    is BatteryMissEvent -> {
                        it.showAlert(requireContext())
                    }
                    is ThirdPartsEvent -> {
                        // A ThirdPartsEvent that arrives while a refresh is running is skipped.
                        // return@collect ends handling of this event only, and the collection
                        // continues.
                        if (refreshLayout.isRefreshing) return@collect
                        refreshLayout.autoRefresh()
                    }
                    is ToastEvent -> {
                        val msg = it.msg
                        // The delay runs in its own coroutine so the collector keeps receiving
                        // events. The context is checked after the delay because the fragment may
                        // have detached in the meantime.
                        lifecycleScope.launch {
                            delay(it.duration)
                            context?.let { ctx ->
                                ToastUtils.showToast(ctx, msg)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Ignores the event payload and refreshes the top guide config for the current device. Nothing
     * happens when there is no current device.
     */
    private val refresh = Observer<Unit> {
        DeviceManager.getCurrentDeviceBean()?.let { bean ->
            topGuideDeviceDetailViewModel.refreshTopGuideConfig(bean)
        }
    }


    /**
     * The timer is cancelled before the battery dialog is dismissed, so no tick updates it
     * afterwards. Then the event job is cancelled and the forever observer is removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dialog?.dismiss()
        illegalBatTimer?.cancel()
        illegalBatDialog?.dismiss()
        registerEventJob?.let { it.cancel() }
        refreshObservable.removeObserver(refresh)
    }

    companion object {
        private const val TAG = "MotorDeviceDetailFragment"
    }
}
