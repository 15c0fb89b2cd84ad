/*
 * An activity shell for a question detail page. open passes the question id and info type as
 * extras, and initView hands those extras to QuestionDetailFragment. onActivityResult forwards
 * every result to that fragment, so answers posted from the input page reach it. The fragment
 * field is assigned only in initView, and onActivityResult depends on it being set.
 */
package cn.valsaro.moment.question

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ActivityMomentQuestionDetailBinding
import cn.valsaro.moment.question.detail.QuestionDetailFragment

import com.gyf.immersionbar.ImmersionBar

class QuestionDetailActivity : BaseActivity<ActivityMomentQuestionDetailBinding>() {

    companion object {
        const val EXTRA_FAQ_ID = "faq_id"
        const val EXTRA_FAQ_INFO_TYPE = "faq_info_type"

        /**
         * This has the same value, 1, as the request code that QuestionInputActivity.openAnswer
         * uses.
         */
        const val REQUEST_CODE_ANSWER = 1

        fun open(context: Context, faqId: String, faqInfoType: Int) {
            // FLAG_ACTIVITY_NEW_TASK lets open be called with a non-Activity context such as an
            // application context.
            context.startActivity(
                Intent(context, QuestionDetailActivity::class.java)
                    .putExtra(EXTRA_FAQ_ID, faqId)
                    .putExtra(EXTRA_FAQ_INFO_TYPE, faqInfoType)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

    }

    /**
     * This field is lateinit, so reading it before initView runs throws.
     */
    private lateinit var fragment: QuestionDetailFragment

    override fun getContentViewId(): Int {
        return R.layout.activity_moment_question_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state is dropped so no stale fragment is restored next to the new one from
        // initView.
        super.onCreate(null)
    }

    override fun initView() {
        // The binding is built explicitly from the inflated content view.
        mBinding = ActivityMomentQuestionDetailBinding.bind(mContentView)
        fragment = QuestionDetailFragment().also { it.arguments = intent.extras }
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    override fun immersionBarEnable() = true

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        immersionBar?.titleBarMarginTop(R.id.container)
            ?.statusBarDarkFont(!isDarkMode())
            ?.statusBarColor(R.color.color_page_background)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mRootView.findViewById(R.id.container))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The forwarding is unconditional, so the fragment sees every request code and result.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun getTitleViewId(): Int {
        return 0
    }

}
