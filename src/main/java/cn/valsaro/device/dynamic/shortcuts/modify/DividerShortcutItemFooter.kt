/*
 * Divider row inflating the footer divider layout, whose id is also its view type.
 */
package cn.valsaro.device.dynamic.shortcuts.modify

import cn.valsaro.device.R

class DividerShortcutItemFooter : DividerShortcutItem(R.layout.layout_item_modify_shortcuts_divider_footer)
