/*
 * Open, empty subclass of SeekBarConfig that adds nothing of its own.
 */
package cn.valsaro.device.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig

open class CustomSeekBarConfig: SeekBarConfig() {
}
