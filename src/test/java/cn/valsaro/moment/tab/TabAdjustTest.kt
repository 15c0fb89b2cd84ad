package cn.valsaro.moment.tab

import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.moment.data.TabProvider
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.tools.manager.SPManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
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
}
