/*
 * Shared string keys for the cube device page: image URL keys for light, dark and off states,
 * animation file names, theme folder prefixes and an auth nickname key.
 */
package cn.valsaro.device.cube

object CubeConstant {

    const val DEVICE_IMG = "v6_light_img_url"

    const val DEVICE_IMG_DARK = "v6_dark_img_url"

    const val DEVICE_IMG_OFF = "v6_light_off_img_url"

    const val DEVICE_IMG_OFF_DARK = "v6_dark_off_img_url"

    const val ANIM_PROGRESS = "anim_progress.svga"

    const val ANIM_CHARGING = "anim_charging.mp4"

    const val ANIM_ROTATE = "anim_rotate.mp4"

    const val ANIM_DISCONNECT = "anim_disconnect.mp4"

    const val LIGHT_DIR = "light/"

    const val DARK_DIR = "dark/"

    const val DEVICE_AUTH_NICKNAME = "auth_nickname"
}
