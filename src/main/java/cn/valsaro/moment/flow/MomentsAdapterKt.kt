/*
 * Refreshes a bound vehicle holder's cur from its adapter's non-empty currentVehiclePos.
 */
@file:JvmName("MomentsAdapterKt")

package cn.valsaro.moment.flow

fun VechileHolder.handleLastType() {
    val adapter = bindingAdapter as? MomentsAdapter ?: return
    if (adapter.currentVehiclePos.isNullOrEmpty()) {
        return
    }
    cur = adapter.currentVehiclePos
}
