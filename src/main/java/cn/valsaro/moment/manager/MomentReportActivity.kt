/*
 * Reports a moment, a user, a comment, a question, an answer or an answer comment. It reuses the
 * delete screen flow of its parent activity and swaps in report titles, hint text, a reason set
 * and its own submission. Callers start it through open, which stores a MomentReportData and a
 * result receiver as extras. The inherited mReportData drives the rest: its targetType picks the
 * header title, the reason set id, whether the content line shows, and which numeric type code is
 * sent. commit checks the network and routes to one helper per target type. Each helper calls
 * report, which sends the request and passes success or failure to operationCallback.
 */
package cn.valsaro.moment.manager

import android.content.Context
import android.content.Intent
import android.view.View
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.Reason
import cn.valsaro.tools.util.isNetworkAvailable

class MomentReportActivity : MomentDeleteActivity() {

    companion object {
        const val TAG = "MomentReportActivity"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. The data
         * object and receiver travel as the "item_data" and "callback" extras.
         */
        fun open(context: Context, momentData: MomentReportData, receiver: MomentResultReceiver) {
            context.startActivity(Intent(context, MomentReportActivity::class.java).apply {
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("callback", receiver)
                putExtra("item_data", momentData)
            })
        }
    }

    override val pageTitle: String get() {
        return getString(R.string.report)
    }

    /**
     * Every title gets the user name filled in. QUESTION and QUESTION_ANSWER share one string, and
     * any type not listed falls to the comment title.
     */
    override fun getHeaderTitle(targetType: TargetType): String {
        return when (targetType) {
            TargetType.CIRCLE -> {
                getString(R.string.moment_report_title, mReportData.userName)
            }
            TargetType.USER -> {
                getString(R.string.moment_report_user, mReportData.userName)
            }
            TargetType.QUESTION, TargetType.QUESTION_ANSWER -> {
                getString(R.string.moment_question_report_title, mReportData.userName)
            }
            TargetType.QUESTION_ANSWER_COMMENT -> {
                getString(R.string.moment_question_comment_report_title, mReportData.userName)
            }
            else -> {
                getString(R.string.moment_comment_report_title, mReportData.userName)
            }
        }
    }

    override fun initView() {
        super.initView()

        // This runs after super.initView, so the header binding is already set up and this
        // visibility wins over the parent's. User reports show only the title.
        if (mReportData.targetType == TargetType.USER) {
            mHeaderBinding.tvContent.visibility = View.GONE
        }
    }

    /**
     * Reason set id handed to the parent: 3 for user reports and 1 for every other target type.
     */
    override val reasonId: Int get() {
        return when (mReportData.targetType) {
            TargetType.USER -> {
                3
            }
            else -> {
                1
            }
        }
    }

    override val editHintRes: Int get() {
        return R.string.moment_report_reason_hint
    }

    /**
     * When offline it shows a toast and returns before any request is built.
     */
    override fun commit(reasonItem: Reason, text: String) {
        if (!isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable)
            return
        }

        val realText = text.ifEmpty {
            reasonItem.reason
        }

        // The branches match those in getHeaderTitle, so a target type gets the same title and the
        // same helper. Types not listed go to momentCommentReport.
        when (mReportData.targetType) {
            TargetType.CIRCLE -> {
                momentReport(reasonItem, realText)
            }
            TargetType.USER -> {
                momentUserReport(reasonItem, realText)
            }
            TargetType.QUESTION -> {
                momentQuestionReport(reasonItem, realText)
            }
            TargetType.QUESTION_ANSWER -> {
                momentQuestionAnswerReport(reasonItem, realText)
            }
            TargetType.QUESTION_ANSWER_COMMENT -> {
                momentQuestionAnswerCommentReport(reasonItem, realText)
            }
            else -> {
                momentCommentReport(reasonItem, realText)
            }
        }
    }

    /**
     * Each helper only fixes the type code sent to the server: CIRCLE 1, USER 2, QUESTION 3,
     * QUESTION_ANSWER 4, the comment fallback 5 and QUESTION_ANSWER_COMMENT 9.
     */
    private fun momentReport(reasonItem: Reason, text: String) {
        report(mReportData.targetUid, 1, mReportData.targetId, reasonItem, text)
    }

    private fun momentUserReport(reasonItem: Reason, text: String) {
        report(mReportData.targetUid, 2, mReportData.targetId, reasonItem, text)
    }

    private fun momentCommentReport(reasonItem: Reason, text: String) {
        report(mReportData.targetUid, 5, mReportData.targetId, reasonItem, text)
    }

    private fun momentQuestionAnswerCommentReport(reasonItem: Reason, text: String) {
        report(mReportData.targetUid, 9, mReportData.targetId, reasonItem, text)
    }

    private fun momentQuestionReport(reasonItem: Reason, text: String) {
        report(mReportData.targetUid, 3, mReportData.targetId, reasonItem, text)
    }

    private fun momentQuestionAnswerReport(reasonItem: Reason, text: String) {
        report(mReportData.targetUid, 4, mReportData.targetId, reasonItem, text)
    }

    private fun report(targetUid: String, type: Int, targetId: String, reasonItem: Reason, text: String) {
        // Non-empty typed text wins over the reason label. For example, label "Spam" with text
        // "abc" sends "abc". The label is sent only when the text is empty.
        val realText = text.ifEmpty {
            reasonItem.reason
        }
        var targetExtra = ""
        // Question-related reports carry an extra value, "1" when none is set
        if (type in listOf(3, 4, 9)) {
            // Null and empty both count as unset. For example, "" gives "1" and "7" stays "7". All
            // other types keep the empty string.
            targetExtra = mReportData.targetExtra?.takeIf { it.isNotEmpty() } ?: "1"
        }
        // Every report type uses the same reportCircleComment call. Success passes code 1 with the
        // response desc, and failure passes code 0 with the error message.
        request(MomentApiSource.reportCircleComment(targetUid, type, targetId, reasonItem.id, realText, targetExtra), {
            operationCallback(1, it.desc)
        }, {
            operationCallback(0, it.message)
        })
    }

    /**
     * Only code 1 reaches the parent's success handling. Any other code just shows a failure
     * toast.
     */
    override fun operationCallback(resultCode: Int, message: String?) {
        if (resultCode == 1) {
            super.operationCallback(resultCode, message)
        } else {
            showFailedToast(message)
        }
    }

    /**
     * Falls back to the generic report tip when no message came back.
     */
    override fun showSuccessToast(message: String?) {
        ToastUtils.showToast(this, message ?: getString(R.string.moment_report_tips))
    }

    override fun getOperationText(): String {
        return "REPORT"
    }

}
