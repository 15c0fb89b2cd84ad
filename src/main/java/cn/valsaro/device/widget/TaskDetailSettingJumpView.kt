/*
 * Adds to DetailSettingJumpView only a nullable CompleteListener, whose single method lets callers
 * assign it as a lambda.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet

class TaskDetailSettingJumpView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    DetailSettingJumpView(
        context,
        attrs,
        defStyleAttr
    ) {
    var listener: CompleteListener? = null

    fun interface CompleteListener {
        fun onComplete()
    }
}
