package cn.valsaro.moment.subject

import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.databinding.LayoutSubjectListItemBinding

/**
 * One post of a subject's list.
 */
class SubjectListHolder(val binding: LayoutSubjectListItemBinding) : RecyclerView.ViewHolder(binding.root)
