/*
 * Takes the fetched tab list. On the main thread, it rebuilds HotFragment's sub tabs from the hot
 * entry, adds the tab, shows the tab layout and tells the first page to scroll.
 */
package cn.valsaro.moment.flow.hot

import cn.valsaro.commonlibs.util.runOnMain
import cn.valsaro.moment.data.bean.Tab

import kotlinx.coroutines.flow.FlowCollector

internal class HotFragmentRequestTabCollector (
    private val fragment: HotFragment) : FlowCollector<List<Tab>> {

    override suspend fun emit(value: List<Tab>) {
        runOnMain {
            value.find { it.isHot }?.let { hotTab ->
                fragment.setTabsAndFragments(hotTab)
            }
            fragment.addTab()
            fragment.setTabLayoutVisible(isVisible = true)
            (fragment.mFragments[0] as NewestFragment).onSubTabVisible(isVisible = true, needScroll = true)
        }
    }

}
