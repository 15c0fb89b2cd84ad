package cn.valsaro.device.weather

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.device.R
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The weather card's detail page: hourly entries and warnings from the bean the card hands over. */
@RunWith(RobolectricTestRunner::class)
class WeatherDetailActivityTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        SPManager.init(app)
        BaseApplication.appContext = app
        ARouter.init(app)
        TestProviders.registerAccount()
    }

    private fun open(weather: WeatherBean): WeatherDetailActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, WeatherDetailActivity::class.java).putExtra("data", weather)
        val controller = Robolectric.buildActivity(WeatherDetailActivity::class.java, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    private fun hour(h: String, t: String) = TimeWeather().apply { currentHour = h; temperature = t }

    @Test
    fun showsHoursAndWarnings() {
        val activity = open(WeatherBean().apply {
            timeList = listOf(hour("09:00", "18"), hour("10:00", "20"), hour("11:00", "21"))
            warnList = listOf(WeatherWarn().apply { title = "Gale"; content = "Strong wind this afternoon" })
        })
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rvRealTime).adapter!!.itemCount)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rvWarn).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvWarn).visibility)
    }

    @Test
    fun noWarningsHidesTheirTitle() {
        val activity = open(WeatherBean().apply { timeList = listOf(hour("09:00", "18")) })
        assertEquals(null, activity.findViewById<RecyclerView>(R.id.rvWarn).adapter)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvWarn).visibility)
    }
}
