/*
 * View helpers for click debouncing, lifecycle scoping and finding the enclosing Fragment. The
 * debounce listener and isFastClick share a last-click time stored as a tag on each view, so each
 * view throttles on its own.
 */
package cn.valsaro.commonlibs.util

import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.R
import com.bytedance.applog.tracker.Tracker
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import java.util.concurrent.TimeUnit

val FAST_CLICK_THRSHOLD = 300

fun View.setDebounceClickListener(interval: Int = FAST_CLICK_THRSHOLD, block: (View) -> Unit) {
    setOnClickListener { view->
        Tracker.onClick(view)
        // Tracker.onClick runs on every click, including clicks then dropped as too fast.
        if (!view.isFastClick(interval)) {
            block.invoke(view)
        }
    }
}

fun View.safeClick(callback: () -> Unit) {
    // Only the first click in each 1000 ms window reaches the callback.
    this.clicks()
        .throttleFirst(1000, TimeUnit.MILLISECONDS)
        .subscribe{
        callback()
    }
}

fun View.getLifecycleScope(): CoroutineScope {
    val ownerLifecycle = this.findViewTreeLifecycleOwner()
    // Without a lifecycle owner in the view tree, work falls back to GlobalScope and is not
    // cancelled with any lifecycle.
    return ownerLifecycle?.lifecycleScope ?: GlobalScope
}

private var View.triggerTime: Long
    get() = getTag(R.id.click_trigger) as? Long?:0L
    set(value) = setTag(R.id.click_trigger, value)

/**
 * Example with interval 300: after an accepted click at 1000, a click at 1200 gives 200 and
 * returns true without updating the time, so the window counts from the last accepted click; a
 * click at 1300 passes.
 */
fun View.isFastClick(interval: Int): Boolean {
    val currentTime = SystemClock.elapsedRealtime()
    if (currentTime - triggerTime >= interval) {
        triggerTime = currentTime
        return false
    }
    return true
}


fun View.getAttachedFragment(): Fragment? {
    var curView = parent
    // Starts from the parent, not this view, and stops at the first parent that is not a View,
    // returning the nearest Fragment tagged on a container.
    while (curView != null && curView is View) {
        val tag = curView.getTag(R.id.fragment_container_view_tag)
        if (tag is Fragment) {
            return tag
        }
        curView = curView.parent
    }
    return null
}
