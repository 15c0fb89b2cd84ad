/*
 * Shows search suggestions and colors the first place where the user's typed text appears in each
 * suggestion name.
 */
package cn.valsaro.moment.search

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.moment.R
import cn.valsaro.moment.search.bean.SearchCorrelation

open class AssociateAdapter : NbBaseAdapter<SearchCorrelation, NbBaseViewHolder>(R.layout.item_moment_search_associate) {

  lateinit var mSearchTxt : String

  fun setList(searchTxt: String, list: MutableCollection<SearchCorrelation>?) {
    mSearchTxt = searchTxt
    super.setList(list)
  }

  override fun convert(holder: NbBaseViewHolder, item: SearchCorrelation) {
    val spannable = SpannableString(item.name)
    // Stays unset until the two-argument setList runs; until then, names are shown with no
    // highlight.
    if (this::mSearchTxt.isInitialized) {
      // Strips everything except ASCII letters, digits and CJK ideographs U+4E00–U+9FA5, so "a b!"
      // becomes "ab". An empty result matches at index 0 with a zero-length span.
      val searchTxt = mSearchTxt.replace("[^a-zA-Z\\d\\u4E00-\\u9FA5]".toRegex(), "")
      // The match is case-sensitive and only finds the first occurrence.
      val index = item.name.indexOf(searchTxt)
      if (index >= 0) {
        spannable.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_blue)), index, index + searchTxt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
      }
    }
    holder.setText(R.id.tvSearchAssociate, spannable)
  }
}
