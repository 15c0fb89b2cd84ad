/*
 * Debounces click listeners by keeping the last accepted click time in a view tag.
 */
package cn.valsaro.library.bluetooth.dynamic.utils

import android.os.SystemClock
import android.view.View
import cn.valsaro.library.bluetooth.dynamic.R
import com.bytedance.applog.tracker.Tracker

private const val FAST_CLICK_THRSHOLD = 300

/**
 * 防止多次点击-扩展方法
 * @param interval 设置防多次点击间隔，默认为[FAST_CLICK_THRSHOLD]毫秒
 */
fun View.setDebounceClickListener(interval: Int = FAST_CLICK_THRSHOLD, block: (View) -> Unit) {
    // Tracker.onClick runs for every tap, even those the debounce drops.
    setOnClickListener { view ->
        Tracker.onClick(view)
        if (!view.isFastClick(interval)) {
            block.invoke(view)
        }
    }
}

fun View.isFastClick(interval: Int): Boolean {
    val curTime = SystemClock.elapsedRealtime()
    // Only accepted clicks store their time. With 300 ms and a click accepted at 1000, a tap at
    // 1200 is dropped and one at 1350 is accepted.
    return if (curTime - getTriggerTime() >= interval) {
        setTriggerTime(curTime)
        false
    } else {
        true
    }
}

private fun View.getTriggerTime(): Long = getTag(R.id.click_trigger) as? Long ?: 0L

private fun View.setTriggerTime(value: Long) = setTag(R.id.click_trigger, value)
