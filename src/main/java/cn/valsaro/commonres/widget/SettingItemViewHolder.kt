/*
 * Extends the base holder's binding by also looking up the new_dot view.
 */
package cn.valsaro.commonres.widget

import android.view.View

import cn.valsaro.commonres.R

class SettingItemViewHolder(view: View): BaseSettingItemViewHolder(view) {

    lateinit var newDot: View

    override fun bindViews() {
        super.bindViews()
        newDot = view.findViewById(R.id.new_dot)
    }
}
