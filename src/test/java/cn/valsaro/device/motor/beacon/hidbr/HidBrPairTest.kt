package cn.valsaro.device.motor.beacon.hidbr

import android.bluetooth.BluetoothAdapter
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.device.motor.VehicleLink
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import com.valsaro.blelibrary.ShadowRustBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pairing the vehicle's HID-BR unit (proximity unlock 3.0) from its pairing screen. */
@RunWith(RobolectricTestRunner::class)
class HidBrPairTest {

    private val hidMac = "A1:B2:C3:D4:E5:F7"
    @Volatile private var paired = false
    @Volatile private var openAsked = false

    @After
    fun tearDown() = VehicleLink.stop()

    /** GET_INFO: flags (bit0 unlock open), bond lost, phone MAC, the unit's MAC (reversed). */
    private fun info(): ByteArray = byteArrayOf(if (paired) 1 else 0, 0) +
        (if (paired) byteArrayOf(0x11, 0x22, 0x33, 0x44, 0x55, 0x66) else ByteArray(6)) +
        hidMac.split(":").map { it.toInt(16).toByte() }.reversed().toByteArray()

    @Test
    fun pairsTheHidBrUnitAndOpensProximityUnlock() {
        val vehicle = VehicleLink.connect()
        vehicle.modules[CMD_HID_BR.toInt()] = ShadowRustBridge.Module { index, _ ->
            when (index) {
                HidBrIndex.GET_INFO.value().toInt() -> info()
                // "open unlock": not paired yet (non-zero status), the phone pairs first
                HidBrIndex.UNLOCK_ENABLE.value().toInt() -> byteArrayOf(if (paired) 0 else 1, 0).also { openAsked = true }
                else -> ByteArray(2)
            }
        }
        val manager = NbBluetoothClient.getConnectedDevice()!!.getHidBtManager()
        manager.queryState()
        DeviceTestEnv.waitFor { manager.hidMac != null }
        assertEquals(hidMac, manager.hidMac)
        var bondedPhone: String? = null
        manager.addListener(object : HidBrManager.HidBrListener {
            override fun onDeviceSideBondMiss() {}
            override fun onBondSuccess(phoneMac: String) { bondedPhone = phoneMac }
        })
        val unit = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(hidMac)
        shadowOf(unit).setCreatedBond(true)
        shadowOf(unit).setName("M1-0031 HID")

        val activity = Robolectric.buildActivity(HidBrPairActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.buttonMain).performClick()
        DeviceTestEnv.waitFor { openAsked }
        Thread.sleep(300) // the answer reaches the manager, which waits for the unit's report
        // the system bond is made; the unit reports "unlock enabled" (status 0)
        paired = true
        ShadowRustBridge.report(VehicleLink.MAC, 32, CMD_HID_BR.toInt(), HidBrIndex.UNLOCK_ENABLE_COMPLETE.value().toInt(), ByteArray(2))
        DeviceTestEnv.waitFor { ShadowDialog.getLatestDialog() is CommonDialog }

        assertTrue(ShadowDialog.getLatestDialog() is CommonDialog)
        // the phone's MAC is saved from the unit's info, so the next state query reads "open"
        DeviceTestEnv.waitFor { bondedPhone != null }
        assertEquals("112233445566", bondedPhone)
        manager.queryState()
        DeviceTestEnv.waitFor { manager.isAirlockEnabled }
        assertTrue(manager.isAirlockEnabled)
    }
}
