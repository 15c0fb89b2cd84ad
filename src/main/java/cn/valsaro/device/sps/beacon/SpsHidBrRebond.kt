/*
 * Airlock problem card with an empty title and the unopened text as its description.
 */
package cn.valsaro.device.sps.beacon

import android.content.Context
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.AirlockProblem

class SpsHidBrRebond(val context: Context) : AirlockProblem() {

    override val title: CharSequence = ""
    override val desc: CharSequence = context.getString(R.string.unopened)
}
