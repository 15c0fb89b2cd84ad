/*
 * Looks up the standard setting-row views by id in the given view for BaseSettingItem, and
 * subclasses may override bindViews to bind more. bindViews runs from the constructor, before a
 * subclass's own fields are initialized.
 */
package cn.valsaro.commonres.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valsaro.commonres.R

open class BaseSettingItemViewHolder(val view: View) {

    lateinit var iconView: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvContentView: TextView
    lateinit var switchView: SwitchView
    lateinit var ivGo: ImageView
    lateinit var tvLink: TextView
    lateinit var tvExplain: TextView
    lateinit var switchLoading: ImageView

    init {
        bindViews()
    }

    /**
     * Each id must exist in the layout, because a null from findViewById fails the non-null
     * assignment right here.
     */
    open fun bindViews() {
        iconView = view.findViewById(R.id.iv_icon)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContentView = view.findViewById(R.id.tv_content)
        switchView = view.findViewById(R.id.switch_view)
        ivGo = view.findViewById(R.id.iv_go)
        tvLink = view.findViewById(R.id.tv_link)
        tvExplain = view.findViewById(R.id.tv_explain)
        switchLoading = view.findViewById(R.id.switchLoading)
    }

}
