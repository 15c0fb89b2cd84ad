/*
 * A setting row that inflates layout_setting_item and binds it with SettingItemViewHolder, whose
 * extra new_dot view showNew shows or hides.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import cn.valsaro.commonres.R

open class SettingItem: BaseSettingItem {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun layoutResultId(): Int = R.layout.layout_setting_item

    override fun getViewBinding(view: View): BaseSettingItemViewHolder = SettingItemViewHolder(view)

    fun showNew(show: Boolean) {
        // Works only when the binding is a SettingItemViewHolder; GONE also removes the dot's
        // space.
        if(mBinding is SettingItemViewHolder) {
            (mBinding as SettingItemViewHolder).newDot.visibility = if(show) View.VISIBLE else View.GONE
        }
    }

}
