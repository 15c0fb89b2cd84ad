/*
 * Shows a checklist screen where the user grants location permission, exempts the app from battery
 * optimization, and reads guides for background auto-start and locking the app. checkPermission
 * reads each status from NBBeaconManager, updates the location and battery switches, and enables
 * the completion button only once the required items are on. It runs on every resume, once
 * immediately and once a second later, and again from the location-permission callback. While the
 * button is disabled, a back press opens a warning dialog instead of leaving. Subscriptions from
 * the permission dialog are held in mCompositeDisposable and cleared in onDestroy.
 */
package cn.valsaro.device.motor.beacon.ble.ui

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityBleUnlockPermissionBinding
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.support.business.canGoBackgroundSettingActivity
import cn.valsaro.support.business.getLocationPermissionBean
import cn.valsaro.support.business.goBackgroundSettingActivity
import cn.valsaro.support.business.requestIgnoreBatteryOptimizations
import cn.valsaro.tools.util.RomUtils
import cn.valsaro.tools.util.SysSettingUtils
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class BleUnlockPermissionSettingActivity : BluetoothActivity<ActivityBleUnlockPermissionBinding>() {
    /**
     * Read lazily, once, from the client's currently connected device; this class uses it only for
     * the null check in initView.
     */
    private val device: NbBluetoothDevice? by lazy { NbBluetoothClient.connectedDevice }
    private var titleLayoutBinding: CommonTitleLayoutBinding? = null

    private val mCompositeDisposable = CompositeDisposable()

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_ble_unlock_permission
    }

    override fun initView() {
        // Without a connected device the screen closes before any view is bound or any listener is
        // set.
        if (device == null) {
            finish()
            return
        }

        mBinding = ActivityBleUnlockPermissionBinding.bind(mContentView)

        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            imgBack.setOnClickListener { onBackPressed() }
        }
        // Tapping the main button just finishes; whether it can be tapped is decided only by
        // checkPermission.
        mBinding.buttonMain.setText(R.string.complete)
        mBinding.buttonMain.setOnClickListener { finish() }

        mBinding.cardLocation.setOnClickListener {
            requestLocatePermission()
        }

        mBinding.cardBattery.setOnClickListener {
            requestIgnoreBatteryOptimizations(mContext)
        }
        // On the two listed build models, the battery card is retitled and its earlier listener is
        // replaced so it opens the app's system settings; checkPermission also ignores the battery
        // state for these models.
        if (isMixFold()) {
            mBinding.cardBattery.setTitle(getString(R.string.battery_strategy))
            mBinding.cardBattery.desc = getString(R.string.battery_permission)
            mBinding.cardBattery.setOnClickListener {
                SysSettingUtils.toAppSetting(it.context)
            }
        }

        //后台自启动
        mBinding.cardBgActive.setDebounceClickListener {
            showBackgroundSettingGuide()
        }

        mBinding.cardLockApp.setDebounceClickListener {
            showLockAppAlert()
        }

        mBinding.buttonTutorial.setOnClickListener { goHelpPage() }

        // The auto-start card stays only when canGoBackgroundSettingActivity reports that a target
        // settings screen exists.
        if (!canGoBackgroundSettingActivity(mContext)) {
            mBinding.cardBgActive.visibility = View.GONE
        }
    }

    private fun isMixFold(): Boolean {
        val model = Build.MODEL
        return model == "M2011J18C" || model == "22061218C"
    }

    /**
     * From API 29 (Q), background location is a separate permission, so it is requested alongside
     * fine and coarse location; older levels request only the two.
     */
    private fun getPermission(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
    }

    private fun requestLocatePermission() {
        // The lambda given to the bean calls checkPermission, so the switches and button refresh
        // whenever the bean invokes it.
        val bean = getLocationPermissionBean(getPermission(), {
            checkPermission()
        })
        bean.rationalContent = R.string.permission_location_content_rational
        // Passing mCompositeDisposable ties the dialog's subscriptions to this screen, and
        // onDestroy clears them.
        NbPermission.showNbPermissionDialog(
            this,
            bean,
            mCompositeDisposable
        )
    }

    private fun goHelpPage() {
        NbH5UrlHelper.toWeb("airlock_permission_href")
    }

    override fun onBackPressed() {
        if (showWarnIfNeeded()) return
        super.onBackPressed()
    }

    /**
     * Returns true when it has shown the dialog, which makes onBackPressed skip the normal back
     * navigation. "Continue setting" only dismisses the dialog, while "exit" finishes the screen.
     */
    private fun showWarnIfNeeded(): Boolean {
        if (mBinding.buttonMain.isEnabled) {
            return false
        }
        NbAlertDialog.Builder(this)
            .setMessage(R.string.device_airlock_permission_warn)
            .setPositiveButton(R.string.continue_setting) { _, _ ->
            }
            .setNegativeButton(R.string.exit) { _, _ ->
                finish()
            }
            .create()
            .show()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        checkPermission()
        // The second check is posted 1000 ms later on the button's view queue, so the state is
        // read again shortly after the screen resumes.
        mBinding.buttonMain.postDelayed({
            checkPermission()
        }, 1000)
    }

    private fun checkPermission() {
        val isLocationPermissionApproved = NBBeaconManager.isLocationPermissionApproved()
        val batteryEnable = NBBeaconManager.isBatteryEnable()
        mBinding.cardLocation.setOn(isLocationPermissionApproved)
        mBinding.cardBattery.setOn(batteryEnable)
        // For example, with location granted and battery off, the button is disabled on most
        // models but enabled on the two listed ones.
        mBinding.buttonMain.isEnabled =
            if (isMixFold()) isLocationPermissionApproved else (isLocationPermissionApproved && batteryEnable)
    }

    //显示后台设置指引
    private fun showBackgroundSettingGuide() {
        // The flag is set as soon as the card is tapped, before the dialog appears, whatever the
        // user then chooses.
        NBBeaconManager.autoLaunchChecked = true
        lifecycleScope.launch {
            CommonDialog.Builder(mContext).apply {
                setTitle(getString(R.string.open_auto_start))
                setMessage(getString(R.string.ble_unlock_background_setting))
                setShowClose(false)
                // Huawei devices get a different illustration from all other ROMs.
                if (RomUtils.isHuawei()) {
                    setImageResId(R.drawable.ble_permission_close_auto_manage)
                } else {
                    setImageResId(R.drawable.ble_permission_open_auto_launch)
                }
                setButtonText(getString(R.string.to_setting))
                setNegativeText(getString(R.string.cancel))
                setClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // If no background-settings screen could be opened, a toast tells the user
                        // the jump failed.
                        if (!goBackgroundSettingActivity(mContext)) {
                            mContext.showToast(R.string.auto_jump_failed)
                        }
                    }
                }
            }.build().show()
        }
    }

    /**
     * Shows only an informational dialog with an OK button and no click listener, and changes no
     * permission state.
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

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, BleUnlockPermissionSettingActivity::class.java))
        }
    }
}
