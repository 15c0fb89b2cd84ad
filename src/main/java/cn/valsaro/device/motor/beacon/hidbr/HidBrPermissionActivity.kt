/*
 * Lets the user unlock a classic-Bluetooth key from the permission screen, or send them on to
 * pairing. On setup, it takes the HID manager from the connected device and shows that device's
 * HID name as the title. The main button then reads the manager's airlock state when clicked. If
 * the airlock is closed, it opens it with a 5-second timeout and reports the result. In any other
 * state it hands off to the pairing route.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.ble.ui.BleUnlockPermissionActivity
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import kotlinx.coroutines.launch

/**
 * 经典蓝牙钥匙授权页面
 */
open class HidBrPermissionActivity : BleUnlockPermissionActivity() {

    /**
     * Set only when a connected device exposes a HID manager. Otherwise it stays null, and the
     * unlock branch below treats the missing result as a failure.
     */
    var manager:HidBrManager?=null
    override var forcePermission = false

    override fun initView() {
        super.initView()
        // The parent setup may already have finished the screen, so stop before touching the
        // device.
        if (isExecuteFinished) return
        val device = NbBluetoothClient.connectedDevice
        if (device != null) {
            val dv = device.getHidBtManager()
            if (dv != null) {
                manager = dv
                titleLayoutBinding.tvTitle.setText(device.getHidBrName(this))
            }
        }
    }

    override fun initMainButton() {
        // Re-arms the shared main button every time: it enables it, relabels it and replaces any
        // click listener the parent set.
        this@HidBrPermissionActivity.lifecycleScope.launch {
            val button=this@HidBrPermissionActivity.mBinding.buttonMain
            button.isEnabled=true
            button.setText(R.string.next_step)
            button.setOnClickListener {
                lifecycleScope.launch {
                    // airlock state 0: unlock directly, otherwise go to pairing
                    if(manager?.currentAirlockState == HID_BR_STATE_CLOSE){
                        lifecycleScope.launch {
                            showLoadingDialog()
                            // A null manager makes the result null, so it falls into the error
                            // toast like any non-success code.
                            val r=manager?.open(mContext, 5000L)
                            if(r==null||r!=BOND_BT_SUCCESS){
                                ToastUtils.showToast(this@HidBrPermissionActivity,getString(R.string.airlock_open_error_common))
                            }else{
                                // Reaching this branch means the open call returned success, which
                                // rules out a null manager here.
                                createSuccessDialog(this@HidBrPermissionActivity,manager!!){ _, _ ->
                                    finish()
                                }?.show()
                            }
                            // Runs after either outcome, so the loading dialog never stays on
                            // screen.
                            dismissLoadingDialog()
                        }
                    }else{
                        toPairActivity()
                    }
                }
            }
        }
    }
    /**
     * Left open so subclasses can send the user to a different pairing screen.
     */
    open fun toPairActivity(){
        DeviceApplication.navigate("/device/hid_bt_pair")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("HidBrPermissionActivity", "onDestroy")
    }

    companion object {
        /**
         * Starts this exact class, not a subclass, from any caller context.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, HidBrPermissionActivity::class.java))
        }
    }
}
