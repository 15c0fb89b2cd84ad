/*
 * Contract whose single method getCurValsaroActivity returns an Activity or null.
 */
package cn.valsaro.commonres

import android.app.Activity

interface IAppAgent {
    fun getCurValsaroActivity(): Activity?
}
