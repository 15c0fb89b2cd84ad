/*
 * Shows questions and answers in a RecyclerView and handles taps and praise toggles on them. Rows
 * use data binding: each bind runs transform, which rewrites the item's display text and reply
 * count in place, then gives the row one shared EventHandler. A praise tap launches a coroutine on
 * IO in mLifecycleScope and collects a Boolean flow from CreationRepository. On true, it switches
 * to Main to adjust the item's count and praise flag and redraw that row. Errors from the flow
 * show up as a toast.
 */
package cn.valsaro.moment.myspace.creation

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.moment.databinding.ItemCreationQaBinding
import cn.valsaro.moment.flow.NBSpannableString
import cn.valsaro.moment.question.QuestionDetailActivity
import cn.valsaro.moment.widget.PraiseView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

/**
 * Parses the string and adds one, so "7" becomes "8". A non-numeric string makes toInt throw
 * NumberFormatException.
 */
internal fun String.numIncrease(): String {
    val num = this.toInt()
    return (num + 1).toString()
}

/**
 * Subtracts one but clamps at zero, so "5" gives "4" and "0" gives "0" rather than "-1".
 * Non-numeric input throws as in numIncrease.
 */
internal fun String.numDecrease(): String {
    val num = this.toInt() - 1
    return if (num < 0) "0" else num.toString()
}

class QAContentAdapter : RecyclerView.Adapter<QAItemHolder>() {

    /**
     * Backing list for all rows. Only updateData and appendData change its size, and each follows
     * the change with the matching notify call.
     */
    private val mData = mutableListOf<IQAItem>()
    /**
     * One handler instance is shared by every row binding.
     */
    private val mHandler = EventHandler()

    /**
     * Must be assigned before any praise click, because onPraiseClick launches into it. Reading it
     * unset throws UninitializedPropertyAccessException.
     */
    lateinit var mLifecycleScope: LifecycleCoroutineScope

    /**
     * Replaces the whole list and redraws everything. An empty list clears the view.
     */
    fun updateData(data: List<IQAItem>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun appendData(data: List<IQAItem>) {
        val oldSize = mData.size
        mData.addAll(data)
        // Announces only the new range: with 10 items and 5 appended, positions 10 to 14 are
        // inserted.
        notifyItemRangeInserted(oldSize, data.size)
    }

    fun isNotEmpty(): Boolean = mData.isNotEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QAItemHolder {
        val dataBinding = ItemCreationQaBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return QAItemHolder(dataBinding)
    }

    override fun onBindViewHolder(holder: QAItemHolder, position: Int) {
        val context = holder.binding.root.context
        mData[position].let {
            // transform mutates and returns the same item, so its content is rebuilt on every
            // bind.
            holder.binding.qaItem = transform(it, context)
            // Link movement is turned on only when the content contains "@", which lets clickable
            // spans in that text receive taps.
            if (holder.binding.qaItem?.qaContent?.contains("@") == true) {
                holder.binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        holder.binding.handler = mHandler
        // Applies the bound values now rather than on the next frame, so the row is measured with
        // its data.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = mData.size

    /**
     * indexOf compares with equals, so the item must still be in mData. If updateData has replaced
     * it, the lookup gives -1 and nothing is redrawn.
     */
    internal fun refreshItem(item: IQAItem) {
        val indexOf = mData.indexOf(item)
        if (indexOf != -1) {
            notifyItemChanged(indexOf)
        }
    }

    inner class EventHandler {

        fun onItemClick(view: View, item: IQAItem) {
            // Assumes every item is either a Question or an Answer; any other type fails the cast.
            // Questions open by their own id, answers by their faq_id.
            val id = (item as? Question)?.id ?: (item as Answer).faq_id
            val type = (item as? Question)?.faq_info_type ?: (item as Answer).faq_info_type
            QuestionDetailActivity.open(view.context, id, type.toInt())
        }

        fun onPraiseClick(view: View, item: IQAItem) {
            // With no network, the tap is ignored and nothing changes.
            if (!checkNetwork())
                return

            // Runs on IO inside mLifecycleScope, so the request is cancelled when that lifecycle
            // is destroyed. The view's current isPraised state chooses between praise and
            // unpraise.
            mLifecycleScope.launch(Dispatchers.IO) {
                if (item is Question) {
                    if ((view as PraiseView).isPraised)
                        questionUnPraise(view, item)
                    else
                        questionPraise(view, item)
                } else {
                    if ((view as PraiseView).isPraised)
                        answerUnPraise(view, item as Answer)
                    else
                        answerPraise(view, item as Answer)
                }
            }
        }

        /**
         * 问题点赞
         */
        suspend fun questionPraise(view: PraiseView, item: Question) {
            // Each repository call returns a flow of Booleans. Errors reach catch and show a
            // toast, and only a true emission changes the item.
            CreationRepository.questionPraise(item.id, item.faq_info_type.toInt())
                .catch {
                    // 异常
                    handleError(view.context, it)
                }
                .collect {
                    if (it) {
                        // The UI and adapter changes must run on Main, because collection happens
                        // on the IO dispatcher.
                        withContext(Dispatchers.Main) {
                            // The count, flag and row refresh run inside the block given to
                            // view.praise, not immediately.
                            view.praise {
                                item.apply {
                                    support_num = support_num.numIncrease()
                                    is_praise = true
                                    refreshItem(this)
                                }
                            }
                        }
                    }
                }
        }

        /**
         * 问题取消点赞
         */
        suspend fun questionUnPraise(view: PraiseView, item: Question) {
            CreationRepository.questionUnPraise(item.id, item.faq_info_type.toInt())
                .catch {
                    // 异常
                    handleError(view.context, it)
                }
                .collect {
                    if (it) {
                        withContext(Dispatchers.Main) {
                            // Unlike the praise path, the undo updates the item directly without
                            // going through the view.
                            item.apply {
                                support_num = support_num.numDecrease()
                                is_praise = false
                                refreshItem(this)
                            }
                        }
                    }
                }
        }

        /**
         * 回答点赞
         */
        suspend fun answerPraise(view: PraiseView, item: Answer) {
            CreationRepository.answerPraise(item.id, item.faq_info_type.toInt())
                .catch {
                    // 异常
                    handleError(view.context, it)
                }
                .collect {
                    if (it) {
                        // 点赞成功
                        withContext(Dispatchers.Main) {
                            view.praise {
                                item.apply {
                                    // Answers count praise in praise_num, while questions use
                                    // support_num.
                                    praise_num = praise_num.numIncrease()
                                    is_praise = true
                                    refreshItem(this)
                                }
                            }
                        }
                    }
                }
        }

        suspend fun answerUnPraise(view: PraiseView, item: Answer) {
            CreationRepository.answerUnPraise(item.id, item.faq_info_type.toInt())
                .catch {
                    // 异常
                    handleError(view.context, it)
                }
                .collect {
                    if (it) {
                        // 取消点赞成功
                        withContext(Dispatchers.Main) {
                            item.apply {
                                // numDecrease keeps the count from going below zero.
                                praise_num = praise_num.numDecrease()
                                is_praise = false
                                refreshItem(this)
                            }
                        }
                    }
                }
        }

        suspend fun handleError(context: Context, exception: Throwable) {
            withContext(Dispatchers.Main) {
                // A throwable without a message shows nothing.
                exception.message?.let { ToastUtils.showToast(context, it) }
            }
        }
    }

    /**
     * Fills qaResNum and qaContent on the item itself and returns it. The two local functions are
     * handed to the answer spans as click callbacks.
     */
    private fun transform(qaItem: IQAItem, context: Context): IQAItem {
        fun userClickCallback(userId: String) {
            // The provider is looked up by path and cast, so a result that is not a MeProvider
            // fails the cast.
            val meProvider = ProviderManager.getProvider("/me/provider") as MeProvider
            meProvider.toMySpaceActivity(context, userId)
        }

        fun linkClickCallback(url: String) {
            // Opens the tapped link through the web provider, which is looked up and cast the same
            // way.
            val webProvider = ProviderManager.getProvider("/web/provider") as WebProvider
            webProvider.toWebActivity(url)
        }

        qaItem.apply {
            when (this) {
                is Question -> {
                    // 需要 "0" 显示为""
                    qaResNum = if (num != "0") num else ""
                    // Questions pass no notice ids and set no click callbacks, so only answers get
                    // user and link taps.
                    qaContent = NBSpannableString(
                        title, emptyList(), context
                    )
                }
                is Answer -> {
                    // 需要 "0" 显示为""
                    qaResNum = if (comment_num != "0") comment_num else ""
                    qaContent = NBSpannableString(
                        content,
                        answer_notice_uids.split(","),
                        context
                    ).apply {
                        userClickCallback = ::userClickCallback
                        linkClickCallback = ::linkClickCallback
                    }
                }
            }
            return this
        }
    }
}
