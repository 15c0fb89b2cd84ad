/*
 * Specializes the BLE unlock permission screen for a connected SpsDevice. The main button sends an
 * airlock-status command, and the reply updates NBBeaconManager, the device's airlock check and
 * its opening alert.
 */
package cn.valsaro.device.sps.beacon.ble.ui

import androidx.lifecycle.lifecycleScope
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.ble.ui.BleUnlockPermissionActivity
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import kotlinx.coroutines.launch

open class SpsBleUnlockPermissionActivity : BleUnlockPermissionActivity() {

    /**
     * Null when nothing is connected or the connected device is not an SpsDevice; it is resolved
     * once, on first access.
     */
    protected val spsDevice: SpsDevice? by lazy {
        NbBluetoothClient.getConnectedDevice() as? SpsDevice
    }

    override fun initView() {
        // Without an SPS device the screen finishes and sets isExecuteFinished instead of building
        // its views.
        if (spsDevice == null) {
            finish()
            isExecuteFinished = true
            return
        }
        initViews()
    }


    override fun initMainButton() {
        mBinding.buttonMain.isEnabled = !forcePermission
        lifecycleScope.launch {
            mBinding.buttonMain.apply {
                setText(R.string.ble_unlock_permission_go_open)
                setOnClickListener {
                    // Sends 0x01 with setBleAirlockStatus; a reply whose index is 0 counts as
                    // enabled, and a null frame or index counts as disabled.
                    spsDevice?.sendCommand("setBleAirlockStatus", 0x01.toShort()) { frame ->
                        val isEnable = frame?.index?.toInt() == 0
                        lifecycleScope.launch {
                            NBBeaconManager.setEnable(isEnable, spsDevice!!.sn!!)
                            spsDevice?.apply {
                                checkAirlockV1Enable()
                                showOpeningAlert(isEnable)
                            }
                        }
                    }
                }
            }
        }
    }

}
