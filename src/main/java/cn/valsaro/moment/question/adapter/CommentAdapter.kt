/*
 * Shows answer comments in a RecyclerView, with every row built as a CommentHolder, and can fold
 * the visible rows down to the first MINI_SIZE and unfold them again. mData holds the rows on
 * screen, while list holds the full set that expand reads from. update only replaces mData. expand
 * skips any comment whose comment_id is already shown, so it adds rows only after collapse or
 * update has left fewer rows than list.
 */
package cn.valsaro.moment.question.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.moment.databinding.ItemMomentQuestionCommentBinding
import cn.valsaro.moment.question.bean.QuestionAnswerCommentBean
import cn.valsaro.moment.question.holder.QuestionHolder
import cn.valsaro.moment.translate.TransResponse

import com.apkfuns.logutils.LogUtils

/**
 * isDefaultList is copied onto each holder when it is created, and tag is passed to every bind
 * call.
 */
class CommentAdapter(
    list: List<QuestionAnswerCommentBean>,
    val isDefaultList: Boolean,
    var tag: String? = null
): RecyclerView.Adapter<QuestionHolder.QuestionBaseHolder>() {

    /**
     * Rows currently displayed; it starts as a copy of the constructor list, so clearing or
     * trimming it leaves list unchanged.
     */
    private var mData: MutableList<QuestionAnswerCommentBean> = list.toMutableList()
    /**
     * Full comment set used by expand; update never reassigns it.
     */
    var list: List<QuestionAnswerCommentBean> = list
    val transResultMap = hashMapOf<String, TransResponse>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): QuestionHolder.QuestionBaseHolder {
        val inflate = LayoutInflater.from(parent.context)
        LogUtils.d("create view holder viewType : $viewType")
        return QuestionHolder.CommentHolder(
            ItemMomentQuestionCommentBinding.inflate(inflate)
        ).also {
            it.viewType = viewType
            it.isDefault = isDefaultList
        }
    }

    override fun onBindViewHolder(holder: QuestionHolder.QuestionBaseHolder, position: Int) {
        holder.bind(mData[position], tag)
    }

    override fun getItemCount(): Int = mData.size

    /**
     * Every row reports view type TYPE_ANSWER_COMMENT, which onCreateViewHolder stores on the
     * holder.
     */
    override fun getItemViewType(position: Int): Int = QuestionHolder.TYPE_ANSWER_COMMENT

    /**
     * Replaces every shown row with newList and redraws the whole list; with shouldCollapse a
     * 5-item newList then ends with 2 rows shown.
     */
    fun update(newList: List<QuestionAnswerCommentBean>, shouldCollapse: Boolean = false) {
        if (newList.isEmpty()) {
            mData.clear()
            notifyDataSetChanged()
            return
        }
        mData.clear()
        mData.addAll(newList)
        notifyDataSetChanged()
        if (shouldCollapse) {
            collapse()
        }
    }

    /**
     * Keeps only the first MINI_SIZE rows and reports the cut tail as removed, so 5 rows give
     * notifyItemRangeRemoved(2, 3).
     */
    fun collapse() {
        if (mData.size <= MINI_SIZE) {
            return
        }
        val size = mData.size
        mData = mData.subList(0, MINI_SIZE)
        notifyItemRangeRemoved(MINI_SIZE, size - MINI_SIZE)
    }
    /**
     * Appends each entry of list past index MINI_SIZE that is not already shown and reports only
     * that range, so 2 shown of 5 gives notifyItemRangeInserted(2, 3).
     */
    fun expand() {
        if (list.size <= MINI_SIZE) {
            return
        }
        val size = mData.size
        list.subList(MINI_SIZE, list.size).forEach { comment ->
            if (!hasComment(comment)) {
                mData.add(comment)
            }
        }
        notifyItemRangeInserted(size, mData.size - size)
    }

    private fun hasComment(comment: QuestionAnswerCommentBean): Boolean {
        return mData.firstOrNull { it.comment_id == comment.comment_id } != null
    }

    companion object {
        const val MINI_SIZE = 2
    }
}
