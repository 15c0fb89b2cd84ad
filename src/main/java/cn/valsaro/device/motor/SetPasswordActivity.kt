package cn.valsaro.device.motor

private const val BLE_VIEW_TYPE_NEW = "balance_setpwd_new"
private const val BLE_VIEW_TYPE = "balance_setpwd"

private const val SCOOTER_VIEW_TYPE = "scooter_setpwd"
private const val SCOOTER_VIEW_TYPE_NUM_PWD = "scooter_set_num_pwd"


/**
 * The dollar sign is escaped so the key is literal text.
 */
private const val CACHE_KEY_SECRET = "\$secret"
