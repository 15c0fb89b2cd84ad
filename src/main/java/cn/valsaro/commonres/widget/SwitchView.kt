package cn.valsaro.commonres.widget

import android.content.Context
import android.util.AttributeSet
import com.kyleduo.switchbutton.SwitchButton

/**
 * The on/off switch of the setting rows: a CompoundButton (SwitchButton) whose listener gets
 * (button, isChecked), with setCheckedImmediatelyNoEvent to show a state without calling it.
 */
open class SwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwitchButton(context, attrs, defStyleAttr)
