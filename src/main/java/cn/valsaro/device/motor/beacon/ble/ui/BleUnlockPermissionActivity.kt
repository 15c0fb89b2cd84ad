/*
 * Guides the user through the system settings needed before enabling airlock unlock on the
 * connected motor device: location permission, battery optimisation, auto-start and app locking.
 * If no MotorDevice is connected, initView closes the screen at once. Otherwise the cards start
 * permission requests or show guidance dialogs. checkPermission reads the current status from
 * NBBeaconManager and updates the cards and the main button, and it runs on every resume. The main
 * button either navigates to the pairing route for V2 devices or writes the iBeacon enable flag
 * and reports the result.
 */
package cn.valsaro.device.motor.beacon.ble.ui

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityBleUnlockPermissionBinding
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.support.business.canGoBackgroundSettingActivity
import cn.valsaro.support.business.getLocationPermissionBean
import cn.valsaro.support.business.goBackgroundSettingActivity
import cn.valsaro.support.business.requestIgnoreBatteryOptimizations
import cn.valsaro.tools.util.RomUtils
import cn.valsaro.tools.util.SysSettingUtils
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Open so subclasses can change forcePermission, the view setup, the main button behaviour and the
 * success alert.
 */
open class BleUnlockPermissionActivity : BluetoothActivity<ActivityBleUnlockPermissionBinding>() {

    protected lateinit var titleLayoutBinding: CommonTitleLayoutBinding

    /**
     * Null when nothing is connected or the connected device is not a MotorDevice; initView reads
     * it first and closes the screen on null.
     */
    protected val motorDevice by lazy {
        NbBluetoothClient.getConnectedDevice() as? MotorDevice
    }

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_ble_unlock_permission
    }

    /**
     * When true, the main button stays disabled until checkPermission finds the required items
     * granted; when false, the button is always enabled.
     */
    protected open var forcePermission = true

    override fun initView() {
        if (motorDevice == null) {
            finish()
            isExecuteFinished = true
            return
        }
        initViews()
    }

    protected open fun initViews() {
        // mTitleView!! requires the title layout from getTitleViewId to have been inflated
        // already.
        mBinding = ActivityBleUnlockPermissionBinding.bind(mContentView)
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            imgBack.setOnClickListener {
                finish()
            }
            tvTitle.text = getString(R.string.airlock_open)
        }

        initMainButton()
        mBinding.cardLocation.setOnClickListener {
            requestLocatePermission()
        }
        mBinding.cardBattery.setOnClickListener {
            // This flag makes the next onResume re-check several times, so a result that changes a
            // little after returning from the system dialog still shows up.
            requestingBatOptimize = true
            requestIgnoreBatteryOptimizations(mContext)
        }
        // On these two models the battery card opens the app's system settings instead, and
        // checkPermission does not require its state.
        if (isMixFold) {
            mBinding.cardBattery.apply {
                setTitle(getString(R.string.battery_strategy))
                desc = getString(R.string.battery_permission)
                setOnClickListener {
                    val context = it.context
                    SysSettingUtils.toAppSetting(context)
                }
            }
        }
        mBinding.cardBgActive.setDebounceClickListener {
            showBackgroundSettingGuide()
        }
        mBinding.cardLockApp.setDebounceClickListener {
            showLockAppAlert()
        }
        mBinding.buttonTutorial.setOnClickListener {
            goHelpPage()
        }
        // The card is hidden when no background setting screen can be opened on this device.
        if (!canGoBackgroundSettingActivity(mContext)) {
            mBinding.cardBgActive.visibility = View.GONE
        }

    }

    protected open fun initMainButton() {
        // This is the initial state until the coroutine below runs; checkPermission overwrites it
        // on each resume.
        mBinding.buttonMain.isEnabled = !forcePermission
        lifecycleScope.launch {
            // Null when motorDevice is null; the == true checks treat both null and false as a V1
            // device.
            val supportV2 = motorDevice?.isSupportAirlockV2()
            if (supportV2 == true) {
                titleLayoutBinding.tvTitle.text = "${getString(R.string.airlock_open)}2.0"
            }
            mBinding.buttonMain.apply {
                setText(if (supportV2 == true) R.string.next_step else R.string.ble_unlock_permission_go_open)
                setOnClickListener {

                    if (supportV2 == true) {
                        DeviceApplication.navigate("/device/hfp_pair")
                    } else {
                        // The write callback's value is stored for this serial number, and then
                        // the alert shows checkAirlockV1Enable. The sn!! throws if the device has
                        // no serial number.
                        motorDevice?.writeFuncBool(MotorBoolMark.IBEACON_ENABLE, true) {
                            lifecycleScope.launch {
                                NBBeaconManager.setEnable(it, motorDevice!!.sn!!)
                                motorDevice?.let { showOpeningAlert(it.checkAirlockV1Enable()) }
                            }
                        }
                    }
                }
            }
        }
    }


    private val isMixFold by lazy {
        Build.MODEL == "M2011J18C" || Build.MODEL == "22061218C"
    }


    /**
     * From API 29 (Q) background location is requested as well, because earlier versions have no
     * separate permission for it.
     */
    private val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    } else {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
    /**
     * Holds the subscriptions from the permission dialog; onDestroy clears them.
     */
    private val mCompositeDisposable = CompositeDisposable()
    private fun requestLocatePermission() {
        // Once the request completes, checkPermission refreshes the cards and button.
        getLocationPermissionBean(permission, {
            checkPermission()
        }).apply {
            this.rationalContent = R.string.permission_location_content_rational
            NbPermission.showNbPermissionDialog(this@BleUnlockPermissionActivity, this, mCompositeDisposable)
        }
    }

    private fun goHelpPage() {
        NbH5UrlHelper.toWeb("airlock_permission_href")
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
    }

    private var requestingBatOptimize = false

    override fun onResume() {
        super.onResume()
        // Read and reset, so only the first resume after the battery request gets the repeated
        // checks.
        val requestPermission = requestingBatOptimize
        requestingBatOptimize = false
        lifecycleScope.launch {
            // After returning from the battery optimisation request, re-check a few times with a delay
            val count = if (requestPermission) 3 else 1
            // For example, after the battery request the checks run at about 500, 1000 and 1500
            // ms; otherwise one check runs at once with no delay.
            repeat(count) {
                if (requestPermission) {
                    delay(500L)
                }
                checkPermission()
            }
        }
    }


    protected var isExecuteFinished = false

    fun checkPermission() {
        val locationPermissionApproved = NBBeaconManager.isLocationPermissionApproved()
        val batteryEnable = NBBeaconManager.isBatteryEnable()
        mBinding.cardLocation.setOn(locationPermissionApproved)
        mBinding.cardBattery.setOn(batteryEnable)
        // On the Mix Fold models only the location permission is required
        mBinding.buttonMain.isEnabled = if (forcePermission) {
            // For example, with forcePermission true, location granted and battery off, the button
            // is disabled except on the two listed models.
            if (isMixFold) locationPermissionApproved else locationPermissionApproved && batteryEnable
        } else {
            true
        }

    }



    /**
     * When enable is false, only a toast is shown. When it is true, the dialog is posted to the UI
     * thread and its button closes the activity.
     */
    open fun showOpeningAlert(enable: Boolean) {
        if (!enable) {
            ToastUtils.showToast(this, R.string.airlock_open_error_common)
            return
        }
        runOnUiThread {
            NbAlertDialog.Builder(mContext)
                .setTitle(R.string.airlock_open_success_dlg)
                .setMessage(R.string.airlock_permission_success_msg)
                .setPositiveButton(R.string.window_know) { _, _ ->
                    finish()
                }.create().show()
        }
    }


    private fun showBackgroundSettingGuide() {
        // The flag is set as soon as the guide opens, whether or not the user then goes to
        // settings.
        NBBeaconManager.autoLaunchChecked = true
        lifecycleScope.launch {
            CommonDialog.Builder(mContext).apply {
                setTitle(getString(R.string.open_auto_start))
                setMessage(getString(R.string.ble_unlock_background_setting))
                setShowClose(false)
                // Huawei devices get a different illustration from other ROMs.
                setImageResId(if (RomUtils.isHuawei()) R.drawable.ble_permission_close_auto_manage else R.drawable.ble_permission_open_auto_launch)
                setButtonText(getString(R.string.to_setting))
                setNegativeText(getString(R.string.cancel))
                // Only the positive button runs code here; if no settings screen can be opened, a
                // toast is shown.
                setClickListener { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            if (!goBackgroundSettingActivity(mContext)) {
                                ToastUtils.showToast(mContext, R.string.auto_jump_failed)
                            }
                        }
                    }
                }
                build().show()
            }
        }


    }

    /**
     * A purely informational dialog with a single confirm button and no click handling.
     */
    private fun showLockAppAlert() {
        lifecycleScope.launch {

            CommonDialog.Builder(mContext).apply {
                setTitle(getString(R.string.ble_unlock_permission_lock_app_title))
                setMessage(getString(R.string.ble_unlock_permission_lock_app_alert_content))
                setImageResId(R.drawable.ble_permission_lock_app)
                setButtonText(getString(R.string.ok))
                setShowClose(false)
            }.build().show()
        }
    }


}
