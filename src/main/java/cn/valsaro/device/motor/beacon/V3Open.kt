/*
 * Behaves as V2Open, except that a card click opens the V3 settings.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

class V3Open(context: Context) : V2Open(context) {
    override fun onCardClick(): Boolean {
        navigateToV3Setting()
        return true
    }
}
