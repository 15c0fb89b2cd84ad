/*
 * Watches adapter data changes for a list in MomentsFollowFragment, checking by view id whether it
 * is the fragment's choice list.
 */
package cn.valsaro.moment.flow

import androidx.recyclerview.widget.RecyclerView

class ChoiceListDataObserver(private val recyclerView: RecyclerView, private val fragment: MomentsFollowFragment) :
    RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        super.onChanged()
        if (recyclerView.id == fragment.binding.recyclerViewChoice.id) {
        }
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        // Only an insertion at the very top, position 0, leads to the choice-list check; inserts
        // further down are passed to super alone.
        if (positionStart == 0) {
            if (recyclerView.id == fragment.binding.recyclerViewChoice.id) {
            }
        }
    }
}
