package cn.valsaro.commonlibs.widget.taglayout

import android.content.Context
import android.util.AttributeSet

/**
 * 由 [TagAdapter] 填充标签的流式布局。
 */
open class TagFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {

    var adapter: TagAdapter<*>? = null
        set(value) {
            field?.onDataChanged = null
            field = value
            value?.onDataChanged = { fillViews() }
            fillViews()
        }

    private fun fillViews() {
        removeAllViews()
        @Suppress("UNCHECKED_CAST")
        val tagAdapter = adapter as? TagAdapter<Any?> ?: return
        for (i in 0 until tagAdapter.getCount()) {
            addView(tagAdapter.getView(this, i, tagAdapter.getItem(i)))
        }
    }
}
