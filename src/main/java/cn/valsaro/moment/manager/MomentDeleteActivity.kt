/*
 * Lets the user pick a reason and delete a circle post, a comment, a question, an answer or an
 * answer comment. The static open() packs a MomentReportData and a MomentResultReceiver into the
 * intent, and initData reads them back. headerView then builds a header with the user name
 * coloured. commit checks the network, settles the reason text and branches on targetType. Each
 * branch shows confirmDialog and sends its MomentApiSource request only on the positive button.
 * operationCallback shows a toast, notifies the receiver only on success, and finishes the
 * activity after a short delay. Subclasses can override the title, the toasts and the operation
 * label.
 */
package cn.valsaro.moment.manager

import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.Reason
import cn.valsaro.moment.databinding.LayoutReasonHeaderBinding
import cn.valsaro.moment.manager.reason.BaseReasonActivity
import cn.valsaro.moment.util.DeleteCircleEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.tools.util.isNetworkAvailable

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.launch

/**
 * 动态删除原因界面
 *
 */
open class MomentDeleteActivity : BaseReasonActivity() {

    private var mCallback: MomentResultReceiver? = null
    lateinit var mReportData: MomentReportData
    lateinit var mHeaderBinding: LayoutReasonHeaderBinding
    /**
     * Read once when the activity instance is constructed, so every delete request from this
     * instance uses the same uid.
     */
    private val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()

    override fun initData() {
        // If the intent has no extras, neither field is set, and any later read of mReportData
        // throws because it is lateinit.
        intent.extras?.let { extra ->
            mCallback = extra.getParcelable("callback")
            mReportData = extra.getSerializable(ITEM_DATA) as MomentReportData
        }
    }

    override val pageTitle: String get() = getString(R.string.moment_delete)

    /**
     * Reads mReportData, so initData must have run before this getter is first used. Each read
     * inflates a new binding and overwrites mHeaderBinding.
     */
    override val headerView: View get() {
        mHeaderBinding = LayoutReasonHeaderBinding.inflate(LayoutInflater.from(this))
        getHeaderTitle(mReportData.targetType).let {
            mHeaderBinding.tvTitle.text = getHeaderRichTitle(it)
        }
        mHeaderBinding.tvContent.text = mReportData.content
        return mHeaderBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is released whenever the activity is destroyed, whether or not a result was
        // sent through it.
        mCallback?.releaseReceiver()
    }

    open fun getHeaderTitle(targetType: TargetType): String {
        // Branches on mReportData.targetType. QUESTION and QUESTION_ANSWER share one title string.
        // Any type not listed here gets the plain comment title.
        return when (mReportData.targetType) {
            TargetType.CIRCLE ->
                getString(
                    R.string.moment_delete_title,
                    mReportData.userName
                )
            TargetType.QUESTION, TargetType.QUESTION_ANSWER ->
                getString(
                    R.string.moment_question_delete_title,
                    mReportData.userName
                )
            TargetType.QUESTION_ANSWER_COMMENT ->
                getString(
                    R.string.moment_question_comment_delete_title,
                    mReportData.userName
                )
            else -> getString(
                R.string.moment_comment_delete_title,
                mReportData.userName
            )
        }
    }

    /**
     * Colours the first occurrence of userName in the title. For example, with content "Delete
     * Tom's post" and userName "Tom", the span covers indices 7 to 10.
     */
    private fun getHeaderRichTitle(content: String): SpannableStringBuilder {
        val colorSpan = ForegroundColorSpan(
            ContextCompat.getColor(
                this,
                R.color.album_blue
            )
        )
        val spannableString = SpannableStringBuilder()
            .append(content)
        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start take the colour, while
        // text inserted at its end does not.
        spannableString.setSpan(
            colorSpan,
            content.indexOf(mReportData.userName),
            content.indexOf(mReportData.userName) + mReportData.userName.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    override val editHintRes: Int get() = R.string.moment_delete_reason_hint

    override fun commit(reasonItem: Reason, text: String) {
        // Returns before any dialog is shown, so no request or callback happens while offline.
        if (!isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable)
            return
        }
        // Typed text takes priority over the preset reason. With text "" and a reason labelled
        // "Spam", the server receives "Spam".
        val content = if (text.isEmpty()) reasonItem.reason else text
        // The routing here must match getHeaderTitle's, so that the title describes the item
        // actually deleted.
        when (mReportData.targetType) {
            TargetType.CIRCLE -> momentDelete(reasonItem, content)
            TargetType.QUESTION -> momentQuestionDelete(reasonItem, content)
            TargetType.QUESTION_ANSWER -> momentQuestionAnswerDelete(reasonItem, content)
            TargetType.QUESTION_ANSWER_COMMENT -> momentQuestionAnswerCommentDelete(
                reasonItem,
                content
            )
            else -> momentCommentDelete(reasonItem, content)
        }
    }

    private fun momentDelete(reasonItem: Reason, et: String) {
        confirmDialog {dialog, which ->
            Tracker.onClick(dialog, which)
            // Only the positive button sends a request. Any other button is just tracked, and the
            // activity stays open.
            when(which) {
                BUTTON_POSITIVE -> {
                    request(
                        MomentApiSource.deleteCircle(uid, mReportData.targetId, reasonItem.id, et),
                        {
                            // The event is emitted before operationCallback starts the delayed
                            // finish. It is launched in lifecycleScope, so the coroutine is bound
                            // to this activity's lifecycle.
                            sendDeleteEvent(mReportData.targetId)
                            operationCallback(1, it.desc)
                        },
                        {
                            operationCallback(
                                0,
                                it.message
                            )
                        }
                    )
                }
            }
        }
    }

    private fun sendDeleteEvent(circleId: String) {
        lifecycleScope.launch {
            EventFlow.emit(
                DeleteCircleEvent(circleId)
            )
        }
    }

    private fun momentCommentDelete(reasonItem: Reason, et: String) {
        // A null targetExtra defaults to "0", which toInt turns into 0. Non-numeric text would
        // make toInt throw.
        val commentId = mReportData.targetExtra?: "0"
        confirmDialog {dialog, which ->
            Tracker.onClick(dialog, which)
            when(which) {
                BUTTON_POSITIVE -> {
                    request(
                        MomentApiSource.deleteComment(
                            uid,
                            mReportData.targetId,
                            reasonItem.id,
                            et,
                            commentId.toInt()
                        ),
                        { operationCallback(1, it.desc) },
                        { operationCallback(0, it.message) }
                    )
                }
            }
        }
    }

    /**
     * In this branch and the two below, targetExtra must be non-null numeric text, because it is
     * unwrapped with !! and has no default. Success passes a null message, so the toast falls back
     * to moment_delete_tips.
     */
    private fun momentQuestionDelete(reasonItem: Reason, et: String) {
        confirmDialog {dialog, which ->
            Tracker.onClick(dialog, which)
            when(which) {
                BUTTON_POSITIVE -> {
                    request(
                        MomentApiSource.deleteQuestion(
                            mReportData.targetId,
                            mReportData.targetExtra!!.toInt(),
                            reasonItem.id,
                            et
                        ),
                        { operationCallback(1, null) },
                        { operationCallback(0, it.message) }
                    )
                }
            }
        }
    }

    private fun momentQuestionAnswerDelete(reasonItem: Reason, et: String) {
        confirmDialog {dialog, which ->
            Tracker.onClick(dialog, which)
            when(which) {
                BUTTON_POSITIVE -> {
                    request(
                        MomentApiSource.deleteQuestionAnswer(
                            mReportData.targetId,
                            mReportData.targetExtra!!.toInt(),
                            reasonItem.id,
                            et
                        ),
                        { operationCallback(1, null) },
                        { operationCallback(0, it.message) }
                    )
                }
            }
        }
    }

    private fun momentQuestionAnswerCommentDelete(reasonItem: Reason, et: String) {
        confirmDialog {dialog, which ->
            Tracker.onClick(dialog, which)
            when(which) {
                BUTTON_POSITIVE -> {
                    request(
                        MomentApiSource.deleteQuestionAnswerComment(
                            mReportData.targetId,
                            mReportData.targetExtra!!.toInt(),
                            reasonItem.id,
                            et
                        ),
                        { operationCallback(1, null) },
                        { operationCallback(0, it.message) }
                    )
                }
            }
        }
    }

    /**
     * showSuccessToast and showFailedToast use the server message when present and otherwise fall
     * back to a default string.
     */
    open fun showSuccessToast(message: String?) {
        ToastUtils.showToast(this, message ?:getString(R.string.moment_delete_tips))
    }

    open fun showFailedToast(message: String?) {
        ToastUtils.showToast(this, message ?:getString(R.string.moment_operation_failed))
    }

    /**
     * The label wrapped in the MomentCallback that is sent to the receiver on success.
     */
    open fun getOperationText(): String = "DELETE"

    /*发送操作结果给回调*/
    open fun operationCallback(resultCode: Int, message: String?) {
        // Only resultCode 1 counts as success. Failures show a toast but never reach mCallback.
        // Both paths end by closing the activity.
        if (resultCode == 1) {
            showSuccessToast(message)
            mCallback?.send(resultCode, Bundle().apply {
                putSerializable("data", MomentCallback(getOperationText()))
            })
        } else {
            showFailedToast(message)
        }
        exitActivity()
    }

    private fun exitActivity() {
        // Posts finish to the main looper 100 ms later instead of calling it directly.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            finish()
        }, 100)
    }

    override val reasonId: Int get() = 2

    companion object {
        const val ITEM_DATA = "item_data"

        /**
         * FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an Activity. The extra
         * keys "callback" and ITEM_DATA must match the ones read in initData.
         */
        fun open(context: Context, momentData: MomentReportData, receiver: MomentResultReceiver) {
            val intent = Intent(context, MomentDeleteActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("callback", receiver)
                putExtra(ITEM_DATA, momentData)
            }
            context.startActivity(intent)
        }
    }
}
