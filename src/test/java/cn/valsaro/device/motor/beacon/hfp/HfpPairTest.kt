package cn.valsaro.device.motor.beacon.hfp

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.device.motor.VehicleLink
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.hfp.ui.HfpPairActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

/** Pairing the vehicle's HFP unit (proximity unlock 2.0) from its pairing screen. */
@RunWith(RobolectricTestRunner::class)
class HfpPairTest {

    @After
    fun tearDown() {
        AirlockManager.unregister()
        VehicleLink.stop()
    }

    @Test
    fun pairsTheHfpUnitAndTurnsProximityUnlockOn() {
        val vehicle = VehicleLink.connect()
        // the vehicle's HFP unit (cmd 0x6D): its classic MAC, and "start bond" answered with no
        // result yet (the phone's system pairing comes first)
        val asked = CopyOnWriteArrayList<Int>()
        vehicle.modules[0x6D] = com.valsaro.blelibrary.ShadowRustBridge.Module { index, _ ->
            asked.add(index)
            when (index) {
                0x04 -> "A1B2C3D4E5F6".toByteArray()
                else -> ByteArray(0)
            }
        }
        val activity = Robolectric.buildActivity(HfpPairActivity::class.java).setup().get()
        DeviceTestEnv.waitFor { AirlockManager.getHfpMac() == "A1:B2:C3:D4:E5:F6" }
        assertEquals("A1:B2:C3:D4:E5:F6", AirlockManager.getHfpMac())

        activity.findViewById<android.view.View>(R.id.buttonMain).performClick()
        DeviceTestEnv.waitFor { 0x01 in asked }
        assertTrue(0x01 in asked)
        // the system pairs the phone with the HFP unit
        val hfp: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A1:B2:C3:D4:E5:F6")
        shadowOf(hfp).setBondState(BluetoothDevice.BOND_BONDED)
        activity.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, hfp))
        DeviceTestEnv.waitFor { ShadowDialog.getLatestDialog() is CommonDialog }

        assertEquals(true, NBBeaconManager.isEnable(VehicleLink.SN))
        assertTrue(ShadowDialog.getLatestDialog() is CommonDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
