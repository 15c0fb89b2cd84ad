package cn.valsaro.commonres.widget

import android.content.Context
import android.util.AttributeSet

import cn.valsaro.commonres.R

/**
 * Setting row using the third layout with the base view binding.
 */
class SettingItem3: BaseSettingItem {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun layoutResultId(): Int = R.layout.layout_setting_item_3

}
