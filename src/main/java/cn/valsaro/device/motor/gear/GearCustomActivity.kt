/*
 * Hosts a page for editing a custom gear setup on a connected Bluetooth device, built on the
 * dynamic list base activity, and handles saving, sharing and importing that setup. Page config
 * arrives in onConfigLoad, which takes out the save button's config and evaluates its enable
 * conditions. The resulting enable flag gates save, share, import and the exit prompt. Saving
 * sends the main gear bytes and then each other gear entry from GearCustomDataManager as device
 * commands, one after another, and stops at the first failure. Sharing turns the assembled data
 * into a server share code, which is reused while the name and data are unchanged, and importing
 * comes from a default-config popup or a typed share code. GearCustomDataManager holds the edited
 * data across these paths and is cleared when the page is destroyed.
 */
package cn.valsaro.device.motor.gear

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.base.BtConnectCheck
import cn.valsaro.device.dynamic.getBtDeviceWithTag
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.sub.DynamicList3Activity
import cn.valsaro.device.dynamic.config.parseEventConfig
import cn.valsaro.device.dynamic.config.track
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.utils.getNotEnableCondition
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.support.IMAGE_SAVE_PATH
import cn.valsaro.support.handleSave
import cn.valsaro.support.share.ClickThrottle
import cn.valsaro.support.share.IShareItem
import cn.valsaro.support.share.ShareBuilder
import cn.valsaro.support.share.ShareItemModel
import cn.valsaro.support.share.SharePlatform
import cn.valsaro.support.share.ShareManager
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.ImageUtils
import cn.valsaro.tools.util.isNetworkAvailable

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valsaro.lib.dialog.NbAlertDialog

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Takes the device and page config from the base activity (deviceBean, deviceTag, deviceServerId,
 * onConfigLoad) and adds its own save, share and import flows on top.
 */
class GearCustomActivity : DynamicList3Activity(), BtConnectCheck {

    /**
     * 记录蓝牙连接对象
     */
    private var mBluetoothDevice: NbBluetoothDevice? = null

    /**
     * Set in onConfigLoad before the enable conditions are evaluated, so it is ready whenever
     * notEnableCondition is non-null and showNotEnableToast uses it.
     */
    private lateinit var mDeviceConfig: DynamicDeviceConfig

    /**
     * Raw JSON of the first subview whose type ends with gear_button; saveConfig is parsed from
     * it.
     */
    private var saveJsonObject: JsonObject? = null
    /**
     * Save button config. on.command names the save command, on.alert drives the exit prompt,
     * event drives analytics after a save, and enableConditions decide enable. If parsing fails it
     * stays null: saving then reports failure, and leaving closes without a prompt.
     */
    var saveConfig: InfoViewConfig? = null

    /**
     * 导入入口弹窗的 PopupWindow
     */
    lateinit var mPopupWindow: GearPopupWindow

    override fun getContentViewId(): Int {
        return R.layout.activity_gear_custom_page
    }

    override var isAlertBtDisconnect: Boolean = true

    /**
     * Starts true, so every action is allowed until the enable conditions finish evaluating in
     * onConfigLoad. After that it is true only when no not-enable condition was found.
     */
    var enable = true

    /**
     * Cache for getShareCodeWithCache: the last share code, plus the gear name and JSON it was
     * issued for. All three are set together, and only after a code arrives.
     */
    private var mShareCode: String? = null
    private var mPreName: String? = null
    private var mPreJson: String? = null

    lateinit var mTitleBinding: CommonTitleLayoutBinding

    override fun initView() {
        super.initView()

        mContentView.setPadding(0, 0, 0, 0)

        mBluetoothDevice = NbBluetoothClient.getConnectedDevice()
        // Without a connected Bluetooth device the page closes at once, before the title binding
        // and popup are created; onDestroy checks the popup for that reason.
        if (mBluetoothDevice == null) {
            finish()
            return
        }

        mTitleBinding = CommonTitleLayoutBinding.bind(mTitleView!!)

        mPopupWindow = GearPopupWindow(this)

        mTitleBinding.imgBack.setOnClickListener {
            exitDialog()
        }
        mTitleBinding.imgRight.setImageResource(R.mipmap.ic_output) //output 导出
        mTitleBinding.imgRight2.setImageResource(R.mipmap.ic_input) //input 导入

        // Both calls use mTitleBinding and mPopupWindow, so those must be set above first.
        handleDefaultConfig()

        shareGearData()

        // Save is gated by enable, like the share and import icons. When the page is disabled, the
        // click shows the configured alert instead.
        saveButton.setOnClickListener {
            if (!enable) {
                showNotEnableToast()
                return@setOnClickListener
            }
            saveAndExit()
        }
    }

    private var notEnableCondition: ConditionConfig? = null
    /**
     * Shows the alert of the not-enable condition found in onConfigLoad through the config
     * manager's alert controller, with no click handler. Does nothing when no condition was found
     * or the condition has no alert.
     */
    fun showNotEnableToast() {
        notEnableCondition?.alert?.let { alert ->
            DynamicConfigManager.instance.alertConfigController.invoke(
                mContext,
                mDeviceConfig,
                alert,
                null
            )
        }
    }

    /**
     * A disabled page cannot save, so it closes without asking, as it does when no alert is
     * configured. Otherwise the close choice comes from the save button's configured alert.
     * Positive saves before closing and negative closes without saving.
     */
    private fun exitDialog() {
        if (!enable) {
            finish()
            return
        }
        if (saveConfig?.on?.alert == null || deviceBean?.config == null) {
            finish()
            return
        }

        saveConfig?.on?.alert?.let { alert ->
            deviceBean?.config?.let { config ->
                DynamicConfigManager.instance.alertConfigController.invoke(
                    mContext,
                    config,
                    alert,
                    { dialog, which ->
                        when (which) {
                            // Any other which value, such as the dialog closing without a button,
                            // leaves the page open.
                            DialogInterface.BUTTON_POSITIVE -> {
                                saveAndExit()
                            }

                            DialogInterface.BUTTON_NEGATIVE -> {
                                finish()
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Shows a loading dialog, sends the save commands in a coroutine and reports the outcome. Only
     * success finishes the page, so after a failure the user stays and can try again.
     */
    private fun saveAndExit() {
        showLoadingDialog()
        // Main gear bytes, also logged. Null counts as a failed save, and nothing is sent.
        val data = GearCustomDataManager.gearData
        Log.d("DynamicCacheVH", "save mcu: ${data.contentToString()}")
        val dynamicDevice = getBtDeviceWithTag(deviceTag)

        lifecycleScope.launch {
            var result = true
            // Fails without sending anything if there is no data or the tagged device is not a
            // DynamicDevice.
            if (data == null || dynamicDevice !is DynamicDevice) {
                result = false
            } else {
                result = false
                // Without a save command in the config, result stays false and the save reports
                // failure.
                saveConfig?.on?.command?.let { cmd ->
                    result = sendCommand(dynamicDevice, cmd, data)
                    val otherGearData = GearCustomDataManager.getOtherGearData()
                    // Other gear entries are sent in map order; each entry's pair gives the
                    // command name and the bytes. Once one fails, the rest are skipped. For
                    // example, the main command succeeds, entry A fails, entry B is never sent,
                    // and result is false.
                    otherGearData.entries.forEach { (_, u) ->
                        if (result) {
                            result = sendCommand(dynamicDevice, u.first, u.second)
                        }
                    }
                }
            }
            // The loading dialog is dismissed before either toast, whatever the outcome.
            dismissLoadingDialog()
            if (!result) {
                this@GearCustomActivity.showToast(R.string.save_fail)
            } else {
                this@GearCustomActivity.showToast(R.string.save_success)
                // Analytics run only after a successful save. Null values from gearEventBaseParams
                // are dropped before merging into the shared extraParams, which are then sent with
                // the event.
                parseEventConfig(saveConfig?.event)?.let { config ->
                    GearCustomDataManager.extraParams
                        .putAll(gearEventBaseParams(deviceBean).filterValues { it != null }.mapValues { it.value!! })
                    AnalyticsClient.track(
                        config,
                        deviceTag,
                        false,
                        GearCustomDataManager.extraParams
                    )
                }
                finish()
            }
        }
    }

    /**
     * Turns the callback-based device send into a suspend call. It returns true only when a reply
     * frame with data arrives. It returns false when the device does not know the command name or
     * the reply has no data. It has no timeout of its own and waits until the reply comes or the
     * scope is cancelled.
     */
    suspend fun sendCommand(device: DynamicDevice, name: String, value: ByteArray?): Boolean {
        val result = suspendCancellableCoroutine { cont ->
            if (device.hasCommand(name)) {
                device.sendCommand(name, value) { frame ->
                    if (cont.isActive) {
                        // The isActive check skips a cancelled wait and avoids a second resume,
                        // which would throw, if the callback fires more than once.
                        cont.resume(frame?.data != null)
                    }
                }
            } else {
                cont.resume(false)
            }
        }
        return result
    }

    /**
     * Keeps the device config, finds the save button's subview and parses it into saveConfig.
     * Parsing failures are swallowed, which leaves saveConfig as it was.
     */
    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        super.onConfigLoad(deviceConfig, pageConfig)
        mDeviceConfig = deviceConfig
        val list = getViewInflater().getSubViews(pageConfig.view!!)
        saveJsonObject = list?.first { it.get("type").asString.endsWith("gear_button") }
        try {
            saveConfig = Gson().fromJson(saveJsonObject, InfoViewConfig::class.java)
            // Evaluated in a main-thread coroutine. When there are no enableConditions, enable
            // stays true and the alpha is never changed.
            saveConfig?.enableConditions?.let { conditions ->
                lifecycleScope.launch(Dispatchers.Main) {
                    notEnableCondition = getNotEnableCondition(
                        deviceTag,
                        conditions = conditions,
                        expression = DynamicDataManager.get(mContext).expression
                    )
                    // A found condition means the page is disabled, and its alert is what
                    // showNotEnableToast later shows.
                    enable = notEnableCondition == null
                    updateViewEnableState()
                }
            }
        } catch (e: Throwable) {

        }
        Log.d("DynamicCacheVH", "onConfigLoad: finish")
    }

    /**
     * Resolved lazily on first use, after the content view is set.
     */
    private val saveButton by lazy {
        findViewById<TextView>(R.id.button)
    }

    /**
     * The disabled state shows as the save button and both title icons dimmed to 30% opacity.
     * Their clicks still run, and they show the not-enable alert.
     */
    private fun updateViewEnableState() {
        saveButton.alpha = if (enable) 1f else 0.3f
        mTitleBinding.imgRight.alpha = if (enable) 1f else 0.3f
        mTitleBinding.imgRight2.alpha = if (enable) 1f else 0.3f
    }

    /**
     * 从设备表中读取默认配置
     */
    @SuppressLint("SetTextI18n")
    private fun handleDefaultConfig() {
        // Loads the default config off the main thread, then builds the import popup on the main
        // thread. With no deviceBean or no default config, none of this runs, so the import icon
        // gets no click handler.
        lifecycleScope.launch(Dispatchers.IO) {
            val vehicle = deviceBean ?: return@launch
            val json = vehicle.getDefaultGearConfig()
            if (json == null) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                //import_icon
                mTitleBinding.imgRight2.run {
                    // The import icon toggles the popup below the right title view.
                    visibility = View.VISIBLE
                    setOnClickListener {
                        if (!enable) {
                            showNotEnableToast()
                            return@setOnClickListener
                        }

                        if (mPopupWindow.isShowing) {
                            mPopupWindow.dismiss()
                        } else {
                            mPopupWindow.showAsDropDown(mTitleBinding.tvTitleRight, 0, 0)
                        }
                    }
                }

            // import_code_link
            json.view?.getAsJsonArray("subviews")?.forEach { sub ->
                if (sub !is JsonObject) return@forEach
                // Each JsonObject subview with a default config and a non-blank title becomes one
                // popup row. Rows are skipped when deviceServerId is null, because both strings
                // are looked up by it.
                val defaultConfig = getDefaultConfig(sub) ?: return@forEach
                val title = defaultConfig.title.toString()
                if (title.isBlank() || deviceServerId == null) {
                    return@forEach
                }
                // Display text comes from the config manager, looked up by server id and title
                // key.
                val text = DynamicConfigManager.instance.getString(
                    deviceServerId!!,
                    title
                )
                val textView = createTextView(text)
                // Rows without an on.alert are still added below, but they have no click handler.
                defaultConfig.on?.alert?.let { alert ->
                    textView.setOnClickListener {
                        mPopupWindow.dismiss()
                        // Analytics use the title string fetched with "zh", separate from the
                        // displayed text.
                        trackImportIcon(
                            DynamicConfigManager.instance.getString(
                                deviceServerId!!,
                                title,
                                "zh"
                            )
                        )
                        // The confirm alert opens only if deviceBean has a config. Otherwise the
                        // click just closes the popup and records the tap.
                        deviceBean?.config?.let { config ->
                            DynamicConfigManager.instance.alertConfigController.invoke(
                                mContext,
                                config,
                                alert,
                                { _, which ->
                                    when (which) {
                                        DialogInterface.BUTTON_NEGATIVE -> {
                                            trackImportConfirm(false)
                                        }

                                        DialogInterface.BUTTON_POSITIVE -> {
                                            // On confirm, the row's extraStr is parsed as a JSON
                                            // object and passed to updateImport. A missing
                                            // extraStr or a parse error passes null instead.
                                            val result =
                                                defaultConfig.getCommonExtra()?.extraStr?.let {
                                                    try {
                                                        JsonParser.parseString(
                                                            defaultConfig.getCommonExtra()?.extraStr.toString()
                                                        ).asJsonObject
                                                    } catch (e: Throwable) {
                                                        null
                                                    }
                                                }
                                            updateImport(result)
                                            trackImportConfirm(true)
                                        }
                                    }
                                }
                            )
                        }
                    }
                }

                mPopupWindow.addView(textView)
            }

            // import_code_input
            createTextView(
                getString(R.string.gear_input_code)
            ).run {
                // Last row in the popup, added after the default rows, for typing a share code.
                setOnClickListener {
                    mPopupWindow.dismiss()
                    deviceServerId?.let { serverId ->
                        trackImportIcon(
                            DynamicConfigManager.instance.getString(
                                serverId,
                                "gear_input_code",
                                "zh"
                            )
                        )
                    }

                    val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_gear_input_dialog, null, false)
                    val et = view.findViewById<EditText>(R.id.edt_input)
                    // Kept in a field. Confirm sends the typed text to inputGearData, and both
                    // buttons record the choice under input_sharingcode_confirm.
                    inputDialog = NbAlertDialog.Builder(mContext)
                        .setTitle(R.string.gear_share_code_input).setView(view, 0, 0, 0, 0)
                        .setPositiveButton(getString(R.string.gear_input_confirm)) { _, _ ->
                            inputGearData(et.text.toString())
                            trackImportConfirm(true, "input_sharingcode_confirm")
                        }
                        .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                            trackImportConfirm(
                                false,
                                "input_sharingcode_confirm"
                            )
                        }
                        .create()

                    inputDialog?.show()
                    // The confirm button is looked up in the shown dialog's window by the common
                    // library's btnPos id and starts disabled. If it is not found, both null-safe
                    // calls do nothing and confirm stays usable.
                    val confirmButton =
                        inputDialog?.window
                            ?.findViewById<TextView>(cn.valsaro.commonlibs.R.id.btnPos)
                    confirmButton?.isEnabled = false
                    et.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // Any non-empty text enables confirm, including text made only of
                            // spaces; clearing the field disables it again.
                            confirmButton?.isEnabled = et.length() > 0
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }
                    })
                }

                mPopupWindow.addView(this)
            }
            }
        }
    }

    var inputDialog: NbAlertDialog? = null

    /**
     * Builds a popup row with the given text, 15dp margins above and below, a minimum width of
     * 110dp and no click handler.
     */
    private fun createTextView(title: String): TextView {
        return TextView(mContext).apply {
            text = title
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            ).also {
                it.topMargin = DisplayUtils.dp2px(15)
                it.bottomMargin = DisplayUtils.dp2px(15)
            }
            minimumWidth = DisplayUtils.dp2px(110)
        }
    }

    /**
     * Wires the share icon. A click assembles the current gear data, gets a share code and opens
     * GearShareDialog with the gear name, vehicle name, point array, code and share targets.
     */
    @SuppressLint("PrivateApi")
    private fun shareGearData() {
        mTitleBinding.imgRight.visibility = View.VISIBLE

        mTitleBinding.imgRight.setOnClickListener {
            if (!enable) {
                showNotEnableToast()
                return@setOnClickListener
            }
            val obj = assembleShareData()
            Log.d("DynamicCacheVH", "handleDefaultConfig: $obj")
            // Sharing stops here without a deviceBean, because the code request needs its fields.
            deviceBean ?: return@setOnClickListener
            getShareCodeWithCache(obj.toString()) { code ->
                mShareCode = code
                // The cache is updated here, inside the code callback, so it always pairs a code
                // with the name and JSON it was requested for.
                mPreName = GearCustomDataManager.mGearName
                mPreJson = obj.toString()
                val dialog = GearShareDialog(mContext).also {
                    it.gearName = GearCustomDataManager.mGearName
                    val v: String = deviceBean?.vehicleName ?: ""
                    it.vehicleName = v
                    it.curMap = GearCustomDataManager.mPointArray
                    it.shareCode = code
                    it.shareItems = getShareItem()
                    it.shareListener = object : GearShareDialog.ShareGearListener {
                        override fun onShare(shareItem: IShareItem, bitmap: Bitmap) {
                            // Every share writes to the same file path, overwriting the previous
                            // image.
                            val imgPath = IMAGE_SAVE_PATH + "/share" + ".jpeg"
                            trackSharePlatform(shareItem)
                            // If writing the JPEG fails, nothing is shared or saved.
                            if (ImageUtils.saveJPEG(bitmap, imgPath)) {
                                when (shareItem) {
                                    is ShareItemModel -> {
                                        if (ImageUtils.saveJPEG(bitmap, imgPath)) {
                                            val shareBuilder =
                                                ShareBuilder(shareItem.sharePlatform).apply {
                                                    imagePath = imgPath
                                                }
                                            ShareManager.showShare(shareBuilder)
                                        }
                                    }

                                    is ShareGearModel -> {
                                        // Local saves the bitmap through handleSave. Moment opens
                                        // the RN timeline page with the saved file as a moment
                                        // resource.
                                        if (shareItem == ShareGearModel.Local) {
                                            handleSave(it.mContext, bitmap)
                                        } else if (shareItem == ShareGearModel.Moment) {
                                            val provider =
                                                ProviderManager.getProvider("/react/provider") as RNProvider
                                            provider.toRNPage(
                                                "TimelineModule", mapOf(
                                                    "route" to "ReleaseMoment",
                                                    "momentResources" to arrayOf("file://" + imgPath),
                                                    "vehicleCategoryIds" to arrayOf<String>(),
                                                    "topicIds" to arrayOf<String>(),
                                                    "tipCache" to false,
                                                    "loadCache" to false
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                // Opening the dialog goes through ClickThrottle under the "share" key, to limit
                // repeated opens.
                ClickThrottle.throttle("share") {
                    dialog.show()
                }
            }
        }
    }

    /**
     * 如果上次请求的数据与本次一致，直接返回上次的
     */
    private fun getShareCodeWithCache(data: String, callback: (String) -> Unit) {
        // A cache hit needs a stored code plus the same gear name and JSON that code was made for.
        // For example, a code issued for name A and JSON J: renaming to B with J unchanged makes a
        // new request.
        if (mShareCode != null && mPreName == GearCustomDataManager.mGearName && mPreJson == data) {
            callback.invoke(mShareCode!!)
            return
        } else {
            // On a cache miss with no network, a toast is shown and the callback is never called.
            if (!isNetworkAvailable(mContext)) {
                mContext.showToast(R.string.network_unavailable)
                return
            }
            lifecycleScope.launch {
                val funcVersion = deviceBean?.let { bean -> bean.getFuncVersion() }
                // Without a func version, the request is skipped with a share-failed toast and no
                // callback.
                if (null == funcVersion)
                    this@GearCustomActivity.showToast(R.string.share_failed)
                else
                    getGearShareCode(
                        deviceBean!!.wnumber ?: "",
                        deviceBean!!.vehicleType,
                        GearCustomDataManager.mGearName,
                        deviceBean?.let { bean -> bean.getFuncVersion() }!!,
                        data
                    ) { code ->
                        callback.invoke(code)
                    }
            }
        }
    }

    /**
     * Five share targets, in this order: save locally, WeChat, WeChat Moments, QQ and Weibo.
     */
    private fun getShareItem(): List<IShareItem> {
        val items: MutableList<IShareItem> = java.util.ArrayList<IShareItem>()
        // 保存
        items.add(ShareGearModel.Local)
        // 微信
        items.add(
            ShareItemModel(
                SharePlatform.Wechat,
                R.drawable.ic_share_wechat,
                R.string.platform_wechat
            )
        )
        // 朋友圈
        items.add(
            ShareItemModel(
                SharePlatform.WechatMoments,
                R.drawable.ic_share_wechat_moment,
                R.string.platform_wechatmoments
            )
        )
        // QQ
        items.add(
            ShareItemModel(
                SharePlatform.QQ,
                R.drawable.ic_share_qq,
                R.string.platform_qq
            )
        )
        // 微博
        items.add(
            ShareItemModel(
                SharePlatform.SinaWeibo,
                R.drawable.ic_share_weibo,
                R.string.platform_sinaweibo
            )
        )

        return items
    }

    /**
     * Share targets handled inside this page rather than by ShareManager; onShare tells them apart
     * from ShareItemModel by type. Title and icon are resource ids.
     */
    enum class ShareGearModel(
        override var title: Int,
        override var icon: Int
    ) : IShareItem {
        Local(R.string.save_bitmap, R.drawable.ic_share_local),
        Moment(R.string.tab_moment, R.drawable.ic_share_moment)
    }

    /**
     * Imports by share code. It needs vehicleType, network and a func version: a missing
     * vehicleType returns silently, and the other two fail with a toast. The server lookup result
     * then goes to updateImport, and the outcome is shown in a result dialog.
     */
    private fun inputGearData(code: String) {
        if (deviceBean?.vehicleType == null) return

        if (!isNetworkAvailable(mContext)) {
            mContext.showToast(R.string.network_unavailable)
            return
        }

        lifecycleScope.launch {
            val funcVersion = deviceBean?.let { it.getFuncVersion() }
            if (funcVersion == null) {
                this@GearCustomActivity.showToast(R.string.gear_import_failed)
                return@launch
            } else {
                getShareGearInfo(
                    deviceBean!!.vehicleType,
                    deviceBean?.let { it.getFuncVersion() }!!,
                    code,
                ) { isDataOk, data ->
                    if (isDataOk) {
                        try {
                            // The import response must hold extra.extra_str as a JSON object. A
                            // missing key or wrong type throws, and a failure result dialog is
                            // shown in that case.
                            val extraStr =
                                JsonParser.parseString(data).asJsonObject["extra"].asJsonObject["extra_str"].asJsonObject
                            // updateImport reports a Boolean, which picks the success or failure
                            // message.
                            updateImport(extraStr) {
                                showImportResultDialog(
                                    it,
                                    getString(
                                        if (it) {
                                            R.string.gear_save_success
                                        } else {
                                            R.string.gear_import_failed
                                        }
                                    )
                                )
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            showImportResultDialog(false, getString(R.string.gear_import_failed))
                        }
                    } else {
                        // When the lookup fails, the returned data text itself is shown as the
                        // dialog message.
                        showImportResultDialog(false, data)
                    }
                }
            }
        }
    }

    /**
     * Shows a one-button dialog with no close icon. The title reflects result, the body shows
     * content, and each showing is tracked.
     */
    private fun showImportResultDialog(result: Boolean, content: String) {
        val dialog = CommonDialog.Builder(
            mContext,
            if (result) getString(R.string.source_svga_success) else getString(R.string.source_svga_failed)
        ).also {
            it.setMessage(content)
            it.setButtonText(getText(R.string.window_know))
            it.setShowClose(false)
        }.build()
        dialog.show()

        trackImportResult(result)
    }

    override fun onPause() {
        super.onPause()
        setCommandQueueResumeDisable(true)
    }

    /**
     * Back does not call super; it goes through the same exit prompt as the back icon.
     */
    override fun onBackPressed() {
        exitDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // mPopupWindow is lateinit and stays unset when initView finished early because no device
        // was connected.
        if (::mPopupWindow.isInitialized) {
            if (mPopupWindow.isShowing)
                mPopupWindow.dismiss()
        }
        dismissLoadingDialog()
        // Clears the gear data held by GearCustomDataManager so it does not carry over into a
        // later opening of the page.
        GearCustomDataManager.clearAllGearData()
    }

    override val rootHyperLinkView: ImageView?
        get() = null
}
