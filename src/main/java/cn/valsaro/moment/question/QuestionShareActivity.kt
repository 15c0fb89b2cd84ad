/*
 * Share-sheet activity for questions and answers: it reads from the launching intent whether the
 * item is a question or an answer, builds the operation list from the viewer's rights, and runs
 * deletion. Authors get a confirmation dialog and a direct API delete. NFans group members who are
 * not the author go through MomentManager with report data instead. Results go back through the
 * IMomentOperationListener or, on the manager path, through the stored mCallback when one exists.
 */
package cn.valsaro.moment.question

import android.content.Context
import android.content.Intent

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.UserPermissionProvider
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.manager.MomentManager
import cn.valsaro.moment.manager.MomentReportData
import cn.valsaro.moment.manager.MomentResultReceiver
import cn.valsaro.moment.manager.MomentShareActivity
import cn.valsaro.moment.manager.MomentShareData
import cn.valsaro.moment.manager.MoreItemType
import cn.valsaro.moment.manager.OperationType
import cn.valsaro.moment.manager.TargetType
import cn.valsaro.support.share.IShareItem
import cn.valsaro.support.share.ShareMoreItemModel

import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

class QuestionShareActivity : MomentShareActivity() {
    /**
     * Holds TYPE_QUESTION or TYPE_QUESTION_ANSWER; any value other than TYPE_QUESTION, including
     * the default 0, is handled as an answer in delete.
     */
    var mQuestionType: Int = 0

    companion object {
        const val EXTRA_QUESTION_TYPE = "extra_question_type"
        const val TYPE_QUESTION = 1
        const val TYPE_QUESTION_ANSWER = 2

        fun open(context: Context, data: MomentShareData, receiver: MomentResultReceiver, type: Int) {
            val intent = Intent(context, QuestionShareActivity::class.java)
            intent.putExtra("callback", receiver)
            intent.putExtra("moment_item_data", data)
            intent.putExtra(EXTRA_QUESTION_TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // The type is read before super.initView() so it is already set for any override the base
        // class calls from there.
        intent.extras?.let {
            mQuestionType = it.getInt(EXTRA_QUESTION_TYPE, 0)
        }
        super.initView()
    }

    override fun getOperationList(data: MomentShareData, accountProvider: AccountProvider): List<IShareItem> {
        val list = mutableListOf<IShareItem>()

        val isNFansGroup = ProviderManager.getProvider<UserPermissionProvider>("/account/provider/user/permission").isNFansGroup(accountProvider.getGroupId())

        // Delete and report never appear together, because delete needs NFans membership or
        // authorship and report needs neither. For example, an author outside the group with both
        // flags enabled gets only DELETE, plus MORE when the app is not domestic and the item is
        // not in review.
        if ((isNFansGroup || accountProvider.getUID() == data.uid) && data.isDeleteEnable()) {
            list.add(ShareMoreItemModel.DELETE)
        }

        if (!isNFansGroup && accountProvider.getUID() != data.uid && data.isReportEnable()) {
            list.add(ShareMoreItemModel.REPORT)
        }

        if (!NBAppConfig.isDomestic && !data.isInReview) {
            list.add(ShareMoreItemModel.MORE)
        }

        return list
    }

    override fun delete(uid: String, data: MomentShareData, listener: IMomentOperationListener) {
        val isNFansGroup = ProviderManager.getProvider<UserPermissionProvider>("/account/provider/user/permission").isNFansGroup(ProviderManager.getProvider<AccountProvider>("/account/provider/account").getGroupId())
        // Leaves without any operation when an id needed for the request is blank, or when the
        // caller is neither the author nor in the NFans group; on the author path, targetExtra
        // must also parse as an integer.
        if (data.circleId.isNullOrBlank() ||
                data.targetExtra.isNullOrBlank() ||
                !(uid == data.uid || isNFansGroup)) {
            exitActivity()
            return
        }

        // Authorship takes precedence over group membership: an NFans member deleting their own
        // item gets the confirmation dialog, not the manager path.
        if (uid == data.uid) {
            val resId = if (mQuestionType == TYPE_QUESTION) R.string.moment_question_delete else R.string.moment_question_answer_delete
            NbAlertDialog.Builder(this)
                .apply {
                    setCancelable(true)
                    setMessage(resId)
                    setPositiveButton(R.string.delete) { dialog, which ->
                        Tracker.onClick(dialog, which)
                        dialog.dismiss()
                        val obs = if (mQuestionType == TYPE_QUESTION) {
                            MomentApiSource.deleteQuestion(data.circleId!!, data.targetExtra!!.toInt(), "0", "0")
                        } else {
                            MomentApiSource.deleteQuestionAnswer(data.circleId!!, data.targetExtra!!.toInt(), "0", "0")
                        }
                        // request routes success or failure to the listener; on this confirm path
                        // the activity is not closed here.
                        request(obs, {
                            listener.operateSuccess(ShareMoreItemModel.DELETE, MoreItemType.DELETE)
                        }, {
                            listener.operateError(ShareMoreItemModel.DELETE, MoreItemType.DELETE)
                            LogUtils.e("QuestionShareActivity -> delete error=${it.message}")
                        })
                    }
                    setNegativeButton(R.string.cancel) { dialog, which ->
                        Tracker.onClick(dialog, which)
                        dialog.dismiss()
                        finish()
                    }
                }
                .create()
                .show()
        } else {
            val manager = MomentManager(this)
            // nickName and content must be non-null here because they are asserted with !!; the
            // target type follows mQuestionType in the same way as in the dialog path.
            val reportData = MomentReportData(
                OperationType.DELETE,
                if (mQuestionType == TYPE_QUESTION) TargetType.QUESTION else TargetType.QUESTION_ANSWER,
                data.nickName!!,
                data.content!!,
                data.circleId!!,
                uid,
                data.targetExtra
            )
            // Without a stored callback, the outcome goes to the listener and the lambda's
            // argument is logged; otherwise the stored callback is handed to the manager.
            if (mCallback == null) {
                manager.delete(reportData) {
                    listener.operateSuccess(ShareMoreItemModel.DELETE, MoreItemType.DELETE)
                    LogUtils.d(it)
                }
            } else {
                manager.delete(reportData, mCallback!!)
            }
            // Exits right after starting the delete and leaves the callback unreleased, since the
            // manager may still use it for its result.
            exitActivity(releaseCallback = false)
        }
    }

    override fun shareCallback(circleId: String?) {
    }
}
