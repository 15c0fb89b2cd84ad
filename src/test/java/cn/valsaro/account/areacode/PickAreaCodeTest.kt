package cn.valsaro.account.areacode

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.account.AccountTestEnv
import cn.valsaro.account.R
import cn.valsaro.lib.passport.account.beans.CountryInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickAreaCodeTest {

    @Test
    fun tappingACountryReturnsItsAreaCode() {
        val app = AccountTestEnv.setUp()
        val intent = Intent(app, SelectAreaCodeActivity::class.java)
            .putExtra("select_mode", ESelectMode.NO_CONFIRM.name)
            .putExtra("current_country_bean", AreaCodeBeanProvider.countryOfISO("CN"))
        val activity = AccountTestEnv.open(SelectAreaCodeActivity::class.java, intent).get()

        val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = recyclerView.adapter as SelectAreaCodeAdapter
        val index = adapter.data.indexOfFirst { it.isoCode == "JP" }
        assertTrue(index > 0)
        val position = index + adapter.headerLayoutCount
        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        recyclerView.layout(0, 0, 1080, 1920)
        recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        val shadow = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val picked = shadow.resultIntent.getSerializableExtra("extra_bean") as CountryInfoBean
        assertEquals("JP", picked.isoCode)
        assertEquals("81", picked.areaCode)
    }

}
