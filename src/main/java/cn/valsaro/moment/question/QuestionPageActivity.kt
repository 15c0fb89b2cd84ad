/*
 * Hosts the question list screen: it sets up the title bar actions, then shows either a
 * QuestionPageFragment or, when no network is available at creation, a NoNetworkFragment in
 * cl_container. A collector started in handleEvent listens on EventFlow for NoNetReloadEvent and
 * swaps the question fragment in later, so the offline page can recover without restarting the
 * activity. The search button first posts a QuestionPageVehicleChooseVisible(GONE) event on
 * QuestionEventFlow and then opens search. The publish button tracks a QuestEvent and then opens
 * the ask screen.
 */
package cn.valsaro.moment.question

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ActivityMomentQuestionPageBinding
import cn.valsaro.moment.question.page.QuestionPageFragment
import cn.valsaro.moment.search.SearchActivity
import cn.valsaro.moment.track.QuestEvent
import cn.valsaro.moment.unusual.NoNetworkFragment
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.NoNetReloadEvent
import cn.valsaro.tools.util.isNetworkAvailable
import cn.valsaro.moment.question.event.QuestionEventFlow
import cn.valsaro.moment.question.event.QuestionPageVehicleChooseVisible

import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.launch

class QuestionPageActivity : BaseActivity<ActivityMomentQuestionPageBinding>() {
    companion object {
        /**
         * The NEW_TASK flag lets callers pass a non-activity Context, such as the application
         * context, which Android requires when starting an activity from outside an activity.
         */
        fun open(context: Context) {
            context.startActivity(
                Intent(context, QuestionPageActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        /**
         * Looks up the DeviceProvider registered at "/device/provider" on every call and returns
         * its current vehicle type as a string; nothing is cached here.
         */
        fun getCurrentVehicleType(): String {
            return ProviderManager.getProvider<DeviceProvider>("/device/provider")
                .getCurrentVehicleType()
                .toString()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_moment_question_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state is not passed on, so fragments are always created anew
        super.onCreate(null)
    }

    override fun initView() {
        mBinding = ActivityMomentQuestionPageBinding.bind(mContentView)
        mBinding.clTitle.run {
            tvTitle.setText(R.string.moment_search_result_tab_question)
            imgSearch.setOnClickListener { view ->
                Tracker.onClick(view)
                // The event is emitted from a coroutine because emit suspends; the click handler
                // only launches it and then goes on to open search.
                lifecycleScope.launch {
                    QuestionEventFlow.emit(QuestionPageVehicleChooseVisible(View.GONE))
                }
                SearchActivity.open(this@QuestionPageActivity,true)
            }
            val ivPublish = this.ivPublish
            ivPublish.safeClick {
                QuestEvent().track()
                QuestionInputActivity.openAsk(this@QuestionPageActivity)
            }
            imgBack.setOnClickListener { view ->
                Tracker.onClick(view)
                finish()
            }
        }
        // The event collector is started before the network check so that, when the check fails
        // and returns early, a later reload event can still replace the offline page.
        handleEvent()

        if (!checkNetwork()) {
            return
        }

        commitPageFragment()
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        immersionBar.run {
            // Status bar text is dark in light mode and light in dark mode; titleBar pads cl_title
            // so it sits below the status bar.
            this?.statusBarDarkFont(!isDarkMode())
            this?.statusBarColor(R.color.color_page_background)
            this?.titleBar(R.id.cl_title)
        }
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mRootView.findViewById(R.id.cl_title))
    }

    private fun commitPageFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.cl_container, QuestionPageFragment())
            .commit()
    }

    private fun checkNetwork(): Boolean {
        if (!isNetworkAvailable(this)) {
            // commitAllowingStateLoss lets the offline page be placed even if state has already
            // been saved, unlike commitPageFragment, which uses plain commit.
            supportFragmentManager.beginTransaction()
                .replace(R.id.cl_container, NoNetworkFragment())
                .commitAllowingStateLoss()
            return false
        }
        return true
    }

    private fun handleEvent() {
        lifecycleScope.launch {
            // This collects while the activity is started. A NoNetReloadEvent replaces the
            // container with a new QuestionPageFragment unless one is already shown.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                EventFlow.collect {
                    if (it is NoNetReloadEvent &&
                        supportFragmentManager.findFragmentById(R.id.cl_container) !is QuestionPageFragment
                    ) {
                        commitPageFragment()
                    }
                }
            }
        }
    }
}
