/*
 * Feeds Tab items to the grid through a ListAdapter that diffs by title, binding each item through
 * data binding together with the shared view model. Each holder observes the view model's
 * edit-mode LiveData and shakes its item while editing is on. The shake applies only to holders
 * created while isCategory was true, and only to tabs that are not fixed. The holder's isFixed is
 * what the drag callback reads to block moving fixed tabs.
 */
package cn.valsaro.moment.tab

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.util.isZh
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.databinding.TabAdjustItemBinding

class TabsAdapter(private val viewModel: TabAdjustViewModel) :
    ListAdapter<Tab, TabsAdapter.ViewHolder>(TabDiffCallback()) {
    /**
     * This value is copied into each holder only when the holder is created, so a later change
     * does not reach holders that already exist.
     */
    var isCategory = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent).apply {
            isMyCategory = isCategory
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(viewModel, item)
    }

    class ViewHolder private constructor(private val binding: TabAdjustItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var isMyCategory = false
        val shake: Animation = AnimationUtils.loadAnimation(binding.root.context, R.anim.shake)
        private var editModeObserver: Observer<Boolean>? = null


        fun bind(viewModel: TabAdjustViewModel, item: Tab) {
            with(binding) {
                this.viewModel = viewModel
                tab = item
                // The observer from the previous bind is removed before a new one is added, so a
                // reused holder reacts only to its current tab; observeForever ties the observer
                // to no lifecycle.
                editModeObserver?.let { viewModel.isEditMode.removeObserver(it) }
                // A reused holder drops the shake it got for its previous tab.
                binding.root.clearAnimation()
                editModeObserver = Observer<Boolean> {
                    if (!isMyCategory) {
                        return@Observer
                    }
                    if (item.isFixed) {
                        return@Observer
                    }
                    if (it) {
                        binding.root.animation = shake
                    } else {
                        // Turning edit mode off cancels only an animation that has already
                        // started.
                        if (binding.root.animation != null && binding.root.animation.hasStarted()) {
                            binding.root.animation.cancel()
                        }
                    }
                }.also { viewModel.isEditMode.observeForever(it) }
                executePendingBindings()
            }
        }


        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val binding = TabAdjustItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // For languages other than Chinese, the item root gets a fixed height from a
                // dimension resource.
                if (!LanguageManager.getInstance().isZh()) {
                    (binding.root.layoutParams as GridLayoutManager.LayoutParams).apply {
                        height = parent.context.resources.getDimensionPixelOffset(R.dimen.tab_item_root_en_height)
                        binding.root.layoutParams = this
                    }
                }
                return ViewHolder(binding)
            }
        }

        /**
         * A holder with no tab bound yet counts as movable.
         */
        fun isFixed(): Boolean = when (binding.tab) {
            null -> false
            else -> binding.tab!!.isFixed
        }

    }


    class TabDiffCallback : DiffUtil.ItemCallback<Tab>() {
        override fun areItemsTheSame(oldItem: Tab, newItem: Tab): Boolean {
            // Items are matched by title alone, so two tabs with the same title count as the same
            // item; content changes are detected with equals.
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: Tab, newItem: Tab): Boolean {
            return oldItem == newItem
        }
    }

}
