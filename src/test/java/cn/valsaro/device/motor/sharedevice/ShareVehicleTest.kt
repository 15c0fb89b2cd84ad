package cn.valsaro.device.motor.sharedevice

import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.motor.MotorDeviceModels
import cn.valsaro.device.motor.network.MotorServerRegions
import cn.valsaro.device.motor.sharedevice.bean.ShareDeviceBean
import cn.valsaro.lib.network.core.CommonServerResponse
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A vehicle shared with the user: the invitation is shown, and accepting it adds the vehicle to the user's list. */
@RunWith(RobolectricTestRunner::class)
class ShareVehicleTest {

    @Before
    fun setUp() {
        DeviceTestEnv.start()
    }

    @After
    fun tearDown() = DeviceTestEnv.stop()

    @Test
    fun anAcceptedInvitationAddsTheSharedVehicle() {
        LocalBackend.insert("share_invite", JSONObject().put("sn", "SN-SHARED").put("data_id", "d1").put("invitee", DeviceTestEnv.UID)
            .put("title", "Ann shares her e-bike").put("content", "Ride it too").put("vehicle_type", 3)
            .put("ble_name", "E-bike S").put("vehicle_name", "E-bike S").put("and_mac", "AA:BB:CC:DD:EE:10").put("blue_secret", "123456"))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().get()
        ShareDeviceManager.check(activity, object : ShareDeviceListener {
            override fun onEnterProcess() {}
            override fun onProcessComplete(deviceBean: DeviceBean?) {}
        })

        DeviceTestEnv.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val invitation = ShadowDialog.getLatestDialog() as ShareDeviceInvitationDialog
        assertEquals("Ann shares her e-bike", invitation.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        invitation.findViewById<android.view.View>(R.id.btnPositive).performClick()

        DeviceTestEnv.waitFor { DeviceManager.deviceList.any { it.wnumber == "SN-SHARED" } && !invitation.isShowing }
        val shared = DeviceManager.deviceList.single { it.wnumber == "SN-SHARED" }
        assertEquals("AA:BB:CC:DD:EE:10", shared.macAddress)
        // the success dialog follows the invitation
        assertTrue(ShadowDialog.getLatestDialog() !== invitation && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aSuccessWithNoSharedVehiclesGivesAnEmptyList() {
        val response = CommonServerResponse<List<ShareDeviceBean>>().apply { code = NbResponseCode.SUCCESS }
        val apiSource = MotorServerRegions.InlandEbike.getMotorApiSource()

        assertEquals(emptyList<ShareDeviceBean>(), MyFunc1(MotorDeviceModels.Ebike.id, apiSource).apply(response).blockingFirst())
    }
}
