/*
 * Builds the navigation settings screen for the current device: initView reads each saved choice
 * from NaviSpManager into the views, and listeners write the user's changes back, with analytics
 * show and click events along the way. The synchronous part of initView sets up the voice mode
 * groups, the navigation type radio group, the simple-versus-map casting choice, the navigation
 * card switch, the view orientation and the route preference. Two coroutines then check device
 * capabilities, fetch the screen cast config and set up quick navigation. When the config reports
 * a BLE channel, a BleTestManager is created; its listener drives the testing and result dialogs,
 * and the measured speed it stores can stop map navigation from being selected. Fields such as
 * selectedNaviType, isSupportNaviSwitchVoice, isNaviByBle and mBleTestManager are set in one step
 * and read later by click handlers and helpers, so what those handlers do depends on how far
 * initView's coroutine has run.
 */
package cn.valsaro.device.motor.navi

import android.app.Dialog
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.ActivityNaviSettingBinding
import cn.valsaro.device.dynamic.eventTrackParams
import cn.valsaro.device.dynamic.isSupportChangeNaviType
import cn.valsaro.device.dynamic.isSupportMapNavi
import cn.valsaro.device.dynamic.isSupportNaviSwitchVoice
import cn.valsaro.device.dynamic.isSupportQuickNavi
import cn.valsaro.device.dynamic.isSupportSwitchNaviMap
import cn.valsaro.device.motor.Map
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.motor.viewHolder.isSupportScreenCast
import cn.valsaro.device.appWidget.log
import cn.valsaro.device.naviDebug
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.navi.Features
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.speed.BleTestManager
import cn.valsaro.mapcapture.DebugHelper
import cn.valsaro.mapcapture.screenCastConfigClient
import cn.valsaro.screencast.CommunicateChannel
import com.valsaro.lib.dialog.list.ListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NaviSettingActivity : BaseActivity<ActivityNaviSettingBinding>() {
    private var mTitleBinding: CommonTitleLayoutBinding? = null
    /**
     * Each dialog field keeps the last dialog its show method created, so that method can return
     * early while that dialog is still showing; none of these fields is ever cleared.
     */
    private var mStartTestDialog: Dialog? = null
    private var mTestingDialog: Dialog? = null
    private var mTestEndDialog: Dialog? = null
    /**
     * This is the custom title of the testing dialog, kept so checkSpeedCountDown can rewrite its
     * text on each progress tick.
     */
    private var mCustomTextView: TextView? = null
    private var mPoorBleSpeedDialog: Dialog? = null

    /**
     * Each item pairs a stored navigation type code with its label. The code becomes the radio
     * button's tag, so it must match the values NaviSpManager.setNaviType stores, the type 3 check
     * in setNaviType and the cases in getNaviTypeString.
     */
    private val domesticNaviTypeList = arrayListOf(
        NaviTypeItem(2, R.string.ebike),
        NaviTypeItem(3, R.string.motor)
    )

    private val overseasNaviTypeList = arrayListOf(
        NaviTypeItem(1, R.string.navi_type_1),
        NaviTypeItem(4, R.string.navi_type_4)
    )

    /**
     * This stays false until initView's coroutine reads the device capability. setNaviType reads
     * it, so the call made in initView before that coroutine runs always toggles the motor and
     * bike voice groups.
     */
    private var isSupportNaviSwitchVoice = false

    /**
     * This is loaded from storage in initView and updated by the rgNaviMode listener before
     * setNaviType is called. setNaviType persists this field rather than its parameter, so the
     * field must be set first.
     */
    private var selectedNaviType: Int = 0

    var mBleTestManager: BleTestManager? = null
    /**
     * This is set only after the screen cast config arrives. Until then, a map navigation click
     * skips both BLE speed checks.
     */
    var isNaviByBle = false
    var mBluetoothDevice: NbBluetoothDevice? = null

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_navi_setting
    }

    override fun initView() {
        val device: DeviceBean? = DeviceManager.getCurrentDeviceBean()
        // When nothing is stored, the voice mode falls back to 2. That is the mode labelled "详细"
        // in tracking and the one the voice switch treats as on.
        val motorNaviVoiceMode: Int = NaviSpManager.getMotorNaviVoiceType(device?.wnumber) ?: 2
        val bikeNaviVoiceMode: Int = NaviSpManager.getBikeNaviVoiceType(device?.wnumber) ?: 2
        // The type is read before the views are built, so the matching radio button can be checked
        // and setNaviType can apply it right away.
        selectedNaviType = NaviSpManager.getNaviType()

        //标题栏
        CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            tvTitle.text = getString(R.string.navi_setting)
            imgBack.setOnClickListener {
                finish()
            }

            mTitleBinding = this
        }

        // The binding's members are used inside this block, and it is assigned to mBinding only at
        // the end. setMapNavi, showTestEndDialog and showSwitchMapViewIfNeeded all read mBinding.
        ActivityNaviSettingBinding.bind(mContentView).apply {
            //简单导航
            issiSimpleNavi.apply {
                setTitle(getString(R.string.simple_navi))
                explain = getString(R.string.simple_navi_tips)
                imageView.visibility = View.VISIBLE
                imageView.setImageResource(R.drawable.ic_navi_simple)
            }

            //地图导航
            issiMapNavi.apply {
                setTitle(getString(R.string.map_navi))
                explain = getString(R.string.map_navi_tips)
                imageView.visibility = View.VISIBLE
                imageView.setImageResource(R.drawable.ic_navi_map)
            }

            //摩托
            rgMotor.setRadioGroup(motorNaviVoiceMode.toString()) { naviVoiceType ->
                NaviSpManager.setMotorNaviVoiceType(device?.wnumber, naviVoiceType)
                // Only codes 2, 3 and 1 get a tracking label. Any other code is still saved but
                // produces no click event.
                val desc = when (naviVoiceType) {
                    2 -> "详细"
                    3 -> "简洁"
                    1 -> "关闭"
                    else -> null
                }

                desc?.let { trackFunListClick("语音播报模式", it) }
            }

            //自行车/电动车
            rgBike.setRadioGroup(bikeNaviVoiceMode.toString()) { naviVoiceType ->
                NaviSpManager.setBikeNaviVoiceType(device?.wnumber, naviVoiceType)
                // The bike group writes the same value to both the bike key and the bicycle key.
                NaviSpManager.setBicycleNaviVoiceType(device?.wnumber, naviVoiceType)
            }

            //导航类型
            val naviTypeList = if (NBAppConfig.isDomestic()) domesticNaviTypeList else overseasNaviTypeList
            naviTypeList.forEach {
                // The button is inflated with rgNaviMode as parent but not attached, so the
                // group's layout params apply; it is added explicitly below.
                val rbNaviType = LayoutInflater.from(this@NaviSettingActivity).inflate(
                    R.layout.item_navi_raidobutton, rgNaviMode, false
                ) as RadioButton

                rbNaviType.tag = it.naviType.toString()
                rbNaviType.text = getString(it.naviTypeNameRes)
                rgNaviMode.addView(rbNaviType)
            }

            // If the stored type is not in the list shown (for example 3 in the overseas list), no
            // button is checked. setNaviType below still applies the stored value.
            rgNaviMode.findViewWithTag<RadioButton>(selectedNaviType.toString())?.let {
                it.isChecked = true
            }

            // The listener is attached after the initial check, so restoring the saved type does
            // not save it again or emit click events.
            rgNaviMode.setOnCheckedChangeListener { _, checkId ->
                val checkedButton = rgNaviMode.findViewById<RadioButton>(checkId)
                // A button whose tag is not a number is ignored.
                checkedButton?.tag?.toString()?.toIntOrNull()?.let {
                    selectedNaviType = it
                    // The second argument is the binding, which is the receiver of the surrounding
                    // apply.
                    setNaviType(this@NaviSettingActivity, this, it)

                    val naviType = getNaviTypeString()
                    trackClickEvent("导航类型", naviType)
                    trackFunListClick("导航类型", naviType)
                }
            }

            // This applies the stored type once at start-up, so the voice group and route
            // preference visibility are correct before the user touches anything. It also writes
            // the type back to storage.
            setNaviType(this@NaviSettingActivity, this, selectedNaviType)

            clSimpleNavi.setOnClickListener {
                trackClickEvent("选择导航", "简易导航")
                trackFunListClick("导航投屏设置", "简易导航")
                // Simple navigation has no preconditions, unlike map navigation below.
                setSimpleNaviInternal(this, true)
            }

            clMapNavi.setOnClickListener {
                trackClickEvent("选择导航", "地图导航")
                trackFunListClick("导航投屏设置", "地图导航")

                //服务过期
                if (device?.isServiceExpired == true) {
                    ToastUtils.showToast(this@NaviSettingActivity, R.string.service_expired_alert)
                    return@setOnClickListener
                }

                //蓝牙车低速测试
                if (isNaviByBle && !naviDebug()) {
                    if (!NaviSpManager.isBleSpeedTest()) {
                        showStartTestDialog()
                        return@setOnClickListener
                    } else {
                        // Speeds of 30 and below trigger the warning, matching getSpeedLevel and
                        // the tracking at 339, which label 30 as poor.
                        if (NaviSpManager.getBleSpeed() <= 30) {
                            showPoorSpeedWarnDialog()
                            return@setOnClickListener
                        }
                    }
                }

                // This is reached only when no check above returned, and it stores casting type 2.
                setSimpleNaviInternal(this, false)
            }

            val screenCastType: Int? = NaviSpManager.getScreenCastType()
            // Type 1 selects simple navigation. Any other value, including null, selects map
            // navigation and stores 2.
            setSimpleNaviInternal(this, screenCastType == 1)

            // If there is no connected device and debug mode is off, this stays null. The config
            // request below then yields null, and the screen closes if it gets that far.
            mBluetoothDevice = device?.getConnectedDevice() ?: if (naviDebug()) {
                DebugHelper.DEBUG_DEVICE
            } else {
                null
            }

            lifecycleScope.launch {
                if (device?.isSupportChangeNaviType() == true) {
                    naviModeGroup.visibility = View.VISIBLE
                    var selectedIndex = 0
                    // The index is the child's position, counted before children with non-numeric
                    // tags are dropped. It matches the position in types only while every child
                    // carries a numeric tag.
                    val types = rgNaviMode.children.mapIndexedNotNull { index, view ->
                        view.tag.toString().toIntOrNull()?.let {
                            if (it == selectedNaviType) {
                                selectedIndex = index
                            }
                            getNaviTypeString(it)
                        }
                    }.toList()
                    trackFunListShow("导航类型", types.toTypedArray(), selectedIndex)
                }

                // Once this is true, later setNaviType calls leave the visibility of rgMotor and
                // rgBike unchanged.
                isSupportNaviSwitchVoice = device?.isSupportNaviSwitchVoice() ?: false
                if (isSupportNaviSwitchVoice) {
                    naviVoice.apply {
                        visibility = View.VISIBLE
                        // The initial switch state follows only the stored bike mode: on when it
                        // is 2.
                        switchView.isChecked = bikeNaviVoiceMode == 2
                        // The listener is attached after the initial state is set. Each toggle
                        // writes all three voice keys: on stores 2 and off stores 1.
                        switchView.setOnCheckedChangeListener { _, isChecked ->
                            val naviVoiceType = if (isChecked) 2 else 1
                            NaviSpManager.setMotorNaviVoiceType(device?.wnumber, naviVoiceType)
                            NaviSpManager.setBikeNaviVoiceType(device?.wnumber, naviVoiceType)
                            NaviSpManager.setBicycleNaviVoiceType(device?.wnumber, naviVoiceType)
                            trackFunListClick("语音播报模式", if (isChecked) "开" else "关")
                        }

                        val isCheckedStr = if (bikeNaviVoiceMode == 2) "开" else "关"
                        trackFunListShow("语音播报模式", isCheckedStr)
                    }
                } else {
                    naviVoiceGroup.visibility = View.VISIBLE

                    // This re-applies the current type so that exactly one of rgMotor and rgBike
                    // is visible when isVisible is read below.
                    setNaviType(this@NaviSettingActivity, this@apply, selectedNaviType)

                    // The first visible group decides which stored mode is reported. For example,
                    // type 3 shows rgMotor, so the motor mode is used.
                    val naviVoiceMode = when (true) {
                        rgMotor.isVisible -> motorNaviVoiceMode
                        rgBike.isVisible -> bikeNaviVoiceMode
                        else -> null
                    }
                    // Any mode other than 2 or 3, including null, is labelled off.
                    val naviVoiceModeStr = when (naviVoiceMode) {
                        2 -> "详细"
                        3 -> "简洁"
                        else -> "关闭"
                    }
                    val limits: Array<String>? = when (true) {
                        rgMotor.isVisible -> arrayOf("详细", "简洁", "关闭")
                        rgBike.isVisible -> arrayOf("详细", "关闭")
                        else -> null
                    }
                    // Example: with the bike group visible and stored mode 3, the label "简洁" is
                    // not among the bike options. indexOf returns -1, and every option is reported
                    // as not selected.
                    limits?.let { trackFunListShow("语音播报模式", it, it.indexOf(naviVoiceModeStr)) }
                }

                val deviceId = device?.wnumber ?: ""
                // The screen cast section is shown when screen cast is supported, map navigation
                // is supported or debug mode is on. Otherwise the coroutine ends here, and the
                // tracking at its end is skipped too.
                if (!isSupportScreenCast(this@NaviSettingActivity, deviceId) && device?.isSupportMapNavi() != true
                    && !naviDebug()
                ) {
                    return@launch
                }

                screenCastGroup.visibility = View.VISIBLE

                showLoadingDialog()
                // runCatching turns any exception from the config request into null after logging
                // it. The loading dialog covers the whole wait.
                val screenCastConfig = kotlin.runCatching {
                    mBluetoothDevice?.screenCastConfigClient()?.getConfig(
                        applicationContext,
                        30000
                    )
                }.onFailure {
                    log("getConfig: onFailure: ${Log.getStackTraceString(it)}")
                }.getOrNull()
                dismissLoadingDialog()

                // A null config means no device, no config client or a failed request. The page
                // shows a toast and closes.
                if (screenCastConfig == null) {
                    ToastUtils.showToast(
                        this@NaviSettingActivity,
                        getString(R.string.moment_operation_failed) + "(7)"
                    )
                    finish()
                    return@launch
                }

                // The channel reported in the config decides whether the BLE speed test and its
                // checks apply.
                isNaviByBle = screenCastConfig.communicateChannel() == CommunicateChannel.BLE

                if (isNaviByBle) {
                    mBluetoothDevice?.let {
                        // Without a send id from the comm board, the whole coroutine returns. The
                        // performance item stays hidden and the final tracking events are not
                        // sent.
                        val sendId = it.getCommBoard()?.sendId() ?: return@launch
                        // onTestStart posts the testing dialog through the root view's queue.
                        // checkSpeedCountDown and showTestEndDialog move their UI work onto the
                        // Main dispatcher themselves.
                        mBleTestManager = BleTestManager(sendId, it, object : BleTestManager.TestProgressListener {
                            override fun onTestStart() {
                                mRootView.post {
                                    showTestingDialog()
                                }
                            }

                            override fun onProgress(second: Int) {
                                checkSpeedCountDown(second)
                            }

                            override fun onTestEnd(bps: Long) {
                                Log.d(TAG, "onTestEnd: $bps")
                                // The speed is truncated to Int when stored. The map navigation
                                // click and the performance item read it back later.
                                NaviSpManager.setBleSpeed(bps.toInt())
                                showTestEndDialog(bps)
                                trackTestEvent(bps)
                            }

                            // The error code is appended to the failure toast, and then the start
                            // and testing dialogs are closed.
                            override fun onTestError(error: Int) {
                                lifecycleScope.launch(Dispatchers.Main) {
                                    ToastUtils.showToast(
                                        this@NaviSettingActivity,
                                        getString(R.string.screen_performance_failed) + "（${error}）"
                                    )
                                    dismissDialog()
                                }
                            }

                            override fun onParseError() {
                            }
                        })

                        var bps = NaviSpManager.getBleSpeed()
                        // The label comes from getSpeedLevel. A negative value shows as not
                        // tested, and 45 shows as normal with "（45Kb/s）".
                        ssiPerformanceTest.setContent(getSpeedLevel(bps.toLong()))
                        ssiPerformanceTest.setOnClickListener {
                            // Tapping the item starts the test directly, without the start prompt.
                            mBleTestManager?.startTest(5)
                        }
                        ssiPerformanceTest.visibility = View.VISIBLE
                        //设置内容最大宽度
                        ssiPerformanceTest.tvContent.maxWidth = Int.MAX_VALUE

                        // Only positive speeds are tracked, so 0 sends no show event even though
                        // getSpeedLevel labels it poor. For example, 61 is tracked as "优秀".
                        if (bps > 0) {
                            val level = when (bps) {
                                in 0..30 -> "不佳"
                                in 31..60 -> "一般"
                                else -> "优秀"
                            }
                            trackFunListShow("导航性能测试", level)
                        }
                    }
                }

                // The index is 1 when simple navigation is not selected (map navigation) and 0
                // otherwise.
                trackFunListShow(
                    "导航投屏设置",
                    arrayOf("简易导航", "地图导航"),
                    if (!issiSimpleNavi.imgSelect.isSelected) 1 else 0
                )
                trackFunListShow("首页快捷导航卡片", if (naviCardVisible.switchView.isChecked) "开" else "关")
            }

            // If there is no id, the card switch keeps its layout default. Toggles are still
            // tracked but not saved.
            val deviceId: String? = DeviceManager.getCurrentDeviceBean()?.wnumber
            if (deviceId != null) {
                naviCardVisible.switchView.apply {
                    // The state is set before the listener is attached, so restoring it is not
                    // tracked as a click.
                    setCheckedImmediately(NaviSpManager.isNaviCardVisible(deviceId))
                }
            }
            naviCardVisible.switchView.setOnCheckedChangeListener { buttonView, isChecked ->
                trackClickEvent("导航卡片开关", if (isChecked) "开" else "关")
                trackFunListClick("首页快捷导航卡片", if (isChecked) "开" else "关")
                if (deviceId != null) NaviSpManager.setNaviCardVisible(deviceId, isChecked)
            }

            val naviManager = NBNaviApi.naviManager
            // The orientation section is shown only when a navigation manager exists and reports
            // support for Features.Visual.
            if (naviManager?.isSupport(Features.Visual) == true) {
                layoutVisual.root.visibility = View.VISIBLE
                val naviVisual = NaviSpManager.getNaviVisual()
                val checkedViewId =
                    layoutVisual.rgNaviVisual.findViewWithTag<RadioButton>(naviVisual.toString())
                checkedViewId?.let { it.isChecked = true }
                layoutVisual.rgNaviVisual.setOnCheckedChangeListener { _, checkedId ->
                    val isNorth =
                        layoutVisual.rgNaviVisual.findViewById<View>(checkedId).tag.toString()
                            .toIntOrNull()
                    // A checked button whose tag is not numeric is neither saved nor tracked.
                    if (isNorth != null) {
                        NaviSpManager.setNaviVisual(isNorth)

                        val desc = getVisualTypeName(checkedId)
                        trackClickEvent("导航视角", desc)
                        trackFunListClick("导航视角", desc)
                    }
                }

                trackFunListShow(
                    "导航视角",
                    arrayOf("北向上", "车头向上"),
                    (if (checkedViewId?.id == R.id.rbNorthUp) 1 else 0) xor 1
                )
            }

            layoutPreference.apply {
                // The preference is stored per device as the radio button's tag string, and
                // deviceId may be null here.
                val preference = NaviSpManager.getPreference(deviceId)
                val checkedViewId = rgPref.findViewWithTag<RadioButton>(preference)

                checkedViewId?.let { it.isChecked = true }
                rgPref.setOnCheckedChangeListener { _, checkedId ->
                    val pref = rgPref.findViewById<RadioButton>(checkedId).tag.toString()
                    NaviSpManager.setPreference(deviceId, pref)
                    val desc = getTypeName(checkedId)
                    trackClickEvent("路线偏好", desc)
                    trackFunListClick("路线偏好", desc)
                }

                // This is tracked only when the layout is visible, which setNaviType makes true
                // only for type 3. Unknown button ids are labelled "默认".
                if (root.isVisible) {
                    var selectedIndex = 0
                    val options = rgPref.children.mapIndexed { index, view ->
                        if (checkedViewId != null && view.id == checkedViewId.id) {
                            selectedIndex = index
                        }
                        getTypeName(view.id)
                    }.toList()
                    trackFunListShow("路线偏好", options.toTypedArray(), selectedIndex)
                }
            }

            //快捷导航
            naviQuick.apply {
                lifecycleScope.launch {
                    // This branch also runs when device is null. deviceId is then null, and the
                    // page closes.
                    if (device?.isSupportQuickNavi() != false) {
                        val deviceId: String? = device?.wnumber
                        if (deviceId == null) {
                            finish()
                            return@launch
                        }

                        naviQuick.visibility = View.VISIBLE
                        naviQuick.switchView.isChecked = NaviSpManager.isQuickNaviEnable(deviceId)
                        // Quick navigation toggles are saved but not tracked.
                        naviQuick.switchView.setOnCheckedChangeListener { buttonView, isChecked ->
                            NaviSpManager.setQuickNaviEnable(deviceId, isChecked)
                        }
                    }
                }
            }

            mBinding = this
        }

        // This runs after mBinding is assigned, since the map switcher reads it.
        showSwitchMapViewIfNeeded()
    }

    /**
     * The initial button is checked before any listener is attached, so restoring the saved value
     * does not call function. Only direct RadioButton children take part.
     */
    private fun ViewGroup.setRadioGroup(checkId: String, function: (Int) -> Unit) {
        findViewWithTag<RadioButton>(checkId)?.let { it.isChecked = true }

        // 选项不在 RadioGroup 中，需手动保证单选
        children.forEach { child ->
            if (child is RadioButton) {
                // When one button is checked, the others are unchecked before function runs for
                // it. function runs only for the button that becomes checked.
                child.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        children.forEach { other ->
                            if (other is RadioButton && other != buttonView) {
                                other.isChecked = false
                            }
                        }

                        // Other buttons are unchecked even when the tag is not numeric; only the
                        // call to function is skipped.
                        buttonView.tag.toString().toIntOrNull()?.let(function)
                    }
                }
            }
        }
    }

    /**
     * The naviType parameter controls only the voice groups. Persisting and preference visibility
     * use the selectedNaviType field, and every caller passes that field. Example: 3 shows rgMotor
     * and the route preferences; 2 shows rgBike and hides the preferences.
     */
    private fun setNaviType(activity: NaviSettingActivity, binding: ActivityNaviSettingBinding, naviType: Int) {
        if (!activity.isSupportNaviSwitchVoice) {
            if (naviType == 3) {
                binding.rgMotor.visibility = View.VISIBLE
                binding.rgBike.visibility = View.GONE
            } else {
                binding.rgMotor.visibility = View.GONE
                binding.rgBike.visibility = View.VISIBLE
            }
        }

        NaviSpManager.setNaviType(selectedNaviType)

        binding.layoutPreference.root.visibility =
            if (selectedNaviType == 3) View.VISIBLE else View.GONE
    }

    private fun setSimpleNaviInternal(binding: ActivityNaviSettingBinding, isSimple: Boolean) {
        binding.issiSimpleNavi.imgSelect.isSelected = isSimple
        binding.issiMapNavi.imgSelect.isSelected = !isSimple

        // Type 1 means simple navigation and 2 means map navigation, the same codes initView reads
        // back.
        val type = if (isSimple) 1 else 2
        NaviSpManager.setScreenCastType(type)
    }

    /**
     * Any id other than rbNorthUp is labelled "车头向上".
     */
    private fun getVisualTypeName(id: Int): String {
        return if (id == R.id.rbNorthUp) "北向上" else "车头向上"
    }

    private fun getTypeName(id: Int): String {
        return when (id) {
            R.id.rbAvoidCost -> "少收费"
            R.id.rbAvoidHighway -> "不走高速"
            R.id.rbPreHighway -> "高速优先"
            else -> "默认"
        }
    }

    /**
     * Nothing is shown when the activity is invalid, the prompt is already showing, or debug mode
     * is on with no test manager. Outside debug mode the prompt can appear with a null manager,
     * and then its test button does nothing.
     */
    private fun showStartTestDialog() {
        if (!AppManager.isValidActivity(this)) {
            return
        }
        if (mStartTestDialog != null && mStartTestDialog?.isShowing == true) {
            return
        }
        if (mBleTestManager == null && naviDebug()) {
            return
        }

        val dialog = EventTrackDialogBuilder(this)
            .setTrackTitle("请先进行投屏性能测试")
            .setMessage(R.string.test_screen_performance)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.test) { dialog, which ->
                mBleTestManager?.startTest(5)
            }
            .create()
        dialog.show()

        mStartTestDialog = dialog
    }

    /**
     * This is shown when map navigation is chosen with a stored speed of 30 or less. The positive
     * button applies the map selection that the click held back.
     */
    private fun showPoorSpeedWarnDialog() {
        if (!AppManager.isValidActivity(this)) {
            return
        }
        if (mPoorBleSpeedDialog != null && mPoorBleSpeedDialog?.isShowing == true) {
            return
        }
        val dialog = EventTrackDialogBuilder(this)
            .setTrackTitle("手机通信速度不佳")
            .setMessage(R.string.poor_communication_speed_warning)
            .setPositiveButton(R.string.switch_mode) { _, _ ->
                setMapNavi()
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog.show()

        mPoorBleSpeedDialog = dialog
    }

    /**
     * This gives the same state as setSimpleNaviInternal(binding, false), but it goes through
     * mBinding because no binding is passed in.
     */
    private fun setMapNavi() {
        mBinding.issiSimpleNavi.imgSelect.isSelected = false
        mBinding.issiMapNavi.imgSelect.isSelected = true
        NaviSpManager.setScreenCastType(2)
    }

    fun showTestingDialog() {
        if (!AppManager.isValidActivity(this)) {
            return
        }
        if (mTestingDialog != null && mTestingDialog?.isShowing == true) {
            return
        }

        // A new title view is built each time, and the field keeps the latest one for the
        // countdown updates.
        mCustomTextView = TextView(this).apply {
            setPadding(
                resources.getDimension(R.dimen.content_panel_padding).toInt(),
                0,
                resources.getDimension(R.dimen.content_panel_padding).toInt(),
                0
            )
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.dialog_title_color))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.dialog_title_textsize)
            )
            setTypeface(null, Typeface.BOLD)
            text = getString(R.string.testing_in_progress)
        }

        // The dialog cannot be cancelled by other means. Its only button asks the manager to
        // cancel sending.
        val dialog = EventTrackDialogBuilder(this).setTrackTitle("测试中")
            .setCancelable(false)
            .setMessage(R.string.please_stay_close_to_vehicle)
            .setNegativeButton(R.string.cancel) { _, _ -> mBleTestManager?.cancelSendingJob() }
            .setCustomTitle(mCustomTextView).create()
        dialog.show()

        mTestingDialog = dialog
    }

    /**
     * Example: second 3 sets the title to the testing text followed by "3s". Ticks that arrive
     * while the testing dialog is not showing are dropped.
     */
    fun checkSpeedCountDown(second: Int) {
        if (!AppManager.isValidActivity(this)) {
            return
        }
        if (mTestingDialog != null && mTestingDialog?.isShowing == true && mCustomTextView != null) {
            lifecycleScope.launch(Dispatchers.Main) {
                mCustomTextView!!.text = "${getString(R.string.testing_in_progress)}${second}s"
            }
        }
    }

    fun showTestEndDialog(speed: Long) {
        if (!AppManager.isValidActivity(this)) {
            return
        }
        // The testing dialog is dismissed first. If a result dialog is still open, no new one is
        // created.
        mTestingDialog?.dismiss()

        if (mTestEndDialog != null && mTestEndDialog?.isShowing == true) {
            return
        }

        lifecycleScope.launch(Dispatchers.Main) {
            val messageContent = getString(R.string.communication_speed) + getSpeedLevel(speed)
            // Pressing the positive button copies the new speed label onto the performance item.
            val dialog = EventTrackDialogBuilder(this@NaviSettingActivity)
                .setTitle(R.string.test_completed)
                .setMessage(messageContent)
                .setPositiveButton(R.string.complete) { _, _ ->
                    mBinding.ssiPerformanceTest.setContent(
                        getSpeedLevel(
                            speed
                        )
                    )
                }
                .create()
            dialog.show()

            mTestEndDialog = dialog
        }
    }

    /**
     * Negative speeds mean not tested, 0 to 30 is poor, 31 to 60 is normal, and above 60 is
     * excellent. For example, 60 gives the normal label followed by "（60Kb/s）".
     */
    fun getSpeedLevel(speed: Long): String {
        if (speed < 0) {
            return getString(R.string.not_tested)
        }

        val level = when {
            speed <= 30 -> getString(R.string.poor)
            speed > 60 -> getString(R.string.excellent)
            else -> getString(R.string.normal)
        }

        return "$level（${speed}Kb/s）"
    }

    /**
     * mapStrings is indexed by Map ordinal, and each choice index is turned back into a Map with
     * Map.values(), so the string order must follow the enum order. A choice saves the map and
     * switches both the navigation manager and the location pick client.
     */
    private fun showSwitchMapViewIfNeeded() = lifecycleScope.launch {
        val device: DeviceBean = DeviceManager.getCurrentDeviceBean() ?: return@launch
        // 设备支持切换导航地图时才显示地图切换
        if (device.isSupportSwitchNaviMap() != true) return@launch
        val deviceId: String = device.wnumber ?: return@launch
        val naviMap = NaviSpManager.getNaviMap(deviceId)
        val mapStrings = arrayOf(
            mBinding.ssiSwitchMap.resources.getString(R.string.amap_map),
            mBinding.ssiSwitchMap.resources.getString(R.string.baidu_map),
        )
        mBinding.ssiSwitchMap.apply {
            visibility = View.VISIBLE
            setContent(mapStrings[naviMap.ordinal])
            setOnClickListener {
                // The current map is read again on each click, so the dialog shows the latest
                // saved choice.
                val currentNaviMap = NaviSpManager.getNaviMap(deviceId)
                ListDialog(this@NaviSettingActivity).apply {
                    setSingleChoiceItems(mapStrings, currentNaviMap.ordinal) { _, which ->
                        val nextMap = Map.values()[which]
                        mBinding.ssiSwitchMap.setContent(mapStrings[nextMap.ordinal])
                        NaviSpManager.saveNaviMap(deviceId, nextMap)
                        NBNaviApi.setNaviManager(nextMap.naviManagerClass)
                        NBMap.setNaviMapPickLocationClient(nextMap.naviMapPickClient)
                        trackClickEvent("导航数据源", if (which == 0) "高德地图" else "百度地图")
                        trackFunListClick("导航数据源", if (which == 0) "高德地图" else "百度地图")
                    }
                    setButton(getString(R.string.window_cancel))
                }.show()
            }
        }.also {
            // This runs only after the item was made visible; the early returns above skip it.
            trackFunListShow("导航数据源", if (naviMap == Map.AMAP) "高德地图" else "百度地图")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The test manager is stopped here because the activity that owns it is being destroyed.
        mBleTestManager?.stop()
    }

    /**
     * Only the start and testing dialogs are closed here; the result and poor speed dialogs are
     * left open.
     */
    fun dismissDialog() {
        mStartTestDialog?.dismiss()
        mTestingDialog?.dismiss()
    }

    private class NaviTypeItem constructor(var naviType: Int, var naviTypeNameRes: Int)

    /**
     * The event carries the measured speed, plus the device's tracking parameters when there is a
     * current device.
     */
    fun trackTestEvent(value: Long) {
        AnalyticsClient.track("ble_speed_test", mutableMapOf<String, Any?>().apply {
            put("value", value)
            DeviceManager.getCurrentDeviceBean()?.eventTrackParams()?.let {
                putAll(it)
            }
        })
    }

    private fun trackClickEvent(functionType: String, clickType: String) {
        // This forwards to the package-level function with a fixed event name, passing clickType
        // before functionType.
        cn.valsaro.device.motor.navi.trackClickEvent("navigation_settings_page_click", clickType, functionType)
    }

    private fun getNaviTypeString(): String = getNaviTypeString(selectedNaviType)

    /**
     * Codes 1 to 4 map to the labels used in navigation type tracking.
     */
    fun getNaviTypeString(type: Int): String {
        return when (type) {
            1 -> "自行车"
            2 -> "电动车"
            3 -> "摩托车"
            4 -> "电动摩托车"
            else -> selectedNaviType.toString()
        }
    }

    fun trackFunListShow(funName: String, optionName: String) {
        AnalyticsClient.trackFunListShow(getPageId(), getPrePageId(), funName, optionName)
    }

    /**
     * One show event is sent per option, and only the option at selectIndex is marked "选中". An
     * index of -1 marks none.
     */
    fun trackFunListShow(funName: String, options: Array<String>, selectIndex: Int) {
        options.forEachIndexed { index, s ->
            AnalyticsClient.trackFunListShow(
                getPageId(),
                getPrePageId(),
                funName,
                s,
                mapOf("btn_sts" to if (index == selectIndex) "选中" else "未选中")
            )
        }
    }

    fun trackFunListClick(funName: String, optionName: String) {
        AnalyticsClient.trackFunListClick(getPageId(), getPrePageId(), funName, optionName)
    }

    override fun getPageId(): String {
        return "dev_navi_set"
    }

    companion object {
        const val TAG = "NaviSettingActivity"
    }
}
