/*
 * Builds the header of a device settings screen: the device name, with an optional edit icon, plus
 * a subtitle and a question-mark icon taken from cached dynamic config. The init block inflates
 * the layout and sets the name and service-expired text. It then picks one of two header variants,
 * depending on whether the device model allows editing its name over the network. While attached
 * to a window, a coroutine collects name events from EventFlow and redraws the name.
 * getEditDeviceNameConfig serves two callers: setTvName uses it to decide whether the edit icon
 * appears, and toEditDeviceNamePage uses it to build the parameters for the edit page.
 */
package cn.valsaro.device.widget

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.commonlibs.event.trackButtonShow
import cn.valsaro.commonlibs.event.trackDialogButtonClick
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.LayoutDeviceSettingHeaderBinding
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.config.DynamicDeviceModels
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.device.util.DialogUtil
import cn.valsaro.device.util.EditDeviceNameEvent
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.UpdateDeviceNameEvent
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DeviceHeaderView(context: Context, val deviceBean: DeviceBean) :
    FrameLayout(context) {
    /**
     * Holds the EventFlow collection started in onAttachedToWindow, so it can be cancelled on
     * detach or before a reattach.
     */
    private var mJob: Job? = null

    /**
     * Assigned in init before any method reads it; every later method assumes it is set.
     */
    private lateinit var binding: LayoutDeviceSettingHeaderBinding

    init {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.layout_device_setting_header, this, false)
        addView(v)

        binding = LayoutDeviceSettingHeaderBinding.bind(v)

        binding.tvDeviceName.text = deviceBean.deviceOrBleName

        // When not overseas and isEnableVip66 is true for this wnumber, the vip variant of the
        // expired text is used; otherwise the generic text is used.
        val enableVip66 = TopGuideConfigRepository.isEnableVip66(deviceBean.wnumber)
        if (!NBAppConfig.isOverseas && enableVip66) {
            binding.serviceExpiredView.setText(
                context.getString(R.string.vip_service_expired_disable))
        } else {
            binding.serviceExpiredView.setText(context.getString(R.string.service_expired_disable))
        }
        // Runs last because both header variants write into the binding created above.
        handleSettingHeader()
    }

    /**
     * The edit permission is computed once, when collection starts, and is reused for every event
     * until the job is cancelled.
     */
    private fun handleEvent() = getLifecycleScope().launch {
        // 是否有更改名称的权限
        var showEdit = false
        val config = deviceBean.config
        // The right side evaluates to "motor", so this branch matches only a config whose model is
        // exactly that lowercase text.
        if (config?.model == "MOTOR".lowercase()) {
            // 电机设备：非分享设备才可编辑
            showEdit = !deviceBean.isShareDevice
        } else {
            val accountProvider =
                ProviderManager.getProvider("/account/provider/account") as AccountProvider
            // For all other models, only the user whose UID equals authUid may edit; a null
            // authUid never equals a UID.
            showEdit = deviceBean.authUid.equals(accountProvider.getUID())
        }
        EventFlow.collect { event ->
            when (event) {
                is EditDeviceNameEvent -> {
                    setTvName(event.name, showEdit)
                    sendDeviceName(event.name)
                }

                is UpdateDeviceNameEvent -> {
                    setTvName(event.name, showEdit)
                    sendDeviceName(event.name)
                }
            }
        }
    }

    /**
     * With needTag true, the edit icon is added only when the dynamic edit-name config loads as a
     * non-empty map; any other case falls through to plain text.
     */
    private fun setTvName(name: String, needTag: Boolean = true) {
        sendDeviceName(name)

        getLifecycleScope().launch {
            if (needTag) {
                val editDeviceNameConfig = getEditDeviceNameConfig()
                if (!editDeviceNameConfig.isNullOrEmpty()) {
                    // 显示icon
                    this@DeviceHeaderView.trackButtonShow("设备昵称编辑")
                    withContext(Dispatchers.Main) {
                        // Spannable layout: the name, 10dp of right padding, then the edit icon.
                        binding.tvDeviceName.text =
                            CustomSpan(context).append(name)
                                // 名称后追加编辑图标
                                .paddingRight(DisplayUtils.dp2px(10f).toInt())
                                .image(R.mipmap.nb_ic_edit).spannable
                    }
                    // Skips the plain-text assignment below so the icon version is not
                    // overwritten.
                    return@launch
                }
            }
            withContext(Dispatchers.Main) {
                binding.tvDeviceName.text = name
            }
        }
    }

    private fun setTvSubTextColor(color: Int) {
        getLifecycleScope().launch {
            binding.tvSub.setTextColor(color)
        }
    }

    /**
     * 根据设备型号是否支持联网编辑昵称，选择头部的处理方式
     */
    private fun handleSettingHeader() {
        val deviceConfig = deviceBean.config
        // Compares lowercased enum names with the config model, so an enum entry MOTOR matches the
        // model "motor"; a null config or no match yields false.
        val enableNetworkName = DynamicDeviceModels.values().firstOrNull {
            it.name.lowercase() == deviceConfig?.model
        }?.editNetworkDeviceNameEnable() ?: false

        if (enableNetworkName) {
            handleNetworkHeader()
        } else {
            handleOtherHeader()
        }
    }

    /**
     * 支持联网编辑昵称的设备：非分享设备可点击名称编辑，副标题显示 header_text 或拥有天数
     */
    private fun handleNetworkHeader() {
        // Shared devices show the name without an icon and get no click handler.
        if (deviceBean.isShareDevice) {
            setTvName(deviceBean.deviceOrBleName.orEmpty(), false)
        } else {
            setTvName(deviceBean.deviceOrBleName.orEmpty())
            // This path calls toEditDeviceNamePage with isOriginOwner false, so it skips the
            // Bluetooth connection check.
            binding.tvDeviceName.setDebounceClickListener {
                this.trackButtonClick("设备昵称编辑")
                toEditDeviceNamePage()
            }
        }
        // 质检员直接返回  质检员不显示底部文字
        if (DeviceApplication.isQualityInspector) {
            return
        }
        // The cache reads finish before this method returns, so the subtitle is already filled
        // when construction ends.
        runBlocking {
            var headerText =
                HttpCacheClient.getCacheValue(getDeviceTag(deviceBean), HEADER_TEXT_KEY)
            // Falls back only when the key is absent; a header_text stored as an empty value is
            // shown as is. Example: getAuthDays returning 12 formats the days string with 12,
            // while 0 or less gives an empty subtitle.
            if (headerText == null) {
                // 没有配置 header_text 时显示拥有天数
                val authDays = deviceBean.getAuthDays()
                headerText = if (authDays > 0) {
                    context.getString(R.string.format_own_device_days, authDays)
                } else {
                    ""
                }
            }
            binding.tvSub.text = headerText.toString()

            // 读取 not_owner_toast_text 决定是否显示问号
            val notOwnerToastText =
                HttpCacheClient.getCacheValue(getDeviceTag(deviceBean), NOT_OWNER_TOAST_KEY)

            // A non-empty not_owner_toast_text makes both the subtitle and the question-mark icon
            // open a dialog with that text.
            if (!notOwnerToastText?.toString().isNullOrEmpty()) {
                binding.tvSub.setOnClickListener {
                    showDialog(notOwnerToastText.toString())
                }
                binding.ivNotOwner.visibility = View.VISIBLE
                binding.ivNotOwner.setOnClickListener {
                    showDialog(notOwnerToastText.toString())
                }
            } else {
                // 不做任何事情
                binding.tvSub.setOnClickListener {
                }
                // Empty listeners replace any earlier ones, so a previous configuration cannot
                // leave a dialog attached.
                binding.ivNotOwner.visibility = View.GONE
                binding.ivNotOwner.setOnClickListener {
                }
            }

        }

    }

    /**
     * 授权主可点击名称编辑，副标题显示 header_text；
     * 其他用户副标题显示 footer_text
     */
    private fun handleOtherHeader() {
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        // Only the user whose UID equals authUid counts as the origin owner; that decides both the
        // edit icon and the Bluetooth check.
        val isOriginOwner = deviceBean.authUid.equals(accountProvider.getUID())
        setTvName(deviceBean.deviceOrBleName.orEmpty(), isOriginOwner)
        if (isOriginOwner) {
            binding.tvDeviceName.setDebounceClickListener {
                this.trackButtonClick("设备昵称编辑")
                toEditDeviceNamePage(true)
            }
            // The owner's subtitle is filled asynchronously, unlike the non-owner branch below.
            getLifecycleScope().launch {
                binding.tvSub.text = HttpCacheClient.getCacheValue(
                    getDeviceTag(deviceBean),
                    HEADER_TEXT_KEY
                )?.toString().orEmpty()
            }
        } else {
            // 质检员直接返回
            if (DeviceApplication.isQualityInspector) {
                // Quality inspectors keep an empty subtitle and get no question-mark icon.
                return
            }
            // 非授权主显示 footer_text
            runBlocking {
                binding.tvSub.text =
                    HttpCacheClient.getCacheValue(getDeviceTag(deviceBean), FOOTER_TEXT_KEY)
                        ?.toString().orEmpty()
                val notOwnerToastText =
                    HttpCacheClient.getCacheValue(getDeviceTag(deviceBean), NOT_OWNER_TOAST_KEY)
                // Only non-owners get the footer text color; the owner branch keeps the layout's
                // default color.
                setTvSubTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.device_footer_text_color
                    )
                )
                if (!notOwnerToastText?.toString().isNullOrEmpty()) {
                    binding.tvSub.setOnClickListener {
                        showDialog(notOwnerToastText.toString())
                    }
                    binding.ivNotOwner.visibility = View.VISIBLE
                    binding.ivNotOwner.setOnClickListener {
                        showDialog(notOwnerToastText.toString())
                    }
                } else {
                    // 不做任何事情
                    binding.tvSub.setOnClickListener {
                    }
                    binding.ivNotOwner.visibility = View.GONE
                    binding.ivNotOwner.setOnClickListener {
                    }
                }
            }
        }
    }

    private fun toEditDeviceNamePage(isOriginOwner: Boolean = false) {
        // Origin owners need a connected Bluetooth device before they can edit; without one, a
        // toast is shown and nothing opens.
        if (isOriginOwner && NbBluetoothClient.getConnectedDevice() == null) {
            ToastUtils.showToast(context, R.string.bluetooth_first)
            return
        }

        getLifecycleScope().launch {
            val edit = getEditDeviceNameConfig()
            // An empty map means there is no model config or no edit-name file, so no page opens.
            if (edit.isNullOrEmpty()) return@launch
            edit["route"] = "ModifyName"
            edit["name"] = deviceBean.deviceOrBleName.toString()
            // Null-valued entries are dropped, because the target takes a map with non-null
            // values.
            DeviceApplication.toRNPage(EDIT_NAME_MODULE_NAME, edit.mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
        }
    }


    /**
     * Returns an empty map when the device has no config or the edit-name file fails to load;
     * callers treat an empty map as editing being unavailable.
     */
    internal suspend fun getEditDeviceNameConfig(): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        val model = deviceBean.config ?: return map
        // 通过动态模块读取 编辑名字
        val editNameConfig = DynamicConfigManager.instance.loadDeviceConfigWithName(
            model,
            EDIT_NAME_FILE,
            deviceBean.wnumber,
            EditNameConfig::class.java
        ) ?: return map

        // 使用国际化的提示文字
        val def = editNameConfig.tips
        // Temporarily swaps tips for the localized string looked up by serverId, so the serialized
        // map carries the translated text.
        editNameConfig.tips =
            DynamicConfigManager.instance.getString(model.serverId, editNameConfig.tips)
        val gsonInstance = Gson()
        val json = gsonInstance.toJson(editNameConfig)
        // Round-trips through JSON to turn the typed object into a map whose keys are the
        // serialized names (max_length, tips, cmd); Gson omits null fields by default.
        val jsonTypeMap = gsonInstance.fromJson(json, map.javaClass)
        // Restores the original tips on the loaded object after serialization, so the returned map
        // keeps the localized text and the object keeps its own.
        editNameConfig.tips = def
        return jsonTypeMap
    }

    private fun showDialog(msg: String?) {
        if (msg == null) return
        // The dialog needs an Activity; any other context shows nothing.
        if (context !is Activity) return
        val builder =
            DialogUtil.createClickableText(msg, activity = context as Activity) {
                // 跳转解绑页面
                handleUbBindDev()
            }

        DialogUtil.showAlertDialog(context as Activity, builder)
    }


    private fun handleUbBindDev() {
        // Passes each dialog click's title, keypoint and params through to click tracking, tagged
        // with the previous page id "dev".
        DialogUtil.navigateToUnbindDevice(trackPrePageId = "dev") { title, keypoint, params ->
            this.trackDialogButtonClick(title, keypoint, params)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancels any earlier collection first, so reattaching never leaves two collectors
        // running.
        this.mJob?.cancel()
        this.mJob = handleEvent()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops collection while detached; the next attach starts a new collector.
        this.mJob?.cancel()
    }

    companion object {
        //EDIT_NAME_MODULE_NAME 编辑昵称编辑页面
        val EDIT_NAME_MODULE_NAME = "UnbindDevice"

        /**
         * Name of the dynamic config file that loadDeviceConfigWithName reads for the edit-name
         * settings.
         */
        private const val EDIT_NAME_FILE = "device_ui_edit_name"
        private const val NOT_OWNER_TOAST_KEY = "not_owner_toast_text"
        private const val AUTH_USER_KEY = "auth_nickname"
        private const val FOOTER_TEXT_KEY = "footer_text"
        /**
         * The FOOTER_TEXT_KEY, HEADER_TEXT_KEY and NOT_OWNER_TOAST_KEY values are keys looked up
         * in HttpCacheClient under the device tag.
         */
        private const val HEADER_TEXT_KEY = "header_text"
    }

    /**
     * 编辑昵称配置数据
     */
    class EditNameConfig(
        @SerializedName("max_length") val max_length: String?,
        @SerializedName("tips") var tips: String?,
        @SerializedName("cmd") var cmd: String?
    )
}
