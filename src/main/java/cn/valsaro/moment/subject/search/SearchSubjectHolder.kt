package cn.valsaro.moment.subject.search

import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.databinding.LayoutSubjectSearchItemBinding

/**
 * One subject of the subject search results.
 */
class SearchSubjectHolder(val binding: LayoutSubjectSearchItemBinding) : RecyclerView.ViewHolder(binding.root)
