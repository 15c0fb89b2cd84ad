package cn.valsaro.moment.myspace.creation

import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.databinding.ItemCreationQaBinding

/**
 * One question or answer of the user's creations.
 */
class QAItemHolder(val binding: ItemCreationQaBinding) : RecyclerView.ViewHolder(binding.root)
