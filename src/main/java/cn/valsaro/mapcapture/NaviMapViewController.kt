package cn.valsaro.mapcapture

private const val TAG_LOCKREMIND_IMAGEVIEW = "lockRemindIv"
private const val TAG_LOCKREMIND_VIEW = "lockRemindTv"
private const val TAG = "NaviMapViewController"
/**
 * Icon type codes are strings, and TYPE_MAP_ROAD reuses the value "1".
 */
private const val TYPE_ICON_MOTOR = "2"
private const val TYPE_ICON_VALSARO = "1"
private const val TYPE_ICON_EBIKE = "3"
private const val TYPE_ICON_F43 = "4"
private const val TYPE_MAP_ROAD = "1"
