/*
 * Builds the subject detail screen. On start it binds the layout, fills the title and list
 * containers with fragments, and asks the view model to load the subject whose id came in the
 * launching intent. After that, the view model's LiveData values drive the screen. A switch value
 * adds a full-page description, a delete value swaps the scroll content for the deleted page, and
 * favoriteToast and forward show a toast or the share dialog. The scroll position of the nested
 * scroll view decides when the title bar and a solid status bar appear. The delete page gets this
 * same view model through activityViewModels.
 */
package cn.valsaro.moment.subject.detail

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ActivitySubjectDetailBinding
import cn.valsaro.moment.manager.MomentShareManager
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.abs

/**
 * 热点(直播)详情
 *  - viewModel 和 fragment 放在同一个 Activity 中
 *
 *  TODO 右滑返回和全屏沉浸式bar没有处理
 */
class SubjectDetailActivity : BaseActivity<ActivitySubjectDetailBinding>() {

    /**
     * Scoped to this activity. Fragments that use activityViewModels receive this same instance,
     * so they see the result of requestDetail.
     */
    private val mViewModel: SubjectDetailViewModel by viewModels()

    override fun getContentViewId(): Int = R.layout.activity_subject_detail

    override fun initView() {
        // The binding is made from the content view that is already inflated. Setting the
        // lifecycle owner lets the LiveData expressions in the layout update while the activity is
        // active.
        mBinding = ActivitySubjectDetailBinding.bind(mContentView).also {
            it.lifecycleOwner = this
            it.viewModel = mViewModel
        }
        initTitleBar()
        // 悬浮模块
        initTitleFragment()
        // 列表模块
        initListFragment()
        // 初始化数据
        val subjectId = intent.getStringExtra(KEY_SUBJECT_ID)
        // If the intent carries no id, no request is made and the screen stays unloaded.
        subjectId?.let {
            mViewModel.requestDetail(it)
        }
        observeSwitch()
        observeDelete()
        observeTitleBar()
        listenOffset()
    }

    private fun initTitleBar() {
        mBinding.include.apply {
            // 状态栏透明
            if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
                // On devices without edge-to-edge support, the title bar is pushed down by the
                // status bar height instead of relying on insets.
                root.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = DisplayUtils.getStatusBarHeight(this@SubjectDetailActivity)
                }
            }
            ivBack.setOnClickListener {
                Tracker.onClick(it)
                finish()
            }
            this.viewModel = mViewModel
        }
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        // Uses light status bar text to match the transparent bar over the header.
        immersionBar?.statusBarDarkFont(false)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.apply {
            // This is the same light-text choice for the inset helper path, which is given the
            // title bar root as its status bar view.
            isLightStatusBar = false
            setStatusBarView(mBinding.include.root)
        }
    }

    override fun getTitleViewId(): Int = 0

    override fun immersionBarEnable(): Boolean {
        return true
    }

    /**
     * 标题栏模块
     */
    private fun initTitleFragment() {
        // replace removes any fragment already in the container. commitAllowingStateLoss does not
        // throw if the state is already saved, but the transaction may then be lost.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_title_container, SubjectDetailTitleFragment())
            .commitAllowingStateLoss()
    }

    /**
     * 列表模块
     */
    private fun initListFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content_container, SubjectDetailListFragment())
            .commitAllowingStateLoss()
    }

    /**
     * 全屏模块切换
     */
    private fun observeSwitch() {
        mViewModel.switch.observe(this) {
            // The tag check stops repeated true values, or a fragment restored after recreation,
            // from adding a second description page. False values do nothing, so the page is never
            // removed here.
            if (it && supportFragmentManager.findFragmentByTag(TAG_DESC) == null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.fl_full_page_container, SubjectDetailDescFragment(), TAG_DESC)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * 删除
     */
    private fun observeDelete() {
        mViewModel.delete.observe(this) { msg ->
            if (!msg.isDeleted) return@observe
            // In the deleted state, the title bar is forced visible and the full-page container
            // replaces the hidden scroll content.
            mBinding.apply {
                include.setTitleBarVisible(true)
                flFullPageContainer.visibility = View.VISIBLE
                nestScroll.visibility = View.GONE

                // Dark status bar icons are used unless the app is in dark mode.
                nbWindowInsetsHelper?.isLightStatusBar = !isDarkMode()
                // 沉浸式
                if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
                    getImmersionBar().statusBarDarkFont(true).init()
                }

                // Because this is a replace, it also removes the description fragment if one was
                // added to this container.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_full_page_container, SubjectDeleteFragment())
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * 标题栏事件：收藏提示与转发
     */
    private fun observeTitleBar() {
        // A value already held when observing was shown before the configuration change.
        var skipFavorite = mViewModel.favoriteToast.value != null
        // The skip flag is captured when the observer is registered. Only the first callback,
        // which replays the held value, is swallowed. If the value was null, every emission is
        // handled.
        mViewModel.favoriteToast.observe(this) {
            if (skipFavorite) {
                skipFavorite = false
                return@observe
            }
            if (it) {
                showToast(R.string.moment_collect_tips)
            } else {
                showToast(R.string.moment_remove_collect_tips)
            }
        }
        // This works the same way for forward, so recreation does not reopen the share dialog.
        var skipForward = mViewModel.forward.value != null
        mViewModel.forward.observe(this) {
            if (skipForward) {
                skipForward = false
                return@observe
            }
            // Only true opens the dialog. It shares the loaded subject, so forward should become
            // true only after subject has a value.
            if (it) {
                val dialog = MomentShareManager(this@SubjectDetailActivity)
                dialog.showDialog(mViewModel.subject.value!!) {

                }
            }
        }
    }

    private fun listenOffset() {
        val titleHeight = resources.getDimensionPixelSize(R.dimen.subject_detail_title_height)
        val actionBarHeight = resources.getDimensionPixelSize(R.dimen.action_bar_title_height)
        // The title appears once the scroll passes the header height minus the status bar and
        // action bar heights. For example, 300 − 60 − 120 = 120 px, so scrollY 121 shows the title
        // and 120 hides it.
        mBinding.nestScroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val isShow = abs(scrollY) > titleHeight - DisplayUtils.getStatusBarHeight(this) - actionBarHeight
            val statusBarColor = if (isShow) {
                R.color.color_subject_title
            } else {
                R.color.transparent
            }
            // Dark icons are used only when the bar is solid and the app is in light mode. The
            // transparent header always gets light icons.
            val isLightMode = isShow && !isDarkMode()
            nbWindowInsetsHelper?.isLightStatusBar = isLightMode
            // 沉浸式
            if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
                // The immersion bar is reinitialised on every scroll change.
                getImmersionBar().statusBarColor(statusBarColor).statusBarDarkFont(isLightMode).init()
            }
            mBinding.include.setTitleBarVisible(isShow)
        }
    }

    companion object {

        /**
         * This is the intent extra read in initView.
         */
        private const val KEY_SUBJECT_ID = "key_subject_id"

        /**
         * This tag is used to detect an existing description page.
         */
        private const val TAG_DESC = "tag_desc"

        /**
         * shouldAddNewTask lets a non-activity context, such as the application context, start the
         * screen, because Android requires FLAG_ACTIVITY_NEW_TASK in that case. setFlags replaces
         * any flags already set rather than adding to them.
         */
        fun open(context: Context, id: String, shouldAddNewTask: Boolean = false) {
            val intent = Intent(context, SubjectDetailActivity::class.java)
            intent.putExtra(KEY_SUBJECT_ID, id)
            if (shouldAddNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
