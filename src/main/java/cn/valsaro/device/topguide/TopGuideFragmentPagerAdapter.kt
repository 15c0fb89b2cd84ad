/*
 * Supplies ViewPager2 with one page per TopGuideTab and records each created fragment by position
 * so the host can find the visible one. Replacing dataList moves already created fragments to
 * their tab's new index before notifying. Item ids come from each tab's title resource, so pages
 * follow tabs rather than positions.
 */
package cn.valsaro.device.topguide

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.LoadConfigFragment
import cn.valsaro.device.dynamic.detail.createDynamicDeviceDetailPage
import cn.valsaro.device.member.MemberFragment
import cn.valsaro.device.theme.ThemeFragment

class TopGuideFragmentPagerAdapter(
    fragment: Fragment,
    private val deviceBean: DeviceBean?
) : FragmentStateAdapter(fragment) {
    
    var dataList: List<TopGuideTab>
        set(value) {
            // Pairs each old tab with its fragment. With old [Vehicle, Theme, Member], fragments
            // at 0 and 2 and new [Vehicle, Member], Member's fragment moves from key 2 to key 1
            // and Theme's is dropped.
            val byTab = fragments.mapNotNull { (pos, f) -> tabList.getOrNull(pos)?.let { it to f } }.toMap()
            tabList.clear()
            tabList.addAll(value)
            fragments.clear()
            value.forEachIndexed { i, tab -> byTab[tab]?.let { fragments[i] = it } }
            notifyDataSetChanged()
        }
        get() = tabList
    
    private val tabList = mutableListOf<TopGuideTab>()
    
    private val fragments = mutableMapOf<Int, Fragment>()
    
    override fun createFragment(position: Int): Fragment {
        val fragment = when (tabList[position]) {
            TopGuideTab.Vehicle -> {
                deviceBean?.run {
                    createDynamicDeviceDetailPage(this)
                } ?: LoadConfigFragment()
            }
            TopGuideTab.Theme -> {
                ThemeFragment()
            }
            TopGuideTab.Member -> {
                MemberFragment()
            }
        }
        fragments[position] = fragment
        return fragment
    }
    
    override fun getItemCount(): Int {
        return tabList.size
    }
    
    override fun getItemId(position: Int): Long {
        return tabList[position].titleResId.toLong()
    }
    
    override fun containsItem(itemId: Long): Boolean {
        return tabList.any { it.titleResId.toLong() == itemId }
    }
    
    fun getFragmentAt(position: Int): Fragment? {
        return fragments[position]
    }
}
