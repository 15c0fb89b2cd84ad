/*
 * Holds one reason row's icon and title views and the Reason last bound to it. A tap on the row is
 * forwarded to whatever listener the adapter set, and does nothing before one is set.
 */
package cn.valsaro.moment.manager.reason

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Reason

class ReasonListHolder(view: View) : NbBaseViewHolder(view) {
    private var mHolderClickListener: OnViewHolderClickListener? = null
    /**
     * Set by the adapter at bind time and read back when a click is reported.
     */
    var data: Reason? = null
    val icon: ImageView = view.findViewById(R.id.iv_icon)
    val title: TextView = view.findViewById(R.id.tv_title)

    init {
        view.setOnClickListener {
            mHolderClickListener?.onViewClick(this)
        }

    }

    fun setClickListener(holderClickListener: OnViewHolderClickListener) {
        mHolderClickListener = holderClickListener
    }

    interface OnViewHolderClickListener {
        fun onViewClick(selectViewHolder: ReasonListHolder)
    }
}
