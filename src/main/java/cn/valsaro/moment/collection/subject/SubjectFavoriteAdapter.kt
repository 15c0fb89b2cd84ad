/*
 * Shows favourite subjects as one flat list with date headers mixed in among the subjects. Pages
 * are appended through addAll, which starts a new CollectDate header whenever a subject's day
 * differs from the last header; mRefDate tracks that day across pages. refresh clears both the
 * list and mRefDate before appending, and delete removes a subject and then any header left with
 * nothing under it.
 */
package cn.valsaro.moment.collection.subject

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.moment.collection.CollectDateHolder
import cn.valsaro.moment.data.bean.CollectDate
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.databinding.LayoutCollectTimeBinding
import cn.valsaro.moment.databinding.LayoutSubjectBinding
import cn.valsaro.moment.flow.MomentsHolder
import cn.valsaro.moment.subject.circle.SubjectCircleHolder
import cn.valsaro.moment.subject.data.Subject
import cn.valsaro.tools.util.DateUtils

/**
 * @Description:话题收藏列表
 */
class SubjectFavoriteAdapter : RecyclerView.Adapter<MomentsHolder>() {
    /**
     * Holds CollectDate headers and Subject items in display order, so an index here is also the
     * adapter position.
     */
    private val mData = ArrayList<Info>()
    /**
     * Day of the last header appended; while it is empty, the next subject always gets its own
     * header.
     */
    private var mRefDate = ""

    fun appendData(data: List<Subject>) {
        addAll(data)
        notifyDataSetChanged()
    }

    fun refresh(data: List<Subject>) {
        mData.clear()
        mRefDate = ""
        appendData(data)
    }

    fun delete(id: String) {
        val index = mData.indexOfFirst {
            it is Subject && it.topicId == id
        }
        if (index != -1) {
            mData.removeAt(index)
            notifyItemRemoved(index)
            // Runs after the removal, so index now points at the item that followed the deleted
            // subject.
            deleteDateIfNeed(index)
        }
    }

    private fun deleteDateIfNeed(index: Int) {
        val previous = index - 1
        if (previous >= 0) {
            val preInfo = mData[previous]
            // A header followed directly by another header, or by nothing, has no subjects left under
            // it, so it is removed.
            if (preInfo !is Subject && (index >= mData.size || mData[index] !is Subject)) {
                mData.removeAt(previous)
                notifyItemRemoved(previous)
                // When the orphaned header was the last item, the day is forgotten so that a later
                // page starting with that day gets a fresh header.
                if (index >= mData.size) mRefDate = ""
            }
        }
    }

    fun isEmpty(): Boolean {
        // Only Subject entries are counted, so a list with nothing but headers left reads as
        // empty.
        val subjects = mData.filter {
            it is Subject
        }
        return subjects.isEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MomentsHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_DATE -> {
                val binding = LayoutCollectTimeBinding.inflate(inflater)
                CollectDateHolder(binding)
            }
            TYPE_SUBJECT -> {
                val binding = LayoutSubjectBinding.inflate(inflater)
                SubjectCircleHolder(binding)
            }
            else -> super.createViewHolder(parent, viewType) as MomentsHolder
        }
    }

    override fun onBindViewHolder(holder: MomentsHolder, position: Int) {
        if (position >= mData.size) return
        val info = mData[position]
        holder.bind(info, null)
    }

    override fun getItemCount() = mData.size

    override fun getItemViewType(position: Int): Int {
        val data = mData[position]
        return when (data) {
            is CollectDate -> {
                TYPE_DATE
            }
            is Subject -> {
                TYPE_SUBJECT
            }
            else -> TYPE_NONE
        }
    }

    private fun addAll(data: List<Subject>) {
        data.forEach {
            // Example: subjects on days A, A, B become [header A, s1, s2, header B, s3], and a
            // next page starting with day B adds no header because mRefDate is still B.
            val createDate = with(DateUtils) { it.contrastTime.toFormatDateString("yyyy.MM.dd") }
            val refDate = if (createDate == mRefDate) {
                null
            } else {
                createDate
            }
            // A date header is only inserted when the date differs from the previous one
            if (refDate != null) {
                mRefDate = refDate
                mData.add(CollectDate(refDate))
            }
            mData.add(it)
        }
    }

    companion object {
        private const val TYPE_NONE = 0
        private const val TYPE_DATE = 1
        private const val TYPE_SUBJECT = 2
    }
}
