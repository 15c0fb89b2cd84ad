/*
 * Drives a question detail list in which position 0 is always the header, followed by one
 * placeholder row when there are no answers or by one row per answer. setQuestion and
 * setAnswerList only store data and do not notify the adapter. onCreateViewHolder keeps the header
 * holder in header, and updateHeaderView, isDefaultAnswerList, callAnswerSortClick and the binding
 * of every non-header row call into it, so the header must exist before any of them runs. Binding
 * the placeholder or an answer row also toggles the header's answer-list heading and emits
 * QuestionAnswerCommentListMoreVisible on QuestionEventFlow from the header context's lifecycle
 * scope.
 */
package cn.valsaro.moment.question.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.moment.databinding.ItemMomentQuestionAnswerBinding
import cn.valsaro.moment.databinding.LayoutMomentQuestionAnswerNoneBinding
import cn.valsaro.moment.databinding.LayoutMomentQuestionDetailHeaderBinding
import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.event.QuestionAnswerCommentListMoreVisible
import cn.valsaro.moment.question.event.QuestionEventFlow
import cn.valsaro.moment.question.holder.QuestionHolder
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.translate.TransResponse

import com.apkfuns.logutils.LogUtils

import kotlinx.coroutines.launch

class AnswerAdapter(
    val tag: String?=null
) : RecyclerView.Adapter<QuestionHolder.QuestionBaseHolder>() {

    /**
     * Assigned only in onCreateViewHolder for the header type; reading it earlier throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    private lateinit var header: QuestionHolder.QuestionDetailHeader
    private var questionBean: SearchQuestionBean? = null
    private val VIEW_TYPE_HEADER = 1
    private val VIEW_TYPE_ANSWER_NONE = 2
    /**
     * Copied into the header holder when it is created, so assigning it afterwards does not reach
     * an existing header.
     */
    var headerPraiseCallback: ((Boolean) -> Unit)? = null

    /**
     * Answer rows read from this list at adapter position minus one.
     */
    val list = ArrayList<QuestionAnswerBean>()

    // 问题的翻译结果
    val questionTransResultMap = HashMap<String, TransResponse>()

    // 回答的翻译结果
    val answerTransResultMap = HashMap<String, TransResponse>()

    fun setQuestion(bean: SearchQuestionBean) {
        this.questionBean = bean
    }

    /**
     * Replaces the contents in place, so the list instance stays the same.
     */
    fun setAnswerList(answers: List<QuestionAnswerBean>) {
        this.list.clear()
        this.list.addAll(answers)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): QuestionHolder.QuestionBaseHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        LogUtils.d("create view holder viewType : $viewType")
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                QuestionHolder.QuestionDetailHeader(
                    LayoutMomentQuestionDetailHeaderBinding.inflate(
                        layoutInflater
                    )
                ).also {
                    it.praiseCallback = headerPraiseCallback
                    header = it
                }
            }
            VIEW_TYPE_ANSWER_NONE -> {
                QuestionHolder.AnswerNoneHolder(LayoutMomentQuestionAnswerNoneBinding.inflate(layoutInflater))
            }
            else -> {
                QuestionHolder.AnswerHolder(ItemMomentQuestionAnswerBinding.inflate(layoutInflater))
                    .also {
                        it.viewType = viewType
                        // The default-list flag is taken from the header once, at creation time,
                        // not on each bind.
                        it.isDefault = isDefaultAnswerList()
                    }
            }
        }
    }

    fun updateHeaderView() {
        header.updateHeaderView()
    }

    fun isDefaultAnswerList(): Boolean {
        return header.isDefaultAnswerList()
    }

    override fun onBindViewHolder(holder: QuestionHolder.QuestionBaseHolder, position: Int) {
        if (holder is QuestionHolder.QuestionDetailHeader) {
            questionBean?.apply {
                // The header is bound only after setQuestion has been called.
                holder.bind(this, null)
            }
        } else if (holder is QuestionHolder.AnswerNoneHolder) {
            // 没有回答展示
            header.changeAnswerListHeaderVisible(View.GONE)
            (header.context as LifecycleOwner).lifecycleScope.launch {
                QuestionEventFlow.emit(QuestionAnswerCommentListMoreVisible(false))
            }
        } else {
            header.changeAnswerListHeaderVisible(View.VISIBLE)
            (header.context as LifecycleOwner).lifecycleScope.launch {
                QuestionEventFlow.emit(QuestionAnswerCommentListMoreVisible(true))
            }
            // holder里的数据位置从0开始, 去掉头部.
            val pos = position - 1
            // Example: adapter position 1 binds list[0], and position 3 binds list[2].
            holder.dataPosition = pos
            holder.bind(list[pos], tag)
        }
    }

    fun isNoneAnswer() = list.isEmpty()

    fun callAnswerSortClick() {
        header.callAnswerSortClick()
    }

    /**
     * Example: with no answers, positions 0 and 1 give 1 and 2; with three answers, position 0
     * gives 1 and positions 1 to 3 give 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                VIEW_TYPE_HEADER
            }
            else -> {
                if (isNoneAnswer() && position == 1) {
                    return VIEW_TYPE_ANSWER_NONE
                }
                // View type 3 falls into the else branch of onCreateViewHolder and builds an
                // AnswerHolder.
                3
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: no answers give 2 rows (header plus placeholder), and five answers give 6.
        return 1 + (if (isNoneAnswer()) 1 else list.size)
    }

    /**
     * Walks every answer and removes the first comment with a matching id from each one. It lowers
     * that answer's string total by one and redraws the whole list after each removal. A total
     * that is not numeric makes toInt throw NumberFormatException.
     */
    fun deleteComment(commentId: String) {
        for (answerBean in list) {
            val deleteComment = answerBean.comments?.find { it.comment_id == commentId }
            deleteComment?.let {
                answerBean.comments?.remove(it)
                answerBean.total = ((answerBean.total.toInt()) - 1).toString()
                notifyDataSetChanged()
            }
        }
    }
}
