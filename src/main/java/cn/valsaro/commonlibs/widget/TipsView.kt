/*
 * A vertical LinearLayout that stacks short text tips, each a padded blue TextView that is removed
 * again after a delay.
 */
package cn.valsaro.commonlibs.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.valsaro.commonlibs.R
import cn.valsaro.tools.util.DisplayUtils

/**
 * 简单的提示view
 */
class TipsView(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The top margin equals the status bar height, so tips start below it.
        lp.setMargins(0, DisplayUtils.getStatusBarHeight(context),0,0)
        layoutParams = lp
    }

    @Suppress("unused")
    fun showTips(text: String, duration: Long = 2000) {
        val tipsTv = TextView(context)
        tipsTv.text = text
        tipsTv.setBackgroundResource(R.drawable.bg_button_blue)
        val padding = DisplayUtils.dp2px(10)
        tipsTv.setPadding(padding, padding, padding, padding)
        addView(tipsTv)
        // A duration of 0 or less keeps the tip until something else removes it; each call adds
        // another row.
        if (duration > 0) tipsTv.postDelayed({ removeView(tipsTv) }, duration)
    }
}
