/*
 * Tests whether a touch's raw screen coordinates fall strictly inside a view's on-screen bounds,
 * so points exactly on an edge count as outside.
 */
package cn.valsaro.moment.util

import android.view.MotionEvent
import android.view.View

fun MotionEvent.isTouchInside(view: View): Boolean {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    val l = location[0]
    val r = l + view.width
    val t = location[1]
    val b = t + view.height
    return rawX > l.toFloat() && rawX < r.toFloat() && rawY > t.toFloat() && rawY < b.toFloat()
}
