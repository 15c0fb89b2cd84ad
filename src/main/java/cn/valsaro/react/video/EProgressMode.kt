/*
 * Chooses which icon set `ProgressView` shows: brightness or volume.
 */
package cn.valsaro.react.video

enum class EProgressMode {
    BRIGHTNESS, VOLUME
}
