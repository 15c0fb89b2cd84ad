/*
 * Routes report and delete requests by target type. Question, answer and answer-comment targets
 * open native activities that report back through a result receiver. All other types go to
 * RNProviderHelper. The manager is itself a MomentResultReceiver, so each lambda overload stores
 * its lambda and passes this as the receiver. onReceiveResult then forwards the result bundle to
 * that lambda.
 */
package cn.valsaro.moment.manager

import android.content.Context
import android.os.Bundle

import cn.valsaro.moment.util.RNProviderHelper

/**
 * 动态数据借口，暴露给各页面调用
 *
 */
class MomentManager constructor(val context: Context) : MomentResultReceiver() {

    /**
     * Single slot: each lambda call replaces the previous lambda, so a result goes to whichever
     * lambda was stored last.
     */
    private lateinit var mCallback: (bundle: Bundle) -> Unit

    /*举报操作，带result receiver回调*/
    fun report(data: MomentReportData, receiver: MomentResultReceiver) {
        if (data.targetType == TargetType.QUESTION
            || data.targetType == TargetType.QUESTION_ANSWER
            || data.targetType == TargetType.QUESTION_ANSWER_COMMENT
        ) {
            MomentReportActivity.open(context, data, receiver)
        } else {
            RNProviderHelper.openDynamicReport(data)
        }
    }

    /*举报操作，带lambda回调*/
    fun report(data: MomentReportData, callback: (bundle: Bundle) -> Unit) {
        if (data.targetType == TargetType.QUESTION
            || data.targetType == TargetType.QUESTION_ANSWER
            || data.targetType == TargetType.QUESTION_ANSWER_COMMENT
        ) {
            // Must be assigned before the call below, because this object becomes the receiver
            // that later invokes it.
            mCallback = callback
            report(data, this)
        } else {
            RNProviderHelper.openDynamicReport(data)
        }
    }

    /*删除操作，带result receiver回调*/
    fun delete(data: MomentReportData, receiver: MomentResultReceiver) {
        if (data.targetType == TargetType.QUESTION
            || data.targetType == TargetType.QUESTION_ANSWER
            || data.targetType == TargetType.QUESTION_ANSWER_COMMENT
        ) {
            MomentDeleteActivity.open(context, data, receiver)
        } else {
            RNProviderHelper.openDynamicReportDelete(data)
        }
    }

    /*删除操作，带lambda回调*/
    fun delete(data: MomentReportData, callback: (bundle: Bundle) -> Unit) {
        if (data.targetType == TargetType.QUESTION
            || data.targetType == TargetType.QUESTION_ANSWER
            || data.targetType == TargetType.QUESTION_ANSWER_COMMENT
        ) {
            mCallback = callback
            // Calls the receiver overload, which repeats the type check and then opens
            // MomentDeleteActivity with this as the receiver.
            delete(data, this)
        } else {
            RNProviderHelper.openDynamicReportDelete(data)
        }
    }

    /*禁言操作，带lambda回调*/
    fun ban(targetUid: String, callback: (bundle: Bundle) -> Unit) {
        RNProviderHelper.openDynamicReportBan(targetUid)
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        // A null bundle is dropped. MomentDeleteActivity sends a bundle only on success, so
        // failures never reach the lambda from that screen.
        resultData?.let{
            mCallback.invoke(it)
        }
    }
}
