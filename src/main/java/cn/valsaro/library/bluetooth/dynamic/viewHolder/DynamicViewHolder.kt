/*
 * Binds one config-driven view to a device, known by its server id and tag, and keeps its
 * visibility, enabled look, background, links and server value in step with Bluetooth, HTTP and
 * lifecycle events. Construction tags the view, applies the first visibility and enable
 * evaluations and seeds the expression engine with $-prefixed device data. Attach registers the
 * connection and request listeners, visibility trackers and a lifecycle observer, and detach
 * removes them. Finished requests flow through onRequestFinish into visibility, enable and
 * server-value updates, while taps pass checkDisable before any jump. Lifecycle resume, scroll and
 * layout callbacks together decide whether the view is on screen and how long it stayed.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

import android.view.View
import cn.valsaro.library.bluetooth.dynamic.R
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.event.pageId
import cn.valsaro.commonlibs.event.prePageId
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.BluetoothDeviceFinder
import cn.valsaro.library.bluetooth.dynamic.CloudDevice
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicViewInflater
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.HttpClient
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.isEnable as isEnableByCondition
import cn.valsaro.library.bluetooth.dynamic.config.default as initialVisibility
import cn.valsaro.library.bluetooth.dynamic.utils.ViewTracker
import cn.valsaro.library.bluetooth.dynamic.utils.getNotEnableCondition as findNotEnableCondition
import cn.valsaro.library.bluetooth.dynamic.utils.halfUp
import cn.valsaro.library.bluetooth.dynamic.utils.setNinePatchBgFromFile
import cn.valsaro.library.bluetooth.dynamic.utils.toBool as toBoolValue
import cn.valsaro.library.bluetooth.dynamic.utils.setDebounceClickListener
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.valsaro.logger.NBlog
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads back the holder the init block stores under R.id.view_holder; null when the tag is missing
 * or of another type.
 */
fun getViewHolder(view: View): DynamicViewHolder<*>? {
    return view.getTag(R.id.view_holder) as? DynamicViewHolder<*>
}

/**
 * The JVM name keeps this extension from clashing with the top-level function, which has the same
 * JVM signature.
 */
@JvmName("viewHolderOf")
fun View.getViewHolder(): DynamicViewHolder<*>? = getViewHolder(this)

/**
 * Hooks such as onServeValue, onGlobalValue, setLink, onBtConnectStateChanged and
 * onViewOnScreenVisibilityChanged do nothing here, leaving behavior to subclasses.
 */
open class DynamicViewHolder<T : CommonViewConfig>(
    val context: Context,
    // Read as `view` and as getView() by the holders: the JVM getter of the property gets another name.
    @get:JvmName("view") val view: View,
    val config: T,
    val deviceId: Int,
    val deviceTag: String
) : View.OnAttachStateChangeListener, HttpClient.RequestListener {

    fun getView(): View = view

    val dataManager = DynamicDataManager.get(context)
    // These collaborators are read once from the global DynamicConfigManager when the holder is
    // built.
    val viewInflater: DynamicViewInflater = DynamicConfigManager.getInstance().config.viewConverter
    val bluetoothDeviceFinder: BluetoothDeviceFinder =
        DynamicConfigManager.getInstance().config.bluetoothDeviceFinder
    val httpClient: HttpClient = DynamicConfigManager.getInstance().config.httpClient
    // Key that needBtConnect looks for in enable conditions; stopModeFilter and
    // filterEnableConditionsIfNeeded match the same literal directly.
    open val btConnectKey = "\$is_bt_connect"

    // Last enable state applied; it starts true, so a first evaluation of true changes nothing and
    // fires no callback.
    var _isEnable: Boolean = true
        protected set
    // Passed to the visible condition's default when the pre-evaluation visibility is computed.
    open val visibilityBeforeCheckCondition = true
    // Recomputed on each read: true while the finder resolves a device for this tag.
    val isBleConnected: Boolean
        get() {
            return bluetoothDeviceFinder.getDeviceWithTag(deviceTag) != null
        }

    private val isRemoteDeviceExist: Boolean
        get() = CloudDeviceManager.cloudDevice != null


    open val visibleEventExtra: Map<String, Any?>? = null
    var visibleCallback: ((Boolean) -> Unit)? = null
    var enableCallback: ((Boolean) -> Unit)? = null

    // Applied when there is no visible condition; updateVisible does nothing when toBool gives
    // null.
    open val defaultVisible: Boolean? = null

    // Null until the first value toBool can read; onVisibleChange runs only when a value differs,
    // which includes the first one.
    var isVisible: Boolean? = null
        private set

    // 可见period统计信息
    var isViewOnScreen: Boolean = false
    private var visibleInScreenStartTime: Long = 0L
    // Milliseconds of the most recent on-screen stretch, set when it ends; it is replaced, not
    // summed.
    var stayInScreenTime: Long = 0L
        private set
    // Resume state from the lifecycle observer; scroll and layout checks are skipped while false.
    private var pageResume = false
    // Last visibility seen by the layout listener, so only a VISIBLE flip triggers a check.
    private var preVisible: Boolean = false

    // update visibility
    private var updateBefore = false

    // Filters global Bluetooth callbacks to this device tag. Prepare success re-applies the enable
    // alpha and reports connected; a change to any state other than CONNECTED reports whatever
    // isBleConnected says at that moment.
    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            if (bluetoothDeviceFinder.isDeviceTagEqual(device, deviceTag)) {
                setEnable(_isEnable)
                onBtConnectStateChanged(true)
            }
        }

        override fun onConnectionStateChanged(device: NbBluetoothDevice, state: ConnectionState, msg: String?) {
            super.onConnectionStateChanged(device, state, msg)
            if (bluetoothDeviceFinder.isDeviceTagEqual(device, deviceTag)) {
                if (state != ConnectionState.CONNECTED) {
                    onBtConnectStateChanged(isBleConnected)
                }
            }
        }
    }

    // Visibility detection scroll listener
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        if (pageResume) {
            checkViewVisibility()
        }
    }

    protected open fun getVisibilityType(): String? {
        return config.type
    }

    // Uses the title, or the tips when the title is null or empty.
    protected open fun getVisibilityEventName(): String {
        return getViewEventName(config.title.takeIf { !it.isNullOrEmpty() } ?: config.tips)
    }

    // Visibility detection layout listener
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            if (!pageResume) return@OnGlobalLayoutListener
            if (preVisible != (view.visibility == View.VISIBLE))  {
                preVisible = view.visibility == View.VISIBLE
                checkViewVisibility()
            }
        }

    // Added on attach and removed on detach. Pause ends any on-screen stretch, which records
    // stayInScreenTime and calls the hook.
    private var lifecycleListener = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            pageResume = true
            // 延迟检查可见性，确保布局完成
            view.post {
                checkViewVisibility()
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            pageResume = false
            // 页面暂停时，重置可见状态
            onViewOnScreenChanged(false)
        }
    }

    init {
        // Click-to-jump is wired only when a jump page is configured, debounced by
        // fastClickThrshold.
        if (config.jump != null && config.jump?.page != null) {
            view.setDebounceClickListener(fastClickThrshold()) {
                onViewClick()
            }
        }
        view.setTag(R.id.view_holder, this)
        view.addOnAttachStateChangeListener(this)
        updateVisibility()
        updateEnableState()
        // An already attached view gets no attach callback for a listener added now, so the two
        // listeners are registered here directly.
        if (view.isAttachedToWindow) {
            NbBluetoothClient.addConnectionListener(connectionListener)
            httpClient.addRequestListener(this)
        }
        // set init value from HttpCache and BleCache
        DeviceDataManager.getDataMap(deviceTag).forEach {
            // Only $-prefixed device keys are copied into the expression engine as variables.
            if (it.key.startsWith('$')) dataManager.expression.putVariable(it.key, it.value)
        }
    }

    // Debounce threshold handed to setDebounceClickListener for the jump click.
    open fun fastClickThrshold() = 300

    // Each attach re-registers listeners and re-reads the server cache, background and global
    // value.
    override fun onViewAttachedToWindow(v: View) {
        NbBluetoothClient.addConnectionListener(connectionListener)
        httpClient.addRequestListener(this)
        bindHyperlink()
        onGetServerCacheValue()
        setBackgroundDrawable()
        getGlobalValue()

        // 注册可见性检测监听器
        registerVisibilityListener()

        view.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(lifecycleListener)
    }

    protected fun getGlobalValue() {
        val deviceData = DeviceDataManager.getDataMap(deviceTag)
        val globalValue = config.globalValue
        if (globalValue != null) {
            // A $-prefixed globalValue is looked up in device data; any other text is parsed as a
            // Float, then strictly as a Boolean, else kept as text: "2.5" gives 2.5f, "true" gives
            // true, "on" stays "on". A missing device value skips onGlobalValue.
            val value: Any? = if (globalValue.startsWith("$")) {
                deviceData[globalValue]
            } else {
                globalValue.toFloatOrNull() ?: globalValue.toBooleanStrictOrNull() ?: globalValue
            }
            if (value != null) onGlobalValue(value)
        }
    }

    protected open fun bindHyperlink() {
        // Without hyperlink config nothing is bound; the title is resolved through getString.
        val title = getHyperlinkTitle() ?: return
        setLink(title, createHyperlinkClickListener())
    }

    /**
     * @return 超链接标题
     */
    protected open fun getHyperlinkTitle(): String? {
        val hyperlinks = config.hyperlinks ?: return null
        return hyperlinks.title?.let {
            getString(it)
        }
    }

    /**
     * @return 超链接点击事件
     */
    protected open fun createHyperlinkClickListener(): View.OnClickListener? {
        val hyperlinks = config.hyperlinks ?: return null
        return View.OnClickListener {
            // While disabled, a link tap performs a click on the holder's view, so the view's own
            // click handling runs instead of the link jump.
            if (!_isEnable) {
                view.performClick()
            } else {
                DynamicConfigManager.getInstance().navigate(this@DynamicViewHolder, hyperlinks.jump)
            }
        }
    }

    open fun setLink(title: String, clickListener: View.OnClickListener? = null) {

    }

    fun isNightMode(): Boolean {
        // An explicit app-wide night or day mode wins; any other setting falls back to the current
        // configuration's night bits.
        when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> return true
            AppCompatDelegate.MODE_NIGHT_NO -> return false
        }
        val uiModeManager = context.resources.configuration.uiMode
        return uiModeManager and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * 根据后台配置设置背景色或背景图
     */
    private fun setBackgroundDrawable() {
        // A non-empty bgIcon takes precedence over colors; with neither, the background is left as
        // is.
        if (!config.bgIcon.isNullOrEmpty()) {
            loadNinePatchBackground()
            return
        }
        getBackgroundColor()?.let { setBackgroundColor(it) }
    }

    /**
     * 从 assets 加载九宫格背景图
     */
    open fun loadNinePatchBackground() {
        val iconName = config.bgIcon ?: return
        if (iconName.isEmpty()) return
        // Needs a lifecycle owner on the view tree with an active scope, or nothing loads. The
        // asset path is resolved on IO, failures are logged and blank paths skipped, and the
        // nine-patch is applied on Main to getBackgroundTargetView.
        val scope = view.findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        if (!scope.isActive) return
        scope.launch {
            // 在 IO 线程解析图片路径，设置背景切回主线程
            val assetUri = withContext(Dispatchers.IO) {
                runCatching { getAssetImageUri(iconName) }
                    .onFailure { NBlog.w(TAG, "loadNinePatchBackground resolve path failed, bgIcon=$iconName", it) }
                    .getOrNull()
            }?.takeIf { it.isNotBlank() } ?: return@launch
            withContext(Dispatchers.Main) {
                setNinePatchBgFromFile(getBackgroundTargetView(), assetUri)
            }
        }
    }

    /**
     * 设置背景的目标View。默认为view本身，子类可根据需要覆盖此方法。
     *
     * @return 用于设置背景的目标View
     */
    protected open fun getBackgroundTargetView(): View {
        return view
    }

    protected open fun onViewClick() {
        navigate()
    }

    // 处理控件点击跳转事件
    open fun navigate() {
        coroutineScope().launch(Dispatchers.Main) {
            // A disabled control shows its reason through checkDisable and does not jump.
            if (checkDisable()) return@launch
            config.jump?.also { onNavigate(it) }
        }
    }

    /**
     * 禁用状态下拦截触摸事件，并按间隔提示不可用原因
     */
    fun setDisableTouchIntercept(view: View) {
        // While disabled every touch is consumed and the reason alert appears at most once per
        // showDisableAlertThrshold window; when enabled the touch is left to the view.
        view.setOnTouchListener { _, _ ->
            if (!_isEnable) {
                coroutineScope().launch(Dispatchers.Main) {
                    if (System.currentTimeMillis() - latestDisableTouchTime > showDisableAlertThrshold()) {
                        checkDisable()
                        latestDisableTouchTime = System.currentTimeMillis()
                    }
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * 更新控件在屏幕上的可见性
     */
    protected fun updateVisibility(response: Response? = null) {
        val visibleCondition = config.visibleCondition
        // 如果有可见性条件配置
        if (visibleCondition != null) {
            // 如果response不为null，但是所有参数都为空，则不更新可见性
            if (response != null && (visibleCondition.allParams == null || visibleCondition.allParams!!.isEmpty())) {
                return
            }
            // 首次请求网络前设置初始可见性
            if (!updateBefore) {
                // The condition's default visibility is applied synchronously once per holder,
                // before the first asynchronous evaluation on Main.
                updateBefore = true
                updateVisible(visibleCondition.initialVisibility(deviceTag, visibilityBeforeCheckCondition))
            }
            coroutineScope().launch(Dispatchers.Main) {
                val visibility = visibleCondition.isEnable(response)
                updateVisible(visibility)
            }
        }
        // 如果没有可见性条件配置，设置默认可见性
        else {
            updateVisible(defaultVisible)
        }
    }

    protected fun updateEnableState(response: Response? = null) {
        // Evaluates all enable conditions without refreshing them, then applies the result.
        coroutineScope().launch {
            updateEnableState(isEnable(response))
        }
    }

    protected open fun updateEnableState(isEnable: Boolean) {
        // Unchanged states return early, so alpha and enableCallback follow real changes only; the
        // callback runs on the caller's thread while the alpha change is launched on Main.
        if (isEnable == _isEnable) {
            return
        }
        _isEnable = isEnable
        coroutineScope().launch(Dispatchers.Main) {
            setEnable(isEnable)
        }
        enableCallback?.invoke(isEnable)
    }

    suspend fun checkDisable(): Boolean {
        // Returns true, after showing its alert, for the first blocking reason: stop-mode sleep,
        // then an unmet enable condition (alert only if configured), then, for double-channel
        // without Bluetooth, a false service-available value. Conditions are refreshed here,
        // unlike in the enable-state update.
        if (stopModeFilter(config.enableConditions)) {
            val msg = context.getString(R.string.stop_mode_warning)
            showAlert(null, msg)
            return true
        }
        getNotEnableCondition()?.also { condition ->
            condition.alert?.also { showAlert(it) }
            return true
        }
        // 蓝牙未断开时，即使配置了双连超出服务期标志，按钮依然可用
        if (isBleConnected || !config.doubleChannel) {
            return false
        }
        // 双链接，且CMD值为false时，直接识别按钮不可点击，并且弹出弹窗
        if (getValue(SERVICE_AVAILABLE_VALUE) == false) {
            val msg = context.getString(R.string.smart_service_expired)
            showAlert(null, msg)
            return true
        }
        return false
    }

    private fun stopModeFilter(enableConditions: List<ConditionConfig>?): Boolean {
        // The provider's stop-mode sleep flag is consulted only when some enable condition exists
        // and either names the Bluetooth or service key, or the config is double-channel; a null
        // or empty list returns false.
        if (enableConditions?.any {
            it.valueKeys?.contains("\$is_bt_connect") == true
                    || it.valueKeys?.contains(SERVICE_AVAILABLE_VALUE) == true
                    || config.doubleChannel
        } == true) {
            return (ProviderManager.getProvider("/device/provider") as DeviceProvider).isSleepWhenStopMode()
        }
        return false
    }

    private suspend fun isEnable(response: Response? = null): Boolean =
        getNotEnableCondition(false, response) == null

    protected open suspend fun getNotEnableCondition(needRefresh: Boolean = true, response: Response? = null): ConditionConfig? =
        findNotEnableCondition(deviceTag, config.enableConditions, needRefresh, response, dataManager.expression)

    private suspend fun getValue(key: String, response: Response? = null): Any? = if (key.startsWith('$')) {
        DeviceDataManager.getValue(deviceTag, key)
    } else {
        HttpCacheClient.getCacheValue(deviceTag, key)
    }

    // The device counts as reachable when Bluetooth is up or isCloudDeviceSupport returns a device
    // for the condition's commands; it returns null here, so only Bluetooth counts unless a
    // subclass overrides it.
    suspend fun ConditionConfig.isEnable(response: Response? = null): Boolean =
        isEnableByCondition(response, deviceTag, dataManager.expression, isBleConnected or (isCloudDeviceSupport(extractCommands()) != null))

    open fun isCloudDeviceSupport(command: String?): CloudDevice? = null

    open fun isCloudDeviceSupport(commands: List<String>?): CloudDevice? = null

    fun needBtConnect() = config.enableConditions?.any {
        it.valueKeys?.contains(btConnectKey) == true
    } == true

    private var latestDisableTouchTime = 0L

    // Minimum gap in milliseconds between disable alerts from intercepted touches.
    open fun showDisableAlertThrshold() = 2000

    // 是否在跳转中，控制连续重复click等
    private var navigating = false

    // 处理控件触发跳转事件
    protected fun onNavigate(jumpConfig: JumpConfig, checkCondition: Boolean = true) {
        NBlog.i(TAG, "onNavigate jumpConfig=$jumpConfig")
        // navigating blocks repeat jumps until the current one ends: at once for a refused
        // condition or a plain result, otherwise when the returned NavigateObserver fires,
        // immediately if it already did. onNavigating and onNavigated bracket only that observed
        // case.
        if (navigating) {
            return
        }
        coroutineScope().launch {
            navigating = true
            if (!checkCondition || checkJumpCondition(jumpConfig)) {
                val result = DynamicConfigManager.getInstance().navigate(this@DynamicViewHolder, jumpConfig)
                if (result is NavigateObserver) {
                    onNavigating()
                    result.callback = {
                        navigating = false
                        onNavigated()
                    }
                } else {
                    navigating = false
                }
            } else {
                navigating = false
            }
        }
    }

    open suspend fun checkJumpCondition(jumpConfig: JumpConfig): Boolean {
        // An unmet jump condition shows its alert, whose positive click runs the default tracking
        // and action but reports true even without a positive action, and the jump is refused.
        val condition = jumpConfig.condition ?: return true
        refreshCondition(condition)
        if (!condition.isEnable()) {
            condition.alert?.let {
                showAlert(it,
                    object : DialogClickListener(it) {
                        override fun onPositiveClick(): Boolean {
                            super.onPositiveClick()
                            return true
                        }
                    })
            }
            return false
        }
        return true
    }

    protected open fun onNavigating() {
        // do nothing
    }

    protected open fun onNavigated() {
        // do nothing
    }

    /**
     * 刷新条件表达式
     */
    open suspend fun refreshCondition(condition: ConditionConfig?) {
    }

    override fun onRequestFinish(
        deviceTag: String,
        dynamicDevice: DynamicDeviceConfig,
        requestConfig: RequestConfig
    ) {
        // Failed requests and those for other device tags are ignored.
        if (!requestConfig.requestSuccess) return
        if (deviceTag != this.deviceTag) return
        // 1. 有涉及到请求结果作为控制visibility控件，则根据请求结果进行visibility控件展示
        updateVisibility(requestConfig.response)
        // 2. 有涉及到请求结果作为控制enable控件，则根据请求结果进行enable控件展示
        updateEnableState(requestConfig.response)
        // 3. 有涉及到请求结果作为控件数据显示，则根据请求结果进行控件数据显示
        updateServerValue(requestConfig)
    }

    private fun updateServerValue(requestConfig: RequestConfig?) {
        coroutineScope().launch(Dispatchers.Main) {
            // With a request, the value comes from its response; with null, as on attach, from the
            // server cache. No serverValue key or no value means no callback.
            val valueKey = config.serverValue?.valueKey ?: return@launch
            val value = (if (requestConfig != null) {
                requestConfig.responseValueOf(valueKey)
            } else {
                getFromServerCache(valueKey)
            }) ?: return@launch
            onServeValue(value, adaptServerValue(value))
        }
    }

    fun adaptServerValue(data: Any): Number? {
        // Only numeric text with a unit config is adapted; anything else gives null. The value is
        // unit-converted, then passed to halfUp with the transform's decimal places or, lacking
        // them, the raw text's digit count; with neither, a whole result becomes an Int. If the
        // converter leaves values unchanged, "12.50" gives 12.5f and "7" gives 7.
        fun getPoint(): Int {
            var point = config.value?.transform?.decimalPlaces?.takeIf { config.value?.transform != null } ?: -1
            if (point == -1 && config.unitConfig != null) {
                data.toString().split(".").takeIf { it.size > 1 }?.apply {
                    point = this[1].length
                }
            }
            return point
        }

        val value = config.unitConfig?.let {
            // 数据->浮点型->单位换算->指定小数位数换算
            data.toString().toFloatOrNull()?.let {
                val unitAdaptFloat = adaptCurrentUnit(it)
                val decimal = getPoint()
                return@let if (decimal != -1) {
                    unitAdaptFloat.toDouble().halfUp(decimal).toFloat()
                } else {
                    unitAdaptFloat.takeIf { it != unitAdaptFloat.toInt().toFloat() } ?: unitAdaptFloat.toInt()
                }
            }
        }
        return value
    }

    private fun setEnable(enable: Boolean) {
        // Disabled views are dimmed to 30% opacity; nothing else is blocked here.
        view.alpha = if (enable) 1f else 0.3f
    }

    open fun setBackgroundColor(color: Int) {
        view.setBackgroundColor(color)
    }

    fun getBackgroundColor(): Int? {
        // Night mode prefers colorDark, falling back to color. The number is formatted as #RRGGBB
        // when its top byte is zero, otherwise #AARRGGBB: 0xFF0000 stays opaque red, while
        // 0x80FF0000 carries alpha 0x80.
        val color = if (isNightMode()) config.colorDark ?: config.color else config.color
        return color?.let { Color.parseColor(color.toInt().let { c -> (if (c ushr 24 == 0) "#%06X" else "#%08X").format(c) }) }
    }

    open fun updateVisible(visibility: Any?) {
        // visibleCallback fires for every readable value, even unchanged ones; onVisibleChange
        // only on a change.
        val visible = toBool(visibility) ?: return
        visibleCallback?.invoke(visible)
        if (isVisible != visible) {
            onVisibleChange(visible)
        }
        isVisible = visible
    }

    open fun onVisibleChange(visible : Boolean) {
        // Off the main thread the change is posted to the view; hidden means GONE.
        if (Looper.myLooper() == Looper.getMainLooper()) {   // 主线程执行
            view.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            view.post {
                view.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    fun toBool(value: Any?): Boolean? = value.toBoolValue()

    fun showAlert(code: Int? = null, msg: String? = null) {
        // Forwards to the globally configured alert callback; nothing shows without one.
        DynamicConfigManager.getInstance().config.alert?.invoke(code, msg)
    }

    /**
     * 显示弹窗
     */
    open fun showAlert(
        alterConfig: AlertConfig,
        listener: DialogInterface.OnClickListener = DialogClickListener(alterConfig)
    ): Boolean {
        // Tracks the dialog when the view has a page id, then hands display to the global alert
        // controller, whose result is cast to Boolean; without a device config for this id it
        // returns false and shows nothing.
        view.pageId?.also {
            AnalyticsClient.trackDialogShow(it, view.prePageId, getViewEventName(alterConfig.title))
        }
        val deviceConfig = getDeviceConfig() ?: return false
        return DynamicConfigManager.getInstance()
            .alertConfigController
            .invoke(context, deviceConfig, alterConfig, listener) as Boolean
    }

    fun getViewEventName(name: String?): String {
        // Passes "zh" as the third argument, unlike getString.
        return DynamicConfigManager.getInstance().getString(deviceId, name, "zh")
    }

    fun getTitle(): String? {
        return getString(config.title)
    }

    fun getString(key: String?): String {
        return DynamicConfigManager.getInstance().getString(deviceId, key)
    }

    suspend fun getAssetImageUri(icon: String?): String? {
        return DynamicConfigManager.getInstance().getAssetPath(deviceId, icon)
    }

    /**
     * 获取当前页面的配置
     */
    val deviceConfig: DynamicDeviceConfig?
        @JvmName("deviceConfig") get() = getDeviceConfig()

    fun getDeviceConfig(): DynamicDeviceConfig? {
        return DynamicConfigManager.getInstance().getDeviceConfigWithServerId(deviceId)
    }

    /**
     * 此控件为容器时添加子控件
     */
    open fun addView(child: View?, index: Int = -1, params: ViewGroup.LayoutParams? = null) {
        // Only container views accept children; a null child is ignored, and an addView exception
        // is logged with the title instead of thrown. Index -1 appends.
        val parent = view as? ViewGroup ?: return
        if (child == null) {
            return
        }
        try {
            if (params != null) {
                parent.addView(child, index, params)
            } else {
                parent.addView(child, index)
            }
        } catch (e: Exception) {
            Log.d("DynamicViewHolder", "addView: ${config.title}")
            e.printStackTrace()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Undoes each registration made on attach.
        httpClient.removeRequestListener(this)
        NbBluetoothClient.removeConnectionListener(connectionListener)

        // 移除可见性检测监听器
        unregisterVisibilityListener()

        view.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(lifecycleListener)
    }

    /**
     * get HttpCache with key from CacheManager
     *
     * @param key
     * @return
     */
    suspend fun getFromServerCache(key: String) = httpClient.getFromServerCache(deviceTag, key)

    open fun onServeValue(value: Any, adaptValue: Number? = null) {}

    protected open fun onGetServerCacheValue() {
        updateServerValue(null)
    }

    open fun onGlobalValue(value: Any) = Unit //nothing to do

    open fun coroutineScope() : CoroutineScope {
        return coroutineScope(context)
    }

    private fun coroutineScope(context: Context) : CoroutineScope {
        // Walks ContextWrapper bases to the first LifecycleOwner and uses its lifecycleScope, so
        // work ends with that owner; with no owner it logs a warning and falls back to
        // GlobalScope.
        return when(context) {
            is LifecycleOwner -> context.lifecycleScope
            is ContextWrapper -> coroutineScope(context.baseContext)
            else -> {
                Log.w(TAG,"coroutineScope: Not recommended use GlobalScope!!!！")
                GlobalScope
            }
        }
    }

    // 蓝牙连接状态变化回调，子类可重写
    open fun onBtConnectStateChanged(connected: Boolean) {

    }

    fun adaptCurrentUnit(value: Float): Float {
        // Passes the value through the global unit converter when a unit config exists; otherwise
        // returns it unchanged.
        return config.unitConfig?.let {
            (DynamicConfigManager.getInstance().unitConverter(value, it) as Number).toFloat()
        } ?: value
    }

    /**
     * desc   :小数点换算
     */
    fun decimal(value: Float): Number {
        return decimal(config.value, value)
    }

    fun decimal(valueParseConfig: ValueCommandConfig?, value: Float): Number {
        val decimal = valueParseConfig?.transform?.decimalPlaces
        return decimal(decimal, value)
    }

    fun decimal(decimal: Int?, value: Float): Number {
        // Null or negative places count as 0 and round to an Int, 2.5f giving 3; positive places
        // go through halfUp on a Double.
        val dec = decimal?.takeIf { it >= 0 } ?: 0
        return when (dec) {
            0 -> value.roundToInt()
            else -> value.toDouble().halfUp(dec)
        }
    }

    /**
     * 弹窗按钮点击埋点
     */
    protected fun trackDialogButtonClick(alertConfig: AlertConfig, btnNm: String?) {
        // Nothing is tracked when the view has no page id.
        view.pageId?.also {
            AnalyticsClient.trackDialogButtonClick(
                it,
                view.prePageId,
                getViewEventName(alertConfig.title),
                getViewEventName(btnNm)
            )
        }
    }

    /**
     * 中间View弹窗按钮 展示
     */
    protected fun trackDialogButtonShow(alertConfig: AlertConfig, btnNm: String?) {
        view.pageId?.also {
            AnalyticsClient.trackDialogShow(
                it,
                view.prePageId,
                getViewEventName(alertConfig.title),
                mapOf("btn_nm" to getViewEventName(btnNm))
            )
        }
    }

    // Default dialog handler: positive and negative buttons track the click and run the matching
    // action's jump through the holder's onNavigate; other button codes are ignored.
    open inner class DialogClickListener(val alterConfig: AlertConfig) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> onPositiveClick()
                DialogInterface.BUTTON_NEGATIVE -> onNegativeClick()
            }
        }

        fun executeAction(action: AlertConfig.Action?): Boolean {
            // Returns true only when the action carries a jump config, which is then started.
            action?.jumpConfig?.also {
                onNavigate(it)
                return true
            }
            return false
        }

        /**
         * 点击弹窗正向按钮触发跳转
         *
         * @return
         */
        open fun onPositiveClick(): Boolean {
            trackDialogButtonClick(alterConfig, alterConfig.positiveAction?.text)
            return executeAction(alterConfig.positiveAction)
        }

        /**
         * 点击弹窗反向按钮触发跳转
         *
         * @return
         */
        open fun onNegativeClick(): Boolean {
            trackDialogButtonClick(alterConfig, alterConfig.negativeAction?.text)
            return executeAction(alterConfig.negativeAction)
        }
    }

    companion object {
        private const val SERVICE_AVAILABLE_VALUE = "\$is_service_available"

        const val TAG = "DynamicViewHolder"
    }

    /**
     * 检查控件是否在屏幕上可见
     */
    private fun checkViewVisibility() {
        // On screen needs VISIBLE, a resumed page and ViewTracker's screen check all at once.
        val isOnScreen = view.visibility == View.VISIBLE && pageResume && ViewTracker.isViewOnScreen(view)
        onViewOnScreenChanged(isOnScreen)
    }

    /**
     * 控件在屏幕上的可见性状态发生变化时的回调
     */
    private fun onViewOnScreenChanged(isViewOnScreen: Boolean) {
        // Only transitions act: entering stamps the start time, leaving stores the elapsed
        // stretch, e.g. start 1000 ms and leave 4500 ms gives 3500 ms. The subclass hook runs on
        // both.
        if (isViewOnScreen == this.isViewOnScreen) return

        this.isViewOnScreen = isViewOnScreen
        if (isViewOnScreen) {
            visibleInScreenStartTime = System.currentTimeMillis()
            onViewOnScreenVisibilityChanged(true)
        } else {
            // 视图不再可见，更新停留时间
            if (visibleInScreenStartTime > 0) {
                stayInScreenTime = System.currentTimeMillis() - visibleInScreenStartTime
            }
            onViewOnScreenVisibilityChanged(false)
        }
    }

    /**
     * 控件在屏幕上的可见性状态具体变化处理
     * 子类可以重写此方法来处理可见性变化事件
     */
    protected open fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        // 默认不处理，子类可以重写
    }

    /**
     * 注册可见性检测监听器
     */
    private fun registerVisibilityListener() {
        view.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * 取消注册可见性检测监听器
     */
    private fun unregisterVisibilityListener() {
        view.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        isViewOnScreen = false
    }
}
