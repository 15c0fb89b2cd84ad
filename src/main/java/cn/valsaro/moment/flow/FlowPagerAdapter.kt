/*
 * Serves fragments to ViewPager2 from an in-memory list filled by the caller. createFragment hands
 * back the stored instance instead of building a new one. Adds and removals notify the pager of
 * the changed position, while clear empties the list without notifying it.
 */
package cn.valsaro.moment.flow

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FlowPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private val mItems = mutableListOf<Fragment>()
    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun createFragment(position: Int): Fragment {
        return mItems[position]
    }

    fun addFragments(fragments: List<Fragment>) {
        if (fragments.isEmpty()) return
        val oldSize = mItems.size
        mItems.addAll(fragments)
        notifyItemInserted(oldSize)
    }

    fun addFragment(fragment: Fragment) {
        val position = mItems.size
        mItems.add(fragment)
        notifyItemInserted(position)
    }

    fun removeAt(index: Int) {
        // Negative and too-large indexes are ignored without notifying the pager.
        if (index < 0) return
        if (index < mItems.size) {
            mItems.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun clear() {
        mItems.clear()
    }
}
