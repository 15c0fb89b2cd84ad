/*
 * Divider row inflating the header divider layout, whose id is also its view type.
 */
package cn.valsaro.device.dynamic.shortcuts.modify

import cn.valsaro.device.R

class DividerShortcutItemHeader : DividerShortcutItem(R.layout.layout_item_modify_shortcuts_divider_header)
