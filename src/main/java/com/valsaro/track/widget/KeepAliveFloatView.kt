/*
 * A FrameLayout that attaches itself as an application overlay window at the top-left of the
 * screen; show adds it to the window manager and dismiss removes it, so each dismiss should follow
 * a show on the same instance.
 */
package com.valsaro.track.widget

import android.content.Context
import android.content.Context.WINDOW_SERVICE
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 保活用的悬浮窗视图
 */
class KeepAliveFloatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val windowManager = context.getSystemService(WINDOW_SERVICE) as WindowManager

    init {
        TextView(context).apply {
            text = "test"
            setTextColor(Color.RED)
        }

    }

    fun show() {
        showFloat()
    }

    fun dismiss() {
        windowManager.removeView(this)
    }


    private fun showFloat() {
        val metrics = Resources.getSystem().displayMetrics
        val params = WindowManager.LayoutParams().apply {
            // Overlay windows of this type need the draw-over-other-apps permission, so the
            // activity only creates this view once that permission is granted.
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            format = PixelFormat.RGBA_8888
            // Key input stays with the app underneath, and touches outside this window pass to the
            // windows behind it.
            flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP or Gravity.LEFT
            x = metrics.widthPixels / 2 - width / 2
            y = metrics.heightPixels / 2 - height / 2
            x = 0
            y = 0
        }
        windowManager.addView(this, params)
    }
}
