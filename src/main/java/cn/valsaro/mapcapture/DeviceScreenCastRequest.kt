package cn.valsaro.mapcapture

/**
 * Spelled as it stands; any matching key must use identical text.
 */
internal const val BONUS_SCENE_IMGAG = "bonus_scene_imgag"
/**
 * File-private, so the same name in other files does not clash.
 */
private const val TAG = "DeviceScreenCastRequest"
