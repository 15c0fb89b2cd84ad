/*
 * Spinner that also notifies its item-selected listener when the position that is already selected
 * is selected again; the base Spinner ignores a repeat. Both setSelection overloads follow the
 * same steps.
 */
package cn.valsaro.commonlibs.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

class NDSpinner : Spinner {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun setSelection(position: Int, animate: Boolean) {
        // The comparison runs before super, because super moves selectedItemPosition. The base
        // class reports a new position as usual, so only a repeat is reported here.
        val select = position == selectedItemPosition
        super.setSelection(position, animate)
        if (select) {
            onItemSelectedListener?.onItemSelected(
                this,
                selectedView,
                position,
                selectedItemId
            )
        }
    }

    override fun setSelection(position: Int) {
        val select = position == selectedItemPosition
        super.setSelection(position)
        if (select) {
            onItemSelectedListener?.onItemSelected(
                this,
                selectedView,
                position,
                selectedItemId
            )
        }
    }
}
