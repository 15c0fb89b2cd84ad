/*
 * Wraps a click listener so each click is reported to Tracker, then onClickBefore, the wrapped
 * listener if set, and onClickAfter run in that order.
 */
package cn.valsaro.device.util

import android.view.View
import com.bytedance.applog.tracker.Tracker

abstract class OnClickListenerProxy : View.OnClickListener {

  var originalListener: View.OnClickListener? = null

  override fun onClick(v: View?) {
    Tracker.onClick(v)
    onClickBefore()
    originalListener?.onClick(v)
    onClickAfter()
  }

  /** 原始点击事件执行前调用 */
  abstract fun onClickBefore()

  /** 原始点击事件执行后调用 */
  abstract fun onClickAfter()
}
