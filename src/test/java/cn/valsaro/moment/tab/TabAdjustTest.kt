package cn.valsaro.moment.tab

import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.moment.data.TabProvider
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.tools.manager.SPManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import android.content.Intent
import android.view.View
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.moment.databinding.TabAdjustItemBinding
import androidx.databinding.DataBindingUtil
import org.robolectric.Robolectric
import org.robolectric.Shadows
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.shadows.ShadowLooper
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TabAdjustTest {

    private fun tab(id: String, fixed: Boolean = false, hidden: Boolean = false) = Tab(
        id = id, title = "Tab $id", key = "key_$id", sort = id, defaultTabIndex = "0",
        fix = if (fixed) "1" else "0", icon = "", editPosition = if (hidden) 1 else 0, subTabList = null
    )

    @Before
    fun setUp() {
        SPManager.init(RuntimeEnvironment.getApplication())
        TestProviders.registerAccount(uid = "10086", isLogin = true)
        val tabs = listOf(tab("1", fixed = true), tab("2"), tab("3"), tab("4", hidden = true))
        TabProvider.setTabs(tabs)
        // the store outlives a test (TabProvider is an object): start from the server's split
        TabProvider.saveMyCategoryList(tabs.filter { !it.isHidden })
        TabProvider.saveOtherList(tabs.filter { it.isHidden })
    }

    @Test
    fun removingAddingAndMovingTabsIsKeptForTheNextVisit() {
        val model = TabAdjustViewModel()
        model.curTabId = "2"
        assertEquals(listOf("1", "2", "3"), model.categoryTabs.value!!.map { it.id })

        model.onEditClick()
        val tab3 = model.categoryTabs.value!!.first { it.id == "3" }
        model.handleAddOrHide(tab3)
        model.onTabItemClick(model.otherTabs.value!!.first { it.id == "4" })
        model.onMove(1, 2)
        model.switchMode(false)

        assertEquals(listOf("1", "4", "2"), TabProvider.getMyCategoryList().map { it.id })
        assertEquals(listOf("3"), TabProvider.getOtherList().map { it.id })
    }

    @Test
    fun aFixedTabStaysAndEditsOutsideEditModeAreIgnored() {
        val model = TabAdjustViewModel()
        model.curTabId = "1"
        model.handleAddOrHide(model.categoryTabs.value!!.first { it.id == "2" })
        model.onEditClick()
        model.handleAddOrHide(model.categoryTabs.value!!.first { it.id == "1" })

        assertEquals(listOf("1", "2", "3"), model.categoryTabs.value!!.map { it.id })
        assertEquals(listOf("4"), model.otherTabs.value!!.map { it.id })
    }

    @Test
    fun theScreenListsMyTabsAndTheOthers() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        ARouter.init(app)
        val intent = Intent(app, TabAdjustActivity::class.java).putExtra("extra_tab_id", "2")
        val activity = Robolectric.buildActivity(TabAdjustActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        fun titles(list: androidx.recyclerview.widget.RecyclerView): List<String> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map {
                DataBindingUtil.getBinding<TabAdjustItemBinding>(list.getChildAt(it))!!.tvTabItemTitle.text.toString()
            }
        }
        assertEquals(listOf("Tab 1", "Tab 2", "Tab 3"), titles(activity.mBinding.rvCategory))
        assertEquals(listOf("Tab 4"), titles(activity.mBinding.rvOther))
    }

    @Test
    fun theTabEditorOpensThroughItsOwnHelper() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        ARouter.init(app)
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        TabAdjustActivity.open(host, "2")
        val intent = Shadows.shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(TabAdjustActivity::class.java, intent).setup().get()

        assertEquals(3, activity.mBinding.rvCategory.adapter!!.itemCount)
    }
}
