package cn.valsaro.device.dynamic.shortcuts

import android.os.Looper
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.tools.manager.SPManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Modifying the vehicle-control shortcuts of a vehicle: the choice is saved per sn and read back against the vehicle's shortcuts page config. */
@RunWith(RobolectricTestRunner::class)
class ShortcutsSaveTest {
    private val gson = Gson()
    private val vehicle = gson.fromJson("""{"name":"q7","hardware_id":1,"server_id":7}""", DynamicDeviceConfig::class.java)

    @Before
    fun setUp() {
        SPManager.init(RuntimeEnvironment.getApplication())
        // The page config as the vehicle's config package holds it (device_ui_shortcuts), in the manager's parsed-config cache.
        val view = """{"subviews":[
            {"title":"shortcuts_ctrl","subviews":[{"shortcut_key":"lock"},{"shortcut_key":"light"},{"shortcut_key":"horn"}]},
            {"title":"shortcuts_ctrl_default","subviews":[{"shortcut_key":"lock"}]}]}"""
        @Suppress("UNCHECKED_CAST")
        val cache = DynamicConfigManager::class.java.getDeclaredField("mConfigCache").apply { isAccessible = true }
            .get(DynamicConfigManager.getInstance()) as MutableMap<String, Any>
        cache["7/device_ui_shortcuts/"] = PageConfig().apply { this.view = JsonParser.parseString(view).asJsonObject }
        ShortcutsConfigManager.onLogin()
    }

    @After
    fun tearDown() {
        @Suppress("UNCHECKED_CAST")
        (DynamicConfigManager::class.java.getDeclaredField("mConfigCache").apply { isAccessible = true }
            .get(DynamicConfigManager.getInstance()) as MutableMap<String, Any>).remove("7/device_ui_shortcuts/")
    }

    /** Runs a manager call off the main thread while the main looper is served (it reads preferences on Main). */
    private fun <T> call(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        return runBlocking { result.await() }
    }

    private fun ctrlKeys(sn: String) = call { ShortcutsConfigManager.getCtrlShortcutsCached(vehicle, sn) }.map { it.shortcutKey }

    @Test
    fun savedControlShortcutsComeBackForThatVehicleOnly() {
        assertEquals(listOf("lock"), ctrlKeys("SN1"))
        val all = call { ShortcutsConfigManager.getShortcutsPageConfig(vehicle, "SN1") }!!.ctrlList
        ShortcutsConfigManager.updateCtrlShortcuts("SN1", all.filter { it.shortcutKey != "lock" })

        ShortcutsConfigManager.onDeviceConfigUpdate()
        assertEquals(listOf("light", "horn"), ctrlKeys("SN1"))
        assertEquals(listOf("lock"), ctrlKeys("SN2"))
    }

    @Test
    fun aSavedShortcutTheConfigNoLongerHasGivesTheDefaults() {
        val gone = ShortcutsConfig().apply { shortcutKey = "gone" }
        val light = ShortcutsConfig().apply { shortcutKey = "light" }
        ShortcutsConfigManager.updateCtrlShortcuts("SN1", listOf(light, gone))

        ShortcutsConfigManager.onDeviceConfigUpdate()
        assertEquals(listOf("lock"), ctrlKeys("SN1"))
    }

    @Test
    fun savingTheShownControlShortcutsAgainKeepsThem() {
        val shown = call { ShortcutsConfigManager.getCtrlShortcutsCached(vehicle, "SN1") }
        assertEquals(listOf("lock"), shown.map { it.shortcutKey })
        ShortcutsConfigManager.updateCtrlShortcuts("SN1", shown)

        assertEquals(listOf("lock"), ctrlKeys("SN1"))
    }

    @Test
    fun aGroupWithANullBackgroundKeepsItsShortcuts() {
        val view = """{"subviews":[
            {"title":"shortcuts_ctrl","bg_icon":null,"subviews":[{"shortcut_key":"lock"},{"shortcut_key":"light"}]},
            {"title":"shortcuts_ctrl_default","subviews":[{"shortcut_key":"lock"}]}]}"""
        @Suppress("UNCHECKED_CAST")
        (DynamicConfigManager::class.java.getDeclaredField("mConfigCache").apply { isAccessible = true }
            .get(DynamicConfigManager.getInstance()) as MutableMap<String, Any>)["7/device_ui_shortcuts/"] =
            PageConfig().apply { this.view = JsonParser.parseString(view).asJsonObject }
        ShortcutsConfigManager.onDeviceConfigUpdate()

        val all = call { ShortcutsConfigManager.getShortcutsPageConfig(vehicle, "SN1") }!!.ctrlList
        assertEquals(listOf("lock", "light"), all.map { it.shortcutKey })
    }
}
