/*
 * Attaches a translation panel to list items in the moments feed, search results, and the question
 * header, answer and comment screens. It keeps each item's translation response in a map on that
 * item's adapter, so a recycled holder shows the stored result again when it is rebound. Each
 * handleTranslate clears the item's transContainer when the item is not to be translated.
 * Otherwise it builds a TransViewModel from the item's text with a callback that stores the
 * response under the item's id, then inflates the panel through addTransView. Stored results come
 * back either through handleResult after the panel is attached, or by building the view model
 * already in the OVER state.
 */
package cn.valsaro.moment.translate

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.databinding.ItemMomentQuestionAnswerBinding
import cn.valsaro.moment.databinding.ItemMomentQuestionCommentBinding
import cn.valsaro.moment.databinding.ItemMomentSearchQuestionAnswerBinding
import cn.valsaro.moment.databinding.LayoutMomentQuestionDetailHeaderBinding
import cn.valsaro.moment.databinding.LayoutPostBinding
import cn.valsaro.moment.databinding.LayoutTranslateBinding
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.flow.PostHolder
import cn.valsaro.moment.question.adapter.AnswerAdapter
import cn.valsaro.moment.question.adapter.CommentAdapter
import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.bean.QuestionAnswerCommentBean
import cn.valsaro.moment.question.holder.QuestionHolder
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.search.fragment.SearchResultAdapter
import cn.valsaro.moment.search.holder.Holder

/**
 * A later response for the same circleId replaces the earlier one.
 */
fun MomentsAdapter.addTransRes(circleId: String, result: TransResponse) {
    transResultMap[circleId] = result
}

/**
 * A null return means nothing was stored, so handleTranslate has nothing to restore.
 */
fun MomentsAdapter.getTransRes(circleId: String) = transResultMap[circleId]

/**
 * Same store as the moments feed, but keyed by question id and held on SearchResultAdapter.
 */
fun SearchResultAdapter.addTransRes(questionId: String, result: TransResponse) {
    transResultMap[questionId] = result
}

fun SearchResultAdapter.getTransRes(questionId: String) = transResultMap[questionId]

fun PostHolder.handleTranslate(post: Post) {
    // Holders are recycled, so a panel left over from an earlier post must be removed here or it
    // would show under this one.
    if (post.textContent.isNullOrEmpty()) {
        getTransContainer()?.apply {
            if (childCount > 0) removeAllViews()
        }
        return
    }
    // If the holder is not bound to a MomentsAdapter, the method returns and leaves the container
    // untouched.
    val adapter = bindingAdapter as? MomentsAdapter ?: return
    if (!adapter.needTranslate) return
    if (!post.isTransSwitchOn) {
        getTransContainer()?.apply {
            if (childCount > 0) removeAllViews()
        }
        return
    }
    // The adapter is looked up when the callback fires rather than captured now, so a holder that
    // has since left its adapter stores nothing.
    var translateCallback: ((TransResponse) -> Unit) = { result ->
        expandAllContent()
        (bindingAdapter as? MomentsAdapter)?.addTransRes(post.circleId, result)
    }
    val transViewModel = TransViewModel(post.textContent)
    transViewModel.translateCallback = translateCallback
    getTransContainer()?.apply {
        addTransView(this, transViewModel, mBinding)
    }
    // 如果数据已经翻译过了，恢复数据
    (bindingAdapter as? MomentsAdapter)?.getTransRes(post.circleId)?.let {
        transViewModel.handleResult(it)
    }
}

/**
 * Returns null for any binding other than LayoutPostBinding, and the callers' ?.apply then skips
 * the container work.
 */
fun PostHolder.getTransContainer() = (mBinding as? LayoutPostBinding)?.transContainer

fun Holder.SearchQuestionAnswerHolder.handleTranslate(bean: SearchQuestionBean) {
    if (!bean.isTransSwitchOn()) {
        getTransContainer()?.apply {
            if (childCount > 0) removeAllViews()
        }
        return
    }
    var translateCallback: ((TransResponse) -> Unit) = { result ->
        (bindingAdapter as? SearchResultAdapter)?.addTransRes(bean.id, result)
    }
    // Unlike posts, search items translate both the content and the title.
    val transViewModel = TransViewModel(bean.content, bean.title)
    transViewModel.translateCallback = translateCallback
    transViewModel.setContentMaxLines(true)
    getTransContainer()?.apply {
        addTransView(this, transViewModel, mBinding)
    }
    // 如果数据已经翻译过了，恢复数据
    (bindingAdapter as? SearchResultAdapter)?.getTransRes(bean.id)?.let {
        transViewModel.handleResult(it)
    }
}

fun Holder.SearchQuestionAnswerHolder.getTransContainer() =
    (mBinding as? ItemMomentSearchQuestionAnswerBinding)?.transContainer

fun QuestionHolder.QuestionDetailHeader.handleTranslate(question: SearchQuestionBean) {
    if (!question.isTransSwitchOn()) return
    // When the adapter is not an AnswerAdapter, the callback stores nothing and no stored result
    // is restored.
    val adapter = bindingAdapter as? AnswerAdapter
    val translateCallback: ((transResponse: TransResponse) -> Unit) = { result ->
        adapter?.apply {
            questionTransResultMap?.set(question.id, result)
        }
    }
    // This is a var because a stored result replaces it with a view model that starts out
    // finished.
    var transViewModel = TransViewModel(question.desc, question.title)
    transViewModel.translateCallback = translateCallback
    adapter?.apply {
        // 如果数据已经翻译过了，恢复数据
        questionTransResultMap?.get(question.id)?.let {
            // Entries follow the desc-then-title order given to the view model, which leaves out an
            // empty desc, so the title is entry 0 then. A missing or failed entry stays empty.
            val texts = it.transList.map { res -> if (res.success) res.targetText else "" }
            // For example, desc "a", title "b" and entries [ok "A", failed] give content "A" and
            // title "". An empty desc with [ok "B"] gives content "" and title "B".
            val newContent = if (question.desc.isNotEmpty()) texts.getOrElse(0) { "" } else ""
            val newTitle = texts.getOrElse(if (question.desc.isNotEmpty()) 1 else 0) { "" }
            // The cached texts and tail go straight into the constructor instead of through
            // handleResult, and the callback has to be set again on the new instance.
            transViewModel = TransViewModel(question.desc, question.title,
                TransState.OVER, it.tail, newContent, newTitle)
            transViewModel.translateCallback = translateCallback
        }
    }

    getTransContainer()?.apply {
        addTransView(this, transViewModel, binding)
    }
}

fun QuestionHolder.QuestionDetailHeader.getTransContainer() =
    (binding as? LayoutMomentQuestionDetailHeaderBinding)?.transContainer

fun QuestionHolder.AnswerHolder.handleTranslate(answer: QuestionAnswerBean) {
    if (!answer.isTransSwitchOn()) {
        getTransContainer()?.apply {
            if (childCount > 0) removeAllViews()
        }
        return
    }
    val adapter = bindingAdapter as? AnswerAdapter
    val translateCallback: ((transResponse: TransResponse) -> Unit) = { result ->
        adapter?.apply {
            answerTransResultMap?.set(answer.id, result)
        }
    }
    var transViewModel = TransViewModel(answer.content)
    transViewModel.translateCallback = translateCallback
    adapter?.apply {
        // 如果数据已经翻译过了，恢复数据
        answerTransResultMap?.get(answer.id)?.let {
            // Only the first entry is used. An empty list or a failed entry gives "".
            val newContent = it.transList.firstOrNull()?.takeIf { res -> res.success }?.targetText ?: ""
            // Answers have no title, so "" is passed for both the original title and the
            // translated title.
            transViewModel =
                TransViewModel(answer.content, "", TransState.OVER, it.tail, newContent, "")
            transViewModel.translateCallback = translateCallback
        }
    }
    getTransContainer()?.apply {
        addTransView(this, transViewModel, binding)
    }
}

fun QuestionHolder.AnswerHolder.getTransContainer() =
    (binding as? ItemMomentQuestionAnswerBinding)?.transContainer

fun QuestionHolder.CommentHolder.handleTranslate(comment: QuestionAnswerCommentBean) {
    if (!comment.isTransSwitchOn()) {
        getTransContainer()?.apply {
            if (childCount > 0) removeAllViews()
        }
        return
    }
    val adapter = bindingAdapter as? CommentAdapter
    var translateCallback: ((transResponse: TransResponse) -> Unit) = { result ->
        adapter?.apply {
            transResultMap?.set(comment.comment_id, result)
        }
    }
    var transViewModel = TransViewModel(comment.content)
    transViewModel.translateCallback = translateCallback
    getTransContainer()?.apply {
        addTransView(this, transViewModel, binding)
    }
    // The comment holder restores through handleResult after attaching, just as posts and search
    // items do.
    adapter?.apply {
        // 如果数据已经翻译过了，恢复数据
        transResultMap?.get(comment.comment_id)?.let {
            transViewModel.handleResult(it)
        }
    }
}

fun QuestionHolder.CommentHolder.getTransContainer() =
    (binding as? ItemMomentQuestionCommentBinding)?.transContainer

/**
 * This lets layouts bind a Float to android:layout_marginStart on a TextView. The value is
 * truncated, so 12.7 becomes 12.
 */
@BindingAdapter("android:layout_marginStart")
fun setMarginStart(textView: TextView, margin: Float) {
    // The TextView's layout params must be ConstraintLayout.LayoutParams, or the cast throws.
    // Reassigning them after the change makes the view request a new layout.
    val oldLayoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
    oldLayoutParams.marginStart = margin.toInt()
    textView.layoutParams = oldLayoutParams // 设置新的布局参数
}

/**
 * Removing the existing children first keeps at most one panel in the container.
 */
private fun addTransView(
    container: FrameLayout, transViewModel: TransViewModel, binding: ViewDataBinding
) {
    container.apply {
        if (childCount > 0) removeAllViews()
    }
    // The panel is inflated with no parent and is added to the container afterwards.
    val view = LayoutTranslateBinding.inflate(
        LayoutInflater.from(binding.root.context))
    view.viewModel = transViewModel
    // If the context is not a LifecycleOwner, the owner is null and LiveData bound in the panel
    // layout is not observed.
    view.lifecycleOwner = binding.root.context as? LifecycleOwner
    container.addView(view.root)
}
