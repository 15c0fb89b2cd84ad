package cn.valsaro.device.scooter.password

import android.os.Looper
import cn.valsaro.library.nbbluetooth.command.NbFrame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Setting a scooter's key password: what the vehicle reports back decides the screen's state. */
@RunWith(RobolectricTestRunner::class)
class SetKeyPwdTest {

    private fun report(cmd: Byte, index: Byte, result: Int) = NbFrame().apply {
        this.cmd = cmd
        this.index = index
        data = byteArrayOf(result.toByte(), (result shr 8).toByte())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun vehicleReportsFailedOrTimedOutKeyPassword() {
        val model = SetKeyPwdViewModel()
        // no vehicle with this tag is connected: nothing is sent and no state is shown
        model.setKeyPassword("1234", "NO-SUCH-VEHICLE")
        idle()
        assertNull(model.verifyState.value)

        // another report of the vehicle is not the key password result
        model.handleReport(report(0x03, 0x10, 0x0002))
        idle()
        assertNull(model.verifyState.value)

        model.handleReport(report(0x03, 0x73, 0x0003))
        idle()
        assertEquals(VerifyState.FAILURE, model.verifyState.value)
    }
}
