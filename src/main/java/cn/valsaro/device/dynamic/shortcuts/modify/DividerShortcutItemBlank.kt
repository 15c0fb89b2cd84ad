/*
 * Divider row whose layout and view type are both ShortcutItem.TYPE_DIVIDER_BLANK.
 */
package cn.valsaro.device.dynamic.shortcuts.modify

class DividerShortcutItemBlank : DividerShortcutItem(ShortcutItem.TYPE_DIVIDER_BLANK)
