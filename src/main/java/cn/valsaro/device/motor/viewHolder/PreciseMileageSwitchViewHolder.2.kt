package cn.valsaro.device.motor.viewHolder

private const val TAG = "PreciseMileageSwitchVie"

/**
 * Builds a per-device storage key by appending a fixed suffix to the device tag.
 */
internal fun getMileageTypeKey(deviceTag: String) = deviceTag + "_precise_mileage_user_choose"
