/*
 * Holds one clickable fragment's color, click callback and optional attribute pair for matching an
 * nb tag's attribute; the companion keeps shared presets.
 */
package cn.valsaro.tools.span

class NBTag {

  /**
   * 点击的局部文字颜色
   */
  var color: Int = 0
  /**
   * 想给点击文字添加属性时使用
   */
  var attribute: Pair<String, Any>? = null
  /**
   * 点击回调
   */
  var onClick: (() -> Unit)? = null

  companion object {
    private const val ATTR_LINK = "link"
    const val TAG = "nb"

    // 常用tag list
    val tagAgreement = NBTag().apply {
      attribute = Pair(ATTR_LINK, "agreement")
    }

    val tagPrivacy = NBTag().apply {
      attribute = Pair(ATTR_LINK, "privacy")
    }
  }

}
