/*
 * Holds the look and the entry lists for the shortcuts page. The backgrounds and bodyDefault start
 * as null, and the lists and map start empty, so whoever builds the page must fill them. Nothing
 * here keeps the lists and the map in step.
 */
package cn.valsaro.device.dynamic.shortcuts

import android.graphics.drawable.Drawable

import java.util.ArrayList
import java.util.HashMap

/**
 * 快捷功能页配置
 */
class ShortcutsPageConfig {

    /**
     * Each background stays null until it is set, so the page code has to allow for a missing
     * Drawable.
     */
    var mainContainerBg: Drawable? = null
    var ctrlBg: Drawable? = null
    var fixedListBg: Drawable? = null

    //正文控件
    var bodyDefault: ShortcutsConfig? = null
    val bodyList: ArrayList<ShortcutsConfig> = ArrayList()

    // 底部固定控件
    val ctrlFixedList: ArrayList<ShortcutsConfig> = ArrayList()

    //底部可选择默认
    val ctrlDefault: ArrayList<ShortcutsConfig> = ArrayList()

    // 底部可选择
    val ctrlList: ArrayList<ShortcutsConfig> = ArrayList()
    /**
     * Maps a String key to a selectable bottom entry. It is left out of toString, so logs show the
     * lists but not this map.
     */
    val ctrlMap: HashMap<String, ShortcutsConfig> = HashMap()

    override fun toString(): String {
        return "ShortcutsPageConfig(bodyDefault=$bodyDefault, bodyList=$bodyList, ctrlFixedList=$ctrlFixedList, ctrlDefault=$ctrlDefault, ctrlList=$ctrlList)"
    }


}
