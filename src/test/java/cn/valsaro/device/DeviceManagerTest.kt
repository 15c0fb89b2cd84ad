package cn.valsaro.device

import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.device.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** The user's devices: listed from the servers, opened, renamed and unbound through the device provider. */
@RunWith(RobolectricTestRunner::class)
class DeviceManagerTest {

    private val provider = DeviceProviderImpl()
    private val shown = CopyOnWriteArrayList<String?>()
    private val listener = object : DeviceManager.DeviceListener {
        override fun onDeviceChanged(deviceBean: DeviceBean?) {
            shown += deviceBean?.wnumber
        }
        override fun onLoadDeviceError(error: Throwable) {}
    }

    @Before
    fun setUp() {
        DeviceTestEnv.start()
        DeviceManager.addDeviceListener(listener)
    }

    @After
    fun tearDown() {
        DeviceManager.removeDeviceListener(listener)
        DeviceTestEnv.stop()
    }

    @Test
    fun theListJoinsTheV5ListAndTheVehicleServers() {
        DeviceTestEnv.vehicle("SN-SCOOTER", 11, "Scooter")
        DeviceTestEnv.vehicle("SN-EBIKE", 3, "E-bike", table = "motor")

        val list = DeviceManager.getAuthDeviceList().blockingFirst()
        assertEquals(setOf("SN-SCOOTER", "SN-EBIKE"), list.map { it.wnumber }.toSet())
        assertEquals(list.map { it.wnumber }, DeviceManager.deviceList.map { it.wnumber })
    }

    @Test
    fun openRenameAndUnbind() {
        DeviceTestEnv.vehicle("SN-A", 11, "Scooter A")
        DeviceTestEnv.vehicle("SN-B", 11, "Scooter B")
        DeviceManager.getAuthDeviceList().blockingFirst()

        provider.enterDeviceDetail("SN-B")
        assertEquals("SN-B", provider.getCurrentDeviceSN())
        DeviceTestEnv.waitFor { shown.isNotEmpty() }
        assertEquals(listOf("SN-B"), shown.toList())

        provider.updateDeviceName("My scooter")
        assertEquals("My scooter", DeviceManager.deviceList.first { it.wnumber == "SN-B" }.deviceName)
        assertEquals("My scooter", provider.getCurrentBleName())

        // the server has unbound it (the RN page's request): the app drops it and shows the one left
        LocalBackend.rows("device").removeAll { it.optString("wnumber") == "SN-B" }
        provider.unbindDevice()
        DeviceTestEnv.waitFor { DeviceManager.deviceList.map { it.wnumber } == listOf("SN-A") }
        assertEquals(listOf("SN-A"), DeviceManager.deviceList.map { it.wnumber })
        assertEquals("SN-A", provider.getCurrentDeviceSN())
    }
}
