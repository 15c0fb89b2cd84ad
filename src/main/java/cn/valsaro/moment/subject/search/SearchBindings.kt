/*
 * Binds a list of search subjects to a RecyclerView through the search_subject_list attribute.
 */
package cn.valsaro.moment.subject.search

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.subject.data.SearchSubject

@BindingAdapter("search_subject_list")
fun setSubjectList(recyclerView: RecyclerView, data:List<SearchSubject>){
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    // Each call replaces the adapter and gives it a mutable copy of the given list.
    recyclerView.adapter = SearchSubjectAdapter(data.toMutableList())
}
