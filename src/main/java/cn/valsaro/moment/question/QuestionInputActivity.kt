/*
 * An activity shell for writing either a question or an answer. EXTRA_INPUT_TYPE selects the mode,
 * and QuestionInputFragment receives all extras as its arguments. openAsk first checks for a saved
 * question draft and asks whether to continue it before starting. openAnswer starts the page for
 * result with the question's id, info type and title. Activity results and back presses are
 * forwarded to the fragment, which can consume the back press.
 */
package cn.valsaro.moment.question

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ActivityMomentQuestionInputBinding
import cn.valsaro.moment.question.input.QuestionInputFragment
import cn.valsaro.moment.util.SPHelper

import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.NbAlertDialog

/**
 * 提问/回答输入页面
 */
class QuestionInputActivity : BaseActivity<ActivityMomentQuestionInputBinding>() {

    companion object {
        /**
         * These keys are read by QuestionInputFragment through its arguments.
         */
        const val EXTRA_INPUT_TYPE = "qa_input_type"
        const val EXTRA_INPUT_ANSWER_BEAN = "qu_input_answer_bean"

        // 问题id
        const val EXTRA_QA_ID = "qa_id"
        // 问题信息类型
        const val EXTRA_QA_INFO_TYPE = "qa_info_type"
        // 问题标题
        const val EXTRA_QA_ASK_TITLE = "qa_ask_title"
        // 提问
        const val TYPE_INPUT_ASK = 1
        // 回答
        const val TYPE_INPUT_ANSWER = 2

        // 相册请求码
        const val REQUEST_CODE_ALBUM = 1
        // 车辆请求码
        const val REQUEST_CODE_VEHICLE = 2
        // 好友请求码
        const val REQUEST_CODE_FRIEND = 3
        // 预览视频请求码
        const val REQUEST_CODE_PREVIEW_VIDEO = 4
        // 预览图片请求码
        const val REQUEST_CODE_PREVIEW_PICTURE = 5

        fun openAsk(context: Context) {
            // The launch is wrapped in a lambda so that each dialog branch and the no-draft path
            // run the same start.
            val start = {
                context.startActivity(
                    Intent(context, QuestionInputActivity::class.java)
                        .putExtra(EXTRA_INPUT_TYPE, TYPE_INPUT_ASK)
                )
            }
            // The presence of the stored key is enough to mean a draft exists, whatever its
            // content.
            if (SPHelper.containsKey("KEY_QUESTION_ASK_CACHE")) {
                // The dialog cannot be cancelled, so the user must choose between continuing and
                // discarding. Either choice then opens the page.
                NbAlertDialog.Builder(context)
                    .setMessage(R.string.dialog_editor_continue_title)
                    .setPositiveButton(R.string.dialog_editor_continue_positive) { dialog, which ->
                        Tracker.onClick(dialog, which)
                        // Continuing leaves the cached draft in place for the new page to use.
                        start()
                    }
                    .setNegativeButton(R.string.dialog_editor_continue_negative) { dialog, which ->
                        Tracker.onClick(dialog, which)
                        // The draft is removed before start, so the new page finds no cache.
                        SPHelper.remove("KEY_QUESTION_ASK_CACHE")
                        start()
                        dialog.dismiss()
                    }.setCancelable(false).create().show()
            } else {
                start()
            }
        }

        fun openAnswer(activity: Activity, faqId: String, faqInfoType: Int, askTitle: String) {
            // The request code is REQUEST_CODE_ALBUM, whose value 1 equals
            // QuestionDetailActivity.REQUEST_CODE_ANSWER.
            activity.startActivityForResult(
                Intent(activity, QuestionInputActivity::class.java)
                    .putExtra(EXTRA_INPUT_TYPE, TYPE_INPUT_ANSWER)
                    .putExtra(EXTRA_QA_ID, faqId)
                    .putExtra(EXTRA_QA_INFO_TYPE, faqInfoType)
                    .putExtra(EXTRA_QA_ASK_TITLE, askTitle),
                REQUEST_CODE_ALBUM
            )
        }
    }

    private lateinit var fragment: QuestionInputFragment

    override fun getContentViewId(): Int {
        return R.layout.activity_moment_question_input
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state is discarded, so a recreated activity always builds a fresh fragment with
        // the intent extras.
        super.onCreate(null)
    }

    override fun initView() {
        // The fragment is kept in a field so that results and back presses can be routed to it.
        fragment = QuestionInputFragment().also { it.arguments = intent.extras }
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    override fun immersionBarEnable() = true

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        immersionBar?.titleBarMarginTop(R.id.container)
            ?.statusBarDarkFont(!isDarkMode())
            ?.statusBarColor(R.color.moment_question_input_background)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mRootView.findViewById(R.id.container))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding every result lets the fragment handle the album, vehicle, friend and preview
        // request codes itself.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // A true return means the fragment handled the back press, for example with its own
        // prompt, so the activity does not close.
        if (fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun getTitleViewId(): Int {
        return 0
    }

}
