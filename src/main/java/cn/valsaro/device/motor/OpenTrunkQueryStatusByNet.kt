package cn.valsaro.device.motor

internal suspend fun openTrunkQueryStatusByNet(callback: (Boolean, Throwable?) -> Unit) {
    callback(false, null)
}
