/*
 * Provides an abstract AppCompat activity that builds its content from a title layout and a
 * content layout, styles the system bars and keeps a single reusable loading dialog. onCreate runs
 * a fixed sequence: router injection, orientation, view assembly and setContentView, then the
 * subclass's initView, page-id tracking, the watermark and finally window-insets handling.
 * setContentView also styles the bars through ImmersionBar when edge-to-edge is unsupported;
 * otherwise NbWindowInsetsHelper takes over at the end of onCreate. Subclasses steer this through
 * the abstract layout ids and open hooks such as appendImmersionBarParams,
 * appendNbWindowInsetsParams and onWindowInsetsChanged. Resources and the AppCompat delegate are
 * routed through Restring wrappers.
 */
package cn.valsaro.commonlibs.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.ViewPumpAppCompatDelegate
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import cn.valsaro.commonlibs.WatermarkManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.dialog.loading.LoadingDialog
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.tools.util.getTAG
import cn.valsaro.tools.util.setTouchEtOutsideView
import com.alibaba.android.arouter.launcher.ARouter
import com.apkfuns.logutils.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.logger.NBlog
import dev.b3nedikt.restring.Restring

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity(), EventTrackPage {
    var dialog: Dialog? = null
    private var mLoadingDialog: LoadingDialog? = null
    lateinit var mBinding: VB
        protected set
    lateinit var mRootView: View
        protected set
    lateinit var mContentView: View
        protected set
    protected var nbWindowInsetsHelper: NbWindowInsetsHelper? = null
    lateinit var mContext:Context
        protected set
    /**
     * 当前 沉浸式参数管理类
     */
    private lateinit var mImmersionBar: ImmersionBar
    protected var mTitleView: View? = null
    private var prePageId: String? = null
    private val eventTrackPageImpl = EventTrackPageImpl()
    /**
     * Built lazily on the first getDelegate call, it wraps the default AppCompat delegate and
     * passes each context it wraps through Restring.wrapContext.
     */
    private val appCompatDelegate: AppCompatDelegate by lazy {
        ViewPumpAppCompatDelegate(
            baseDelegate = super.getDelegate(),
            baseContext = this,
            wrapContext = { Restring.wrapContext(it) }
        )
    }
    //未开启 edge-to-edge 时是否仍需处理 window insets
    protected open var needWindowInsetsWhenNoEdge=false
    override fun getDelegate(): AppCompatDelegate {
        return appCompatDelegate
    }

    @SuppressLint("ResourceType")
    override fun getResources(): Resources {
        // Each call wraps the base resources with Restring; nothing is cached here.
        return Restring.wrapResources(this, super.getResources())
    }

    override fun attachBaseContext(base: Context?) {
        // Sets the font scale in the incoming context's resource configuration to 1.0 before
        // attaching it; a null base skips this and is passed on unchanged.
        base?.resources?.configuration?.fontScale = 1.0f
        super.attachBaseContext(base)
    }

    /**
     * 初始化视图控件
     */
    abstract fun initView()

    /**
     * 给LinearLayout 布局设置（初始化）布局id
     */
    abstract fun getContentViewId(): Int

    /**
     * 给LinearLayout 布局设置（初始化）标题栏id
     */
    abstract fun getTitleViewId(): Int
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills this activity's ARouter-injected fields before any subclass code reads them in
        // initView.
        ARouter.getInstance().inject(this)

        initOrientation()
        //无需子类处理通过getContentViewId 与getTitleViewId自动设置contentview
        if (0 != getContentViewId() || 0 != getTitleViewId()) {
            mRootView = getView()
            setContentView(mRootView)
        }
        // Assigned only after setContentView, so code reached from setContentView must use this
        // rather than mContext.
        mContext = this

        // The isInitialized check covers the case where both layout ids were 0 and no root was
        // built.
        if (isTouchHideKeyboard() && ::mRootView.isInitialized) {
            setTouchEtOutsideView(this, mRootView)
        }
        // Runs after the content view is set, so subclasses can look up their views here.
        initView()
        // If the activity returned by AppManager.getActivity(1) is a BaseActivity, its page id
        // becomes prePageId; otherwise prePageId stays null and getPrePageId reports an empty
        // string.
        val preActivity = AppManager.getActivity(1)
        if (preActivity is BaseActivity<*>) {
            prePageId = preActivity.getPageId()
        }
        NBlog.i("BaseActivity", "preActivity = $preActivity, prePageId: $prePageId")
        setPageId(getPageId())
        setPrePageId(getPrePageId())
        // The root id is read from the tracker and passed straight back to it. All three setters
        // run after initView, so an overridden getPageId can rely on state set there.
        setRootPageId(getRootPageId())

        WatermarkManager.addWatermarkToActivity(this)

        // Runs last because it needs mRootView and the title view built by getView.
        initNbWindowInsetsHelper()
    }


    /**
     * init Orientation
     *
     *
     * Compatible with Android8.0 setRequestedOrientation
     */
    protected open fun initOrientation() {
        val curVersion = Build.VERSION.SDK_INT
        val modeOrientation: Int
        // Example: SDK_INT 26 with a translucent theme requests UNSPECIFIED; SDK_INT 27, or 26
        // with an opaque theme, requests PORTRAIT.
        modeOrientation =
            if (curVersion == Build.VERSION_CODES.O && isThemeTranslucent()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Any exception from the request is printed and swallowed so onCreate can continue.
        try {
            setRequestedOrientation(modeOrientation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns a view for this Activity.
     *
     * @see getTitleViewId
     * @see getContentViewId
     */
    protected open fun getView(): View {
        // Cases: title and content give a vertical layout with the title on top; content only
        // returns the inflated content view itself; title only returns the layout holding just the
        // title.
        val linearLayout = LinearLayout(this)
        linearLayout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        linearLayout.orientation = LinearLayout.VERTICAL
        val titleResId = getTitleViewId()
        if (titleResId != 0) {
            mTitleView = LayoutInflater.from(this).inflate(titleResId, linearLayout, false)
            linearLayout.addView(mTitleView)
        }
        val contentResId = getContentViewId()
        return if (contentResId != 0) {
            val inflate = LayoutInflater.from(this).inflate(contentResId, linearLayout, false)
            mContentView = inflate
            // Without a title the LinearLayout is discarded and the content view becomes the root.
            if (null == mTitleView) {
                mContentView
            } else {
                // Weight 1 lets the content fill the height left below the title.
                mContentView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f
                )
                linearLayout.addView(mContentView)
                linearLayout
            }
        } else {
            linearLayout
        }
    }

    override fun setContentView(view: View?) {
        // Both overloads re-run initImmersionBar, so every later setContentView call reapplies the
        // bar styling.
        super.setContentView(view)
        initImmersionBar()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initImmersionBar()
    }

    open fun getImmersionBar(): ImmersionBar {
        // mImmersionBar is set only when edge-to-edge is unsupported; calling this otherwise
        // throws, because the lateinit field was never assigned.
        return mImmersionBar
    }

    protected fun initImmersionBar() {
        if(!NbWindowInsetsHelper.isSupEdge2Edge()){
            mImmersionBar = ImmersionBar.with(this)
            //默认状态栏字体颜色为黑色
            mImmersionBar.statusBarDarkFont(!this.isDarkMode(), 0.2f)
                //默认导航栏图标是深色的
                .navigationBarDarkIcon(!this.isDarkMode(), 0.2f)
            //在BaseActivity里初始化
            val titleBarView = getImmersionTitleView()
            // A title that is GONE gets no top margin, so hidden titles take no space.
            if (titleBarView != null && titleBarView.visibility != View.GONE) {
                mImmersionBar.titleBarMarginTop(titleBarView)
            }

            mImmersionBar.navigationBarEnable(false)
            // The subclass hook runs after the defaults and before init(), so its settings
            // override them in the same pass.
            appendImmersionBarParams(mImmersionBar)
            mImmersionBar.init()
        }
    }

    protected open fun appendImmersionBarParams(immersionBar: ImmersionBar){

    }
    protected open fun getImmersionTitleView(): View? {
        return mTitleView
    }

    protected open fun appendNbWindowInsetsParams() {
    }

    private fun initNbWindowInsetsHelper() {
        // Without edge-to-edge, insets are watched only when a subclass opts in through
        // needWindowInsetsWhenNoEdge and a root view exists.
        if(!NbWindowInsetsHelper.isSupEdge2Edge()){
            if (!needWindowInsetsWhenNoEdge) {
                return
            }
            if (!::mRootView.isInitialized) {
                return
            }
            // The listener passes the insets on unchanged; the value returned by
            // onWindowInsetsChanged is ignored on this path.
            ViewCompat.setOnApplyWindowInsetsListener(mRootView) { _, insets ->
                onWindowInsetsChanged(insets)
                insets
            }
            return
        }
        if (!::mRootView.isInitialized) {
            Log.e(getTAG(this), "initNbWindowInsetsHelper mRootView isInitialized = false")
            return
        }
        // The title view is used for the status-bar side and the content or root view for the
        // navigation side. The light flags are the inverse of dark mode.
        nbWindowInsetsHelper = NbWindowInsetsHelper(mRootView).apply {
            setStatusBarView(getImmersionTitleView())
            setNavigationBarView(getImmersionNavigationView())
            isLightStatusBar=!this@BaseActivity.isDarkMode()
            isLightNavigationBar=!this@BaseActivity.isDarkMode()
        }

        // Called after nbWindowInsetsHelper is assigned and before observation starts, so an
        // override can adjust the helper's settings.
        appendNbWindowInsetsParams()
        nbWindowInsetsHelper?.observeWindowInsets { _, insets ->
            onWindowInsetsChanged(insets)
        }
    }

    /**
     * 沉浸式 底部可用的 view
     */
    protected open fun getImmersionNavigationView(): View? {
        // Prefers the content view, falls back to the root, and returns null when onCreate built
        // neither.
        return if (::mContentView.isInitialized) {
            mContentView
        } else if (::mRootView.isInitialized) {
            mRootView
        } else {
            null
        }
    }

    protected open fun immersionBarEnable(): Boolean {
        return false
    }

    protected open fun isTouchHideKeyboard(): Boolean {
        return true
    }

    /**
     * Does nothing while finishing or while the dialog is already showing; otherwise it shows the
     * one dialog instance.
     */
    fun showLoadingDialog(message: CharSequence? = null, cancel: Boolean = false,cancelOutSide: Boolean = false) {
        if (isFinishing) return
        if (mLoadingDialog?.isShowing == true) {
            return
        }
        try {
            mLoadingDialog?.let {
                it.setMessage(message)
                it.show()
            }?: run {
                mLoadingDialog = LoadingDialog.Builder(mContext)
                    .setMessage(message)
                    .setCancelable(cancel)
                    .setCanceledOnTouchOutside(cancelOutSide)
                    .create().apply {
                        show()
                    }
            }
        }catch (e:Exception){
            // Errors from building or showing the dialog are logged, not thrown. This includes
            // calls made before onCreate has assigned mContext.
            LogUtils.e(e)
        }

    }

    fun dismissLoadingDialog() {
        // Only a showing dialog is dismissed, and failures are swallowed by runCatching. The
        // instance is kept for reuse.
        mLoadingDialog?.takeIf { it.isShowing }?.runCatching { dismiss() }
    }

    fun updateLoadingMessage(message: CharSequence) {
        // With no dialog, mLoadingDialog?.isShowing is null, and null == false is false, so the
        // method goes on. The safe call on the next line then does nothing.
        if (isFinishing || mLoadingDialog?.isShowing == false) return
        mLoadingDialog?.setMessage(message)
    }

    val isLoading: Boolean
        get() = mLoadingDialog?.isShowing == true

    override fun onDestroy() {
        // Closes the dialog and removes the watermark added in onCreate before the base teardown
        // runs.
        dismissLoadingDialog()
        WatermarkManager.removeWatermarkFromActivity(this)

        super.onDestroy()
    }
    /**
     * mBinding is never assigned here; subclasses set it, and this check lets callers avoid the
     * lateinit access exception.
     */
    fun isBindingInitialized():Boolean=::mBinding.isInitialized

    protected open fun onWindowInsetsChanged(insets: WindowInsetsCompat):WindowInsetsCompat {
        return insets;
    }

    override fun getPageId(): String {
        // The default empty page id is what later pages receive as prePageId unless a subclass
        // overrides this.
        return ""
    }

    override fun setPageId(pageId: String) {
        eventTrackPageImpl.setPageId(pageId)
    }

    override fun getPrePageId(): String {
        return prePageId ?: ""
    }

    override fun setPrePageId(prePageId: String) {
        eventTrackPageImpl.setPrePageId(prePageId)

    }

    override fun getRootPageId(): String {
        return eventTrackPageImpl.getRootPageId()
    }

    override fun setRootPageId(rootPageId: String) {
        eventTrackPageImpl.setRootPageId(rootPageId)
    }

    override fun trackButtonShow(
        btnName: String,
        extra: Map<String, Any>?
    ) {
        // Each tracking call is forwarded unchanged to the shared EventTrackPageImpl.
        eventTrackPageImpl.trackButtonShow(btnName, extra)
    }

    override fun trackButtonClick(
        btnName: String,
        extra: Map<String, Any>?
    ) {
        eventTrackPageImpl.trackButtonClick(btnName, extra)
    }

    override fun trackDialogShow(
        title: String,
        extra: Map<String, Any>?
    ) {
        eventTrackPageImpl.trackDialogShow(title, extra)
    }

    override fun trackDialogButtonClick(
        title: String,
        btnName: String,
        extra: Map<String, Any>?
    ) {
        eventTrackPageImpl.trackDialogButtonClick(title, btnName, extra)
    }

    fun isThemeTranslucent(): Boolean {
        return try {
            // Reads windowIsTranslucent from the current theme, defaulting to false, and recycles
            // the typed array. Any exception is reported as not translucent.
            val ta = theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent))
            val isTranslucent = ta.getBoolean(0, false)
            ta.recycle()
            isTranslucent
        } catch (e: Exception) {
            false
        }
    }
}

fun Activity.showLoadingDialog(msg: String? = null) {
    if (this is BaseActivity<*>) {
        // After the smart cast the member function wins over this extension, so the call does not
        // recurse; cancel flags keep their defaults of false.
        showLoadingDialog(msg)
    }
}

/**
 * For an activity that is not a BaseActivity, this and the extension above do nothing.
 */
fun Activity.dismissLoadingDialog() {
    if (this is BaseActivity<*>) {
        dismissLoadingDialog()
    }
}

/**
 * True once the activity is finishing or already destroyed.
 */
fun Activity.isNotValid() = isFinishing || isDestroyed
