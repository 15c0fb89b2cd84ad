/*
 * A problem card with an empty title; its description comes from getHidBrBondMissDesc, which also
 * receives the optional click callback.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

class HidBrRebond(val context: Context, clickEvent: (()->Unit)? = null) : AirlockProblem() {

    override val title: CharSequence
        get() = ""
    override val desc: CharSequence = getHidBrBondMissDesc(context, clickEvent)
}
