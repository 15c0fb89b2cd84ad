/*
 * A widget that only inflates its layout binding; it takes no data, so bind does nothing.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import cn.valsaro.moment.databinding.WidgetPostGlobalBinding

class PostGlobalWidget(context: Context, attributeSet: AttributeSet?) : BaseWidget<WidgetPostGlobalBinding, Void>(context, attributeSet) {

    /**
     * Allows creating the widget from code without attributes.
     */
    constructor(context: Context) : this(context, null)

    override fun bind(data: Void) {
    }
}
