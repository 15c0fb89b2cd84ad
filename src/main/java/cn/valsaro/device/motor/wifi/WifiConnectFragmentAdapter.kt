/*
 * Feeds a ViewPager2 with the given fragment list, returning each stored instance as is rather
 * than building new fragments.
 */
package cn.valsaro.device.motor.wifi

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class WifiConnectFragmentAdapter(activity: FragmentActivity, val items: List<WifiConnectFragment<*>>) : FragmentStateAdapter(activity){
    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): WifiConnectFragment<*> {
        return items[position]
    }

}
