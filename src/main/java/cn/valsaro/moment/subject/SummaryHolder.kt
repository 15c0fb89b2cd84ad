package cn.valsaro.moment.subject

import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.databinding.LayoutSubjectSummaryBinding

/**
 * One summary card of a subject's horizontal row.
 */
class SummaryHolder(val binding: LayoutSubjectSummaryBinding) : RecyclerView.ViewHolder(binding.root)
