package cn.valsaro.device.topguide

import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.topguide.bean.TopGuideTabConfig
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The vehicle page's top guide tabs, as the repository keeps them in memory and in its file. */
@RunWith(RobolectricTestRunner::class)
class TopGuideConfigRepositoryTest {

    @Test
    fun aQueryWithAnEmptyMemoryCacheReadsTheFile() {
        val app = DeviceTestEnv.start()
        try {
            // nothing in memory yet; the file holds the vehicle's tabs from an earlier run
            TopGuideConfigRepository.clearCache()
            File(app.filesDir, "device_top_guide_cache.json").writeText(
                TopGuideConfigRepository.encrypt(Gson().toJson(listOf(TopGuideTabConfig("T1SN0000000001", 1, 0))))
            )
            val config = runBlocking {
                TopGuideConfigRepository.queryDeviceTopGuideConfig(DeviceTestEnv.UID, DeviceBean().apply { wnumber = "T1SN0000000001" })
            }
            assertEquals(TopGuideTabConfig("T1SN0000000001", 1, 0), config)
        } finally {
            TopGuideConfigRepository.clearCache()
            DeviceTestEnv.stop()
        }
    }
}
