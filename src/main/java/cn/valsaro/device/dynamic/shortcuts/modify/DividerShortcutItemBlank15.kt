/*
 * Divider row whose layout and view type are both ShortcutItem.TYPE_DIVIDER_BLANK_15.
 */
package cn.valsaro.device.dynamic.shortcuts.modify

class DividerShortcutItemBlank15 : DividerShortcutItem(ShortcutItem.TYPE_DIVIDER_BLANK_15)
