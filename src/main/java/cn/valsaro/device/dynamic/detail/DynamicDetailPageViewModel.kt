/*
 * Drives a device detail page on top of the shared dynamic-page view model. It turns finished
 * server requests for its device into footer text, a not-owner toast, a forced guide-page URL, a
 * stored auth uid, service days and a color. It also picks the foreground and background animation
 * resources: first from cache when the config loads, then from each request result, and again when
 * a theme-update event arrives. All resource changes go through setAnimResource. The view model
 * registers with the RN provider and the theme event in init and removes both in onCleared.
 */
package cn.valsaro.device.dynamic.detail

import cn.valsaro.device.getDeviceTag
import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.DynamicPageViewModel
import cn.valsaro.device.dynamic.asLiveData
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.RequestController
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.VerifyConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import cn.valsaro.lib.network.utils.NetworkUtil
import cn.valsaro.tools.util.NumberUtils

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.valsaro.logger.NBlog

import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class DynamicDetailPageViewModel(
  private val context: Context,
  lifecycleOwner: LifecycleOwner,
  device: DeviceBean,
  configName: String
) : DynamicPageViewModel(context, lifecycleOwner, device, configName),
  RNProvider.OnRNPageListener {

  /**
   * Built by getConnectConfig; any previous controller is destroyed before it is replaced, and the
   * last one is destroyed in onCleared.
   */
  private var connectRequestController: RequestController? = null
  /**
   * The same map instance is handed to every controller as its base parameters; init fills
   * "$vehicle_type" from the device config's server id.
   */
  private var connectRequestBaseParams = mutableMapOf<String, Any>()

  private val _footerText: MutableLiveData<String?> =
    MutableLiveData<String?>(null)
  val footerText: LiveData<String?> = _footerText.asLiveData()

  private val _notOwnerToastText: MutableLiveData<String?> =
    MutableLiveData<String?>(null)
  val notOwnerToastText: LiveData<String?> = _notOwnerToastText.asLiveData()

  private val _forceDriveGuidePage: MutableLiveData<String?> =
    MutableLiveData<String?>(null)
  val forceDriveGuidePage: LiveData<String?> = _forceDriveGuidePage.asLiveData()

  /**
   * A null value means the verify config is not loaded yet, so getConnectConfig starts a new load.
   */
  val connectConfig = MutableLiveData<VerifyConfig?>()

  private val _animResource: MutableLiveData<AnimResource?> = MutableLiveData(null)
  private val _animBgResource: MutableLiveData<AnimResource?> = MutableLiveData(null)
  val animResource: LiveData<AnimResource?> = _animResource.asLiveData()
  val animBgResource: LiveData<AnimResource?> = _animBgResource.asLiveData()

  /**
   * Holds only the most recent job launched by onRequestFinish, and that is the one cancelled in
   * onCleared.
   */
  private var animationJob: Job? = null

  // 主题更新重置动效
  private val resetThemeAppResourceObservable: Observable<String?> =
    LiveEventBus.get<String?>("event_rest_theme_app_resource")

  private val updateThemeAppResourceObservable: Observable<String?> =
    LiveEventBus.get<String?>("event_update_theme_app_resource")

  /**
   * The current device bean serves only as a guard and as the key for clearing both cached
   * animation types; the reload uses this view model's device. If the new-way load yields nothing,
   * a reset is posted and "anim_ready" receives null.
   */
  private val updateThemeAppResourceObserver =
    Observer<String?> {
      NBlog.i("DynamicDetailPageViewModel", "updateThemeAppResourceObserver: 主题更新，重新加载动效资源")
      val currentDeviceBean = DeviceManager.currentDeviceBean ?: return@Observer
      lifecycleOwner.lifecycleScope.launch {
        AnimResourceManager.removeAnimResourceKeys(currentDeviceBean, AnimType.DEFAULT)
        AnimResourceManager.removeAnimResourceKeys(currentDeviceBean, AnimType.BG)
        val dynamicNewWayResource =
          AnimResourceManager.loadAnimResourceNewWay(context, device)
        if (dynamicNewWayResource != null) {
          this@DynamicDetailPageViewModel.setAnimResource(dynamicNewWayResource)
        } else {
          resetThemeAppResourceObservable.post("reset_theme_app_resource")
          LiveEventBus.get<AnimResource?>("anim_ready").post(null)
        }
      }
    }

  override var supportUpdateRealTime: Boolean = true

  /**
   * The hard cast throws if the registered provider is missing or is not an RNProvider.
   */
  private val rnProvider = ProviderManager.getProvider("/react/provider") as RNProvider

  init {
    rnProvider.addPageListener(this)

    this.deviceConfig?.let {
      connectRequestBaseParams["\$vehicle_type"] = it.serverId
    }

    // A device that is already connected is replayed through onDeviceConnect, so the BLE name
    // update is not missed.
    device.getConnectedDevice()?.let {
      onDeviceConnect(it)
    }

    updateThemeAppResourceObservable.observe(lifecycleOwner, updateThemeAppResourceObserver)
  }

  /**
   * Returns null only when nothing is loaded and there is no device config. Otherwise it returns
   * the LiveData at once, and its value is filled later by the coroutine.
   */
  fun getConnectConfig(): LiveData<VerifyConfig?>? {
    if (connectConfig.value == null) {
      val devConfig = this.deviceConfig ?: return null

      viewModelScope.launch {
        var configVerify =
          DynamicConfigManager.instance.getVerifyPageConfig(devConfig)

        configVerify?.let { config ->
          val requestController = RequestController(
            context,
            this@DynamicDetailPageViewModel.deviceConfig,
            device.getDeviceTag(),
            false
          )

          requestController.setServerConfigs(config.serverRequests)
          requestController.baseParameters = connectRequestBaseParams
          connectRequestController?.destroy()
          connectRequestController = requestController
        } ?: run { configVerify = null }

        // A null is stored when no verify config exists, so the next call tries again.
        connectConfig.value = configVerify
      }
    }
    return connectConfig.asLiveData()
  }



  override fun onDeviceConnect(device: NbBluetoothDevice) {
    super.onDeviceConnect(device)
    if (device.name != null) {
      val curConfig = deviceConfig
      // The literal lowercases to "motor". A model of "motor" skips the name update, while "MOTOR"
      // does not match and still updates.
      if (curConfig?.model == "MOTOR".lowercase(Locale.ROOT)) {
        // 摩托车型不更新连接任务里的蓝牙名字
      } else {
        DeviceManager.updateBleNameOnConnected(device.name)
      }
    }

  }

  override fun onDeviceDisconnect(device: NbBluetoothDevice) {
    super.onDeviceDisconnect(device)
  }

  override fun onRequestFinish(
    deviceTag: String,
    deviceConfig: DynamicDeviceConfig,
    config: RequestConfig
  ) {

    // 动态页的请求回调不区分具体是哪一个设备的，只处理当前设备
    if (device.getDeviceTag() != deviceTag) return

    super.onRequestFinish(deviceTag, deviceConfig, config)

    // The animation parsing below runs even when the request failed, because it reads the config
    // rather than the response.
    animationJob = viewModelScope.launch {

      // The response fields are only used when its success flag is true.
      val response = config.response?.takeIf {
        it.success
      }

      if (response != null) {
        // 请求成功执行对应操作
        val authUid = response.value(authUidKey())
        if (authUid != null) {
          DeviceManager.findDeviceByTag(deviceTag)?.let {
            // The values are compared as strings, and the device record is only written when the
            // value differs.
            if (authUid.toString() != it.authUid) {
              // 保存设备的最新的authUid
              it.authUid = authUid.toString()
            }
          }
        }

        if (!DeviceApplication.isQualityInspector) {
          // 质检员版本不需要显示底部文案 和 非车主车辆使用弹窗提示
          response.value(footerTextKey())?.also {
            _footerText.postValue(it.toString())
          }

          response.value(notOwnerToastTextKey())?.also {
            _notOwnerToastText.postValue(it.toString())
          }
        }

        val isGuideFinish = response.value(isDriveGuideFinishKey())
        // Only a Boolean false forces the guide page; a null or a string "false" does not.
        if (isGuideFinish == false) {
          // 接口返回没有完成新手引导，则强制跳转引导页
          response.value(driveGuidePageKey())?.also {
            _forceDriveGuidePage.postValue(it.toString())
          }
        }

        response.value("smart_service_surplus_days")?.let {
          device.serviceSurplusTime = NumberUtils.toLongSafe(it.toString())
        }

        // 更新颜色，重新加载动效
        if (response.containsKey("color")) {
          // A "color" key that is present with a null value still reloads the animation, using the
          // unchanged device color.
          response.value("color")?.let { it ->
            device.color = it.toString()
          }

          val dynamicNewWayResource =
            AnimResourceManager.loadAnimResourceNewWay(context, device)
          if (dynamicNewWayResource != null) {
            this@DynamicDetailPageViewModel.setAnimResource(dynamicNewWayResource)
          } else if (NetworkUtil.isNetworkAvailable(context)) {
            resetThemeAppResourceObservable.post("reset_theme_app_resource")
          }
        }
      }

      // 请求结束解析动画资源数据
      val animationResource =
        AnimResourceManager.loadAnimResourceFormNet(context, device, config)

      // A null result leaves the current foreground resource untouched; the same holds for the
      // background below.
      if (animationResource != null) {
        this@DynamicDetailPageViewModel.setAnimResource(animationResource)
      }

      val animationBgResource =
        AnimResourceManager.loadAnimResourceFormNet(
          context,
          device,
          config,
          type = AnimType.BG
        )

      if (animationBgResource != null) {
        this@DynamicDetailPageViewModel.setAnimResource(
          animationBgResource,
          AnimType.BG
        )
      }
    }
  }

  /**
   * These keys are read from the successful response in onRequestFinish.
   */
  fun footerTextKey(): String {
    return "footer_text"
  }

  fun isDriveGuideFinishKey(): String {
    return "drive_guide_info.is_finished"
  }

  fun driveGuidePageKey(): String {
    return "drive_guide_info.jump_url"
  }

  fun notOwnerToastTextKey(): String {
    return "not_owner_toast_text"
  }

  fun authUidKey(): String {
    return "auth_uid"
  }

  override fun onConfigLoad() {
    super.onConfigLoad()
    NBlog.i("DynamicDetailVM", "onConfigLoad")

    // Runs in the lifecycle owner's scope. The new-way cache is applied last, so when present it
    // overrides the default cached resource.
    lifecycleOwner.lifecycleScope.launch {
      // 先加载缓存数据
      AnimResourceManager.loadCacheAnimResource(context, device)?.let {
        setAnimResource(it)
      }

      AnimResourceManager.loadCacheAnimResource(context, device, true, AnimType.BG)
        ?.let {
          setAnimResource(it, AnimType.BG)
        }

      val cacheNewWayResource =
        AnimResourceManager.loadAnimResourceCacheNewWay(context, device)
      if (cacheNewWayResource != null) {
        setAnimResource(cacheNewWayResource)
      }
    }
  }

  // 设置动画资源并同步到共享区域
  private fun setAnimResource(
    animResource: AnimResource?,
    type: AnimType = AnimType.DEFAULT
  ) {
    // Read only for the log line.
    val value = _animResource.value
    NBlog.i(
      "DynamicDetailVM",
      "setAnimResource: animResource = $animResource, type = $type, _animResource.value = $value"
    )
    // Falls back to an empty sn when no current device is set.
    val sn = DeviceManager.currentDeviceBean?.wnumber ?: ""
    AnalyticsClient.track("setAnimResource", mapOf("sn" to sn,"type" to type.name))
    if (type == AnimType.DEFAULT) {
      _animResource.value = animResource
      // Posts even a null resource, so "anim_ready" listeners always get an answer.
      LiveEventBus.get<AnimResource?>("anim_ready").post(_animResource.value)
    } else if (type == AnimType.BG) {
      // The background keeps the first non-null value. For example, a cached background set in
      // onConfigLoad causes a later network background to be ignored.
      if (_animBgResource.value == null) {
        _animBgResource.value = animResource
      }
    }
  }

  override fun onCleared() {
    super.onCleared()
    connectRequestController?.destroy()
    animationJob?.cancel()
    rnProvider.removePageListener(this)
    updateThemeAppResourceObservable.removeObserver(updateThemeAppResourceObserver)
  }

  override fun onEnterRNPage(moduleName: String) {
  }

  override fun onExitRNPage(moduleName: String) {
    // Leaving the "AfterService.device" RN page reloads this page's data.
    if (moduleName == "AfterService.device") {
      refresh()
    }
  }

}
