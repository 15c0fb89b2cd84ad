/*
 * Shows search subjects in a RecyclerView. Each row is inflated from one layout and filled through
 * data binding, and tapping a row opens that subject's detail screen. addData appends later pages
 * and leaves out items that are already listed.
 */
package cn.valsaro.moment.subject.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.databinding.LayoutSubjectSearchItemBinding
import cn.valsaro.moment.subject.data.SearchSubject
import cn.valsaro.moment.subject.detail.SubjectDetailActivity
import com.bytedance.applog.tracker.Tracker

class SearchSubjectAdapter(
        private val mData: MutableList<SearchSubject> = mutableListOf()
):RecyclerView.Adapter<SearchSubjectHolder>(){


    fun addData(data: List<SearchSubject>){
        val size = mData.size
        // Items already held, compared by equals, are skipped; with 10 held and 3 new,
        // notifyItemRangeInserted(10, 3) marks positions 10 to 12.
        val newData = data.filter { !mData.contains(it) }
        mData.addAll(newData)
        notifyItemRangeInserted(size, newData.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchSubjectHolder {
        return SearchSubjectHolder(
                LayoutSubjectSearchItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                )
        )
    }

    override fun onBindViewHolder(holder: SearchSubjectHolder, position: Int) {
        val binding = holder.binding
        binding.subject = mData[position]
        holder.binding.root.setOnClickListener {
            Tracker.onClick(it)
            // The id is read at click time, using the position captured when the row was bound.
            SubjectDetailActivity.open(binding.root.context, mData[position].id)
        }
        binding.executePendingBindings()
    }

    override fun getItemCount() = mData.size

}
