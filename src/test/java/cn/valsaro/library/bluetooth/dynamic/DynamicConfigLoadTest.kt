package cn.valsaro.library.bluetooth.dynamic

import org.robolectric.RuntimeEnvironment
import android.content.Context
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.utils.decrypt
import cn.valsaro.library.bluetooth.dynamic.utils.encrypt
import com.google.gson.JsonObject
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Dynamic config of a vehicle: the supported-vehicle list is read at init, the vehicle's config
 * package is fetched, unzipped and then read (decrypted) through DynamicConfigManager.
 */
@RunWith(RobolectricTestRunner::class)
class DynamicConfigLoadTest {
    private val key = "0123456789abcdef"
    private val iv = "fedcba9876543210"
    private val context: Context = RuntimeEnvironment.getApplication()
    private val zip = File(context.cacheDir, "server_q7.zip")

    /** The app module's side (ConfigInterfaceImpl): server answers, downloads and file checks. */
    private val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigInterface::class.java)) { _, m, args ->
        when (m.name) {
            "requestDeviceConfig" -> ConfigBean(null, "https://cdn.test/q7.zip", "", null, null, 3)
            "download" -> {
                zip.copyTo(File(args[1] as String), overwrite = true)
                (args[2] as DownloadEngine.DownloadListener).onDownloadSuccess()
                null
            }
            "loadDeviceConfigSafe" -> decrypt(File(args[1] as String).readText(), args[2] as String, args[3] as String)
            "isSupportDynamicBranch" -> false
            else -> null
        }
    } as ConfigInterface

    private fun entry(out: ZipOutputStream, name: String, json: String) {
        out.putNextEntry(ZipEntry(name))
        out.write(encrypt(json.toByteArray(), key, iv)!!.toByteArray())
        out.closeEntry()
    }

    @Test
    fun vehicleConfigIsDownloadedUnzippedAndRead() = runBlocking {
        val manager = DynamicConfigManager.getInstance()
        manager.config.setConfigInterface(host)
        manager.config.defaultDecryptKey = key
        manager.config.defaultDecryptIv = iv
        File(context.filesDir, "dynamic_config").mkdirs()
        File(context.filesDir, "dynamic_config/device_search_cache.json").writeText(
            """{"supports_devices":[{"name":"Q7","hardware_id":7,"server_id":77,"modules":[],"names_filter":["Q7-"]}]}"""
        )
        ZipOutputStream(zip.outputStream()).use {
            entry(it, "code/device_commands.nb", """{"defaultConfigs":{"retry":2}}""")
            entry(it, "string/en.nb", """{"t_lock":"Lock"}""")
        }
        manager.init(context)
        val ddc = manager.getDeviceConfigWithServerId(77)!!
        assertEquals(1, manager.dynamicModels!!.size)
        assertTrue(manager.dynamicModels!![0].matchName("Q7-1234"))

        val done = CountDownLatch(1)
        var loaded: DynamicDeviceConfig? = null
        manager.updateDeviceConfig(77, "SN1", object : DynamicConfigManager.SimpleDeviceConfigListener() {
            override fun onLoadSuccess(config: DynamicDeviceConfig) {
                loaded = config
                done.countDown()
            }
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(ddc, loaded)
        assertEquals(3, manager.getDeviceConfigVersion(77))
        val commands = manager.loadDeviceConfigWithName(ddc, "device_commands", null, JsonObject::class.java)!!
        assertEquals(2, commands.getAsJsonObject("defaultConfigs").get("retry").asInt)
        assertEquals("Lock", manager.getString(ddc, "t_lock", "en"))
        // A key the string table doesn't hold is shown as it is
        assertEquals("t_other", manager.getString(ddc, "t_other", "en"))
    }

    @Test
    fun unknownVehicleFailsWith101() = runBlocking {
        val manager = DynamicConfigManager.getInstance()
        manager.config.setConfigInterface(host)
        manager.init(context)
        var failure: Int? = null
        manager.updateDeviceConfig(12345, null, object : DynamicConfigManager.SimpleDeviceConfigListener() {
            override fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, error: Throwable?) {
                assertNull(config)
                failure = code
            }
        })
        assertEquals(101, failure)
    }
}
