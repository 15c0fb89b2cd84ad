/*
 * An activity shell that hosts MomentContractsFragment in R.id.container and passes the launching
 * intent's extras to it as arguments. It is started for result through open and exposes a result
 * key constant. Status bar styling and insets are applied to the container.
 */
package cn.valsaro.moment.question

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ActivityMomentContractsBinding
import cn.valsaro.moment.question.contracts.MomentContractsFragment

import com.gyf.immersionbar.ImmersionBar

class MomentContractsActivity : BaseActivity<ActivityMomentContractsBinding>() {

    companion object {
        const val RESULT_DATA_MOMENT_CONTRACTS = "result_data_moment_contracts"

        /**
         * The request code is the literal 3, so the caller's onActivityResult must check for 3.
         */
        fun open(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, MomentContractsActivity::class.java),
                3
            )
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_moment_question_input
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null stops the framework from restoring saved fragments, so the fragment added
        // in initView is the only one.
        super.onCreate(null)
    }

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, MomentContractsFragment().also {
                it.arguments = intent.extras
            })
            .commit()
    }

    override fun immersionBarEnable() = true

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        // Dark status bar icons are used only when the app is not in dark mode.
        immersionBar?.titleBarMarginTop(R.id.container)
            ?.statusBarDarkFont(!isDarkMode())
            ?.statusBarColor(R.color.color_page_background)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mRootView.findViewById(R.id.container))
    }

    override fun getTitleViewId(): Int {
        // Returning 0 declares that this page has no title view.
        return 0
    }

}
