package cn.valsaro.device

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** Setting a connected vehicle's Bluetooth password (as SetPasswordActivity drives PasswordManager). */
@RunWith(RobolectricTestRunner::class)
class DevicePasswordTest {

    @After
    fun tearDown() {
        PasswordManager.instance.destroy()
        DeviceTestEnv.disconnect(332)
    }

    @Test
    fun theVehicleTakesTheNewPassword() {
        val device = DeviceTestEnv.connect(332, "AA:BB:CC:DD:EE:32", "M3-0001", "M3SN0000000001",
            """{"supports_devices":[{"name":"M3","hardware_id":33,"server_id":332,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["M3-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"setBlePwdEncrypt","module":"ecu","ops":"write","s_index":23,"s_cmd":0,"r_cmd":0},
                {"name":"rBlePwd","module":"ecu","ops":"read","s_index":23,"s_data":"6","s_cmd":0,"r_cmd":0}]}"""))
        val results = CopyOnWriteArrayList<Pair<String?, Int>>()
        PasswordManager.instance.initPasswordStrategy(device)
        PasswordManager.instance.addListener(object : PasswordManager.WritePasswordListener {
            override fun onWritePasswordResult(newPassword: String?, code: Int) {
                results.add(newPassword to code)
            }
        })

        PasswordManager.instance.writePassword("12345")
        PasswordManager.instance.writePassword("246810")
        DeviceTestEnv.waitFor { results.size == 2 }
        // a password of other than six digits never reaches the vehicle; the new one is read back from it
        assertEquals(listOf(null to PasswordManager.WritePasswordListener.ERROR_PASSWORD_FORMAT,
            "246810" to PasswordManager.WritePasswordListener.SUCCESS), results)
        assertEquals("246810", device.password)
    }
}
