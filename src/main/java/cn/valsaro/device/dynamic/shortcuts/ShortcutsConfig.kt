package cn.valsaro.device.dynamic.shortcuts

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import com.google.gson.annotations.SerializedName

/**
 * One entry of the shortcuts page: a view config read from a "subviews" item of device_ui_shortcuts.
 */
class ShortcutsConfig : CommonViewConfig() {

    /** Key under which the entry is stored in the shortcut caches and in ctrlMap. */
    @SerializedName(value = "shortcut_key", alternate = ["key"])
    var shortcutKey: String = ""

    /** The entry's raw JSON, inflated again when the shortcut is shown. */
    @Transient
    var jsonString: String = ""

    override fun toString(): String = "ShortcutsConfig(shortcutKey=$shortcutKey, title=$title)"
}
