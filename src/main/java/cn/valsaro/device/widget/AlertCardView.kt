/*
 * A card showing one message line. Its text comes from the alert_message XML attribute and can be
 * replaced later with setText().
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import cn.valsaro.device.R

open class AlertCardView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attr, defStyleAttr) {

    protected lateinit var tvMessage: TextView

    init {
        // Inflated without attaching and then added, so the layout root keeps its XML layout
        // params as this frame's only child.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_alert_card, this, false)
        addView(view)

        tvMessage = view.findViewById(R.id.tvMessage)

        val attributes = context.obtainStyledAttributes(attr, R.styleable.AlertCardView)
        // Reads the attribute into the message; recycle() returns the pooled array afterwards.
        tvMessage.text = attributes.getString(R.styleable.AlertCardView_alert_message)
        attributes.recycle()
    }

    fun setText(text: CharSequence) {
        tvMessage.text = text
    }
}
