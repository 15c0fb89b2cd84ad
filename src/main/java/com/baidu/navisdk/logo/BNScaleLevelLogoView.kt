/*
 * RelativeLayout that shows either a map scale or a logo. It inflates its child layout lazily on
 * the first call to b, which a(Int) calls before changing visibility. The constructor reads f from
 * the navigator controller and registers a callback with BNScaleLevelViewPlugin. iCar and
 * orientation pick the layout, so they only take effect if set before the first inflation.
 */
package com.baidu.navisdk.logo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.interfaces.c
import com.baidu.navisdk.j
import com.baidu.navisdk.ui.util.b
import com.baidu.navisdk.ui.widget.BNScaleLevelViewPlugin

class BNScaleLevelLogoView : RelativeLayout {

    private var a: View? = null
    private var b_3: RelativeLayout? = null
    private var c_3: TextView? = null
    private var d: TextView? = null
    private var e: View? = null
    private var f = false
    var orientation = 0
    private var iCar = false
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val bnNavigatorController = c.p().k()
        if (bnNavigatorController != null) {
            // f stays false when no controller exists; when f is true, a(Int) never shows the
            // scale section.
            f = bnNavigatorController.Z()
        }
        a()
    }

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    fun a() {
        // The plugin receives a callback that forwards each value it delivers to a.
        BNScaleLevelViewPlugin {
            a(it)
        }

    }

    fun b() {
        if (a == null) {
            // Inflation happens only while a is null, using the layout that getLayoutId returns at
            // this moment; later setICar or orientation changes do not re-inflate.
            a = b.a(context, getLayoutId(), this, true)
            b_3 = findViewById<View>(R.id.bnav_rg_map_scale_layout) as RelativeLayout
            c_3 = findViewById<View>(R.id.bnav_rg_scale_title) as TextView
            d = findViewById<View>(R.id.bnav_rg_scale_indicator) as TextView
            val nameView = findViewById<View>(R.id.app_name) as ImageView
            e = findViewById(R.id.bnav_rg_baidu_map_logo)
            if (j.e()) {
                nameView.visibility = View.GONE
            }

            nameView.visibility = View.GONE

            // a is already assigned here, so any further call to b returns without inflating
            // again.
            a(b.b())
        }
    }

    fun getLayoutId(): Int {
        // Example: iCar true with orientation 2 picks the icar layout; orientation 1, or iCar
        // false, picks the rg layout.
        return if (iCar && orientation == 2) {
            R.layout.nsdk_layout_icar_scale_and_logo
        } else {
            R.layout.nsdk_layout_rg_scale_and_logo
        }
    }

    fun setICar(iCar: Boolean) {
        this.iCar = iCar
    }

    fun setMarginLeft(marginLeft: Int) {
        // Does nothing before inflation; after it, layout is requested only when the margin
        // actually changes.
        if (a != null) {
            val params = a!!.layoutParams as ViewGroup.MarginLayoutParams
            if (params.leftMargin != marginLeft) {
                params.leftMargin = marginLeft
                a!!.requestLayout()
            }
        }
    }

    // 1 shows the logo and hides the scale; any other value does the reverse
    private fun a(i: Int) {
        b()
        a?.visibility = View.VISIBLE
        if (i == 1) {
            b_3?.visibility = View.GONE
            e?.visibility = View.VISIBLE
        } else {
            e?.visibility = View.GONE
            // With f true and a mode other than 1, both the logo and the scale stay hidden while
            // the root remains visible.
            if (b_3 != null && !f) {
                b_3?.visibility = View.VISIBLE
            }
        }
    }

    fun a(visible: Boolean) {
    }
}
