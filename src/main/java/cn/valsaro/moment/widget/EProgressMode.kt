/*
 * Enum with two values that tells brightness apart from volume as a progress mode.
 */
package cn.valsaro.moment.widget

enum class EProgressMode {
     BRIGHTNESS,VOLUME
}
