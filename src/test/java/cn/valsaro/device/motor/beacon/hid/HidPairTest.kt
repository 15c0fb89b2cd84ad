package cn.valsaro.device.motor.beacon.hid

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.hid.ui.HidPairActivity
import com.valsaro.blelibrary.ShadowRustBridge
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pairing the vehicle's built-in HID lock (proximity unlock) from its pairing screen. */
@RunWith(RobolectricTestRunner::class)
class HidPairTest {

    private val mac = "AA:BB:CC:DD:EE:35"
    @Volatile private var bonded = false
    @Volatile private var bondAsked = false

    @After
    fun tearDown() {
        HidManager.unregister()
        DeviceTestEnv.disconnect(335)
    }

    @Test
    fun pairsTheHidLockAndReadsItOpen() {
        val device = DeviceTestEnv.connect(335, mac, "H1-0001", "H1SN0000000001",
            """{"supports_devices":[{"name":"H1","hardware_id":33,"server_id":335,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["H1-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"rStateBool","module":"ecu","ops":"read","s_index":16,"s_data":"2","s_cmd":110,"r_cmd":110},
                {"name":"wStartBond","module":"ecu","ops":"write","s_index":30,"s_cmd":110,"r_cmd":110}]}"""))
        // the HID lock unit (cmd 0x6E): its state (bit0: a paired HID device) and "start bond" (1: enter pairing)
        ShadowRustBridge.vehicle(mac)!!.modules[0x6E] = ShadowRustBridge.Module { index, _ ->
            when (index) {
                16 -> byteArrayOf(if (bonded) 1 else 0, 0)
                30 -> byteArrayOf(1).also { bondAsked = true }
                else -> null
            }
        }
        DeviceManager.enterDeviceDetail(device)
        val activity = Robolectric.buildActivity(HidPairActivity::class.java).setup().get()
        HidManager.queryHIDOpen()
        DeviceTestEnv.waitFor { HidManager.getHidMac() != null }

        activity.findViewById<android.view.View>(R.id.buttonMain).performClick()
        DeviceTestEnv.waitFor { bondAsked }
        // the system pairs the phone with the lock
        val hid = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
        shadowOf(hid).setBondState(BluetoothDevice.BOND_BONDED)
        bonded = true
        activity.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, hid))
        DeviceTestEnv.waitFor { ShadowDialog.getLatestDialog() is CommonDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        HidManager.queryHIDOpen()
        DeviceTestEnv.waitFor { HidManager.isAirlockEnabled }
        assertTrue(HidManager.isAirlockEnabled)
    }
}
