/*
 * Adapter for a collection list in which CollectDate header rows sit between Post rows in one
 * shared infoList. getItemViewType maps headers to 5 and posts to their subType.
 * onCreateViewHolder turns 5 into CollectDateHolder and subtypes -9 to -2 into CollectPostHolder,
 * and leaves every other type to MomentsAdapter. After the base binding, a post directly followed
 * by a header hides its footer divider. forwardCallback receives a circleId both from a post's
 * forward click and from its user-info action.
 */
package cn.valsaro.moment.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding

import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.CollectDate
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.databinding.LayoutCollectTimeBinding
import cn.valsaro.moment.databinding.LayoutPostBinding
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.flow.MomentsHolder
import cn.valsaro.moment.flow.PostHolder

class CollectionAdapter(val infoList: ArrayList<Info>) :
    MomentsAdapter(infoList) {

    var forwardCallback: ((circleId: String) -> Unit)? = null

    /**
     * Only the first Post with this circleId is removed, and nothing happens if none matches; the
     * caller must say whether it was the last post under its date.
     */
    fun remove(circleId: String, isLastOneOfDate: Boolean = false) {
        infoList.indexOfFirst {
            it is Post && it.circleId == circleId
        }.takeIf { it != -1 }?.let {
            var pos = it
            // The date header sits right before the post; removing it shifts the post down by one
            if (isLastOneOfDate) {
                infoList.removeAt(--pos)
            }
            // Example: with the header at 2 and the post at 3, both removals run at index 2.
            infoList.removeAt(pos)
            // A full refresh is used because one or two rows may have gone, and the neighbouring
            // rows' dividers depend on what follows them.
            notifyDataSetChanged()
        }
    }

    /**
     * Appends at the end; with 4 items and 3 new ones, the insert is notified for positions 4 to
     * 6.
     */
    fun insert(list: List<Info>) {
        if (list.isNullOrEmpty()) return
        val pos = infoList.size
        infoList.addAll(list)
        notifyItemRangeInserted(pos, list.size)
    }

    override fun clear() {
        infoList.clear()
        // Also empties the base adapter's originCircles, if that list exists, so the two lists
        // stay in step.
        originCircles?.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MomentsHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // date header
            5 -> {
                CollectDateHolder(LayoutCollectTimeBinding.inflate(inflater))
            }
            // post sub types
            -9, -8, -7, -6, -5, -4, -3, -2
            -> {
                CollectPostHolder(LayoutPostBinding.inflate(inflater)).apply {
                    followBtnHide = true
                    showMoreIcon = true
                }
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: MomentsHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // This guard keeps position + 1 in range, so the last row always keeps its footer.
        if (position < infoList.size - 1) {
            if (infoList[position + 1] is CollectDate) {
                (holder as? CollectPostHolder)?.disableLastDividerInDate()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val info = infoList[position]

        return if (info is CollectDate) {
            5
        } else if (info is Post) {
            // A post's subType is used directly as its view type, so subtypes outside -9 to -2
            // fall through to the base holders.
            info.subType
        } else super.getItemViewType(position)
    }

    inner class CollectPostHolder(binding: ViewDataBinding) : PostHolder(binding) {
        override fun bind(info: Info, tag: String?) {
            super.bind(info, tag)

            mBinding.let {
                it as LayoutPostBinding
                val parent = it.footerContainer

                // Resetting visibility on every bind undoes a GONE left by
                // disableLastDividerInDate when a recycled holder lands on a post that is not last
                // under its date.
                parent.visibility = if (info is CollectDate) View.GONE else View.VISIBLE
                parent.setBackgroundResource(R.drawable.post_divider)
                it.pwDynamic.onForwardClickCallback = {
                    forwardCallback?.invoke(it)
                }

                // Reports the bound post's circleId, the same value the forward click passes
                // through.
                it.pwUserInfo.actionCallback = {
                    forwardCallback?.invoke((info as Post).circleId)
                }
            }
        }

        fun disableLastDividerInDate() {
            mBinding.also {
                it as LayoutPostBinding
                it.footerContainer.visibility = View.GONE
            }
        }
    }
}
