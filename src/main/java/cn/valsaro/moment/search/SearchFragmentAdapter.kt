/*
 * Builds one ViewPager2 page per search tab label when the adapter is created. The fragment
 * instances are kept in a list that the pager reads by position. Label type 10 becomes a
 * subject-tab fragment. Every other type becomes a result fragment given that type and the search
 * text.
 */
package cn.valsaro.moment.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.search.bean.BaseLabelItem
import cn.valsaro.moment.search.fragment.SearchResultFragment
import cn.valsaro.moment.subject.search.SearchSubjectEmptyFragment
import cn.valsaro.moment.subject.search.SearchSubjectTabFragment

class SearchFragmentAdapter(fragmentActivity: FragmentActivity, tabItems: MutableList<BaseLabelItem>, private val searchContent: String) : FragmentStateAdapter(fragmentActivity) {
  private val mFragments = mutableListOf<Fragment>()

  init {
    tabItems.forEach {
      val fragment: BaseFragment<*> = when(it.labelType) {
          10 -> {
            SearchSubjectTabFragment.newInstance(searchContent)
          }
        else -> {
          SearchResultFragment().apply {
            type = it.labelType
            content = searchContent
          }
        }
      }
      mFragments.add(fragment)
    }
  }

  override fun getItemCount(): Int {
    return mFragments.size
  }

  override fun createFragment(position: Int): Fragment {
    return mFragments[position]
  }

  /**
   * Ids come from fragment hash codes, and containsItem checks those same values, so the two
   * methods must stay in step.
   */
  override fun getItemId(position: Int): Long {
    return mFragments[position].hashCode().toLong()
  }

  override fun containsItem(itemId: Long): Boolean {
    return mFragments.any { it.hashCode().toLong() == itemId }

  }

  fun setSubjectTabEmpty() {
    val subjectFragmentIndex = mFragments.indexOfFirst { it is SearchSubjectTabFragment }
    if (subjectFragmentIndex != -1) {
      // A new instance normally gives a different id, so notifyItemChanged makes the pager drop
      // and recreate this page.
      mFragments[subjectFragmentIndex] = SearchSubjectEmptyFragment()
      notifyItemChanged(subjectFragmentIndex)
    }
  }
}
