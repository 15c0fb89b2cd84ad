package cn.valsaro.device.appWidget

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.device.appWidget.widget.MiniDeviceAppWidget
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.tools.manager.SPManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A placed home-screen widget: first without a vehicle, then showing the vehicle's data from its server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWidgetHost::class])
class DeviceWidgetTest {

    @After
    fun tearDown() {
        UnitManager.unit = cn.valsaro.commonlibs.app.Unit.METRIC
        WidgetSingleConfigManager.clearWidgetInfo()
        DeviceTestEnv.stop()
    }

    @Test
    fun widgetShowsTheVehicleData() {
        val app = DeviceTestEnv.start()
        File(app.filesDir, "dynamic_config").mkdirs()
        File(app.filesDir, "dynamic_config/device_search_cache.json").writeText(
            """{"supports_devices":[{"name":"M4","hardware_id":34,"server_id":410,"model":"motor","host_key":"ebike","modules":[]}]}"""
        )
        // the host's language and unit managers start before the modules
        LanguageManager.getInstance().init(app)
        UnitManager.init(app, SPManager.getUnitPreference())
        DeviceApplication.init(app)
        DeviceTestEnv.waitFor { DynamicConfigManager.getInstance().getDeviceConfigWithServerId(410) != null }
        LocalBackend.insert("widget", JSONObject().put("sn", "SN-W").put("dump_energy", 85).put("charge_state", 2))

        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MiniDeviceAppWidget::class.java, R.layout.mini_device_app_widget)
        val view = { shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id) }
        // no vehicle chosen in the app yet: the empty state asks for a vehicle
        val title = { view().findViewById<TextView>(R.id.tvTitle).text.toString() }
        DeviceTestEnv.waitFor { title().isNotEmpty() }
        assertEquals(app.getString(UnInfoType.NoMotor.titleId), title())

        // the device page opens a vehicle: its widget data is fetched and shown
        DeviceWidgetManager.getDeviceInfo(app, DeviceWidgetBean().apply {
            deviceBean = DeviceBean().apply { wnumber = "SN-W"; vehicleType = 410 }
            sn = "SN-W"
            devType = 410
        })
        DeviceTestEnv.waitFor { view().findViewById<TextView>(R.id.tvBattery).text.toString() == "85" }
        assertEquals("85", view().findViewById<TextView>(R.id.tvBattery).text.toString())
        assertEquals(View.VISIBLE, view().findViewById<View>(R.id.rlDevice).visibility)
    }

    @Test
    fun widgetFollowsTheUnitSetting() {
        val app = DeviceTestEnv.start()
        File(app.filesDir, "dynamic_config").mkdirs()
        File(app.filesDir, "dynamic_config/device_search_cache.json").writeText(
            """{"supports_devices":[{"name":"M4","hardware_id":34,"server_id":410,"model":"motor","host_key":"ebike","modules":[]}]}"""
        )
        LanguageManager.getInstance().init(app)
        UnitManager.init(app, SPManager.getUnitPreference())
        UnitManager.unit = cn.valsaro.commonlibs.app.Unit.METRIC
        DeviceApplication.init(app)
        DeviceTestEnv.waitFor { DynamicConfigManager.getInstance().getDeviceConfigWithServerId(410) != null }
        LocalBackend.insert("widget", JSONObject().put("sn", "SN-U").put("dump_energy", 60).put("charge_state", 2)
            .put("estimate_mileage", 50))

        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MiniDeviceAppWidget::class.java, R.layout.mini_device_app_widget)
        val view = { shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id) }
        val unit = { view().findViewById<TextView>(R.id.tvMileageUni).text.toString() }
        DeviceWidgetManager.getDeviceInfo(app, DeviceWidgetBean().apply {
            deviceBean = DeviceBean().apply { wnumber = "SN-U"; vehicleType = 410 }
            sn = "SN-U"
            devType = 410
        })
        // shown, then kept (the unit switch redraws the widget from what is kept)
        DeviceTestEnv.waitFor {
            view().findViewById<TextView>(R.id.tvBattery).text.toString() == "60" && WidgetSingleConfigManager.getWidgetBean() != null
        }
        assertEquals(app.getString(R.string.unit_metric_mileage), unit())

        // the user switches to miles: the host's unit listener tells the widgets
        UnitManager.unit = cn.valsaro.commonlibs.app.Unit.INCH
        WidgetUIManager.updateUnit(app)
        DeviceTestEnv.waitFor { unit() == app.getString(R.string.unit_inch_mileage) }
        assertEquals(app.getString(R.string.unit_inch_mileage), unit())
        assertEquals("60", view().findViewById<TextView>(R.id.tvBattery).text.toString())
    }
}
