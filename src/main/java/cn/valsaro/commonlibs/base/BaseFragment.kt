/*
 * Base fragment that builds its root view from an optional title layout plus a content layout,
 * binds the content to the ViewBinding named by the subclass's generic argument, and forwards
 * lifecycle events to helpers. onCreateView builds mRootView, onViewCreated runs initView and then
 * any queued root-view callbacks, and onActivityCreated sets up window insets and the page ids. A
 * visibility proxy triggers a one-time lazy load. On devices without edge-to-edge support,
 * SimpleImmersionProxy receives the lifecycle calls; otherwise NbWindowInsetsHelper is used, and
 * only when immersionBarEnabled is overridden to return true.
 */
package cn.valsaro.commonlibs.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.dialog.loading.LoadingDialog
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.tools.CallBack
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.getTAG
import cn.valsaro.tools.util.setTouchEtOutsideView

import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy

import io.reactivex.disposables.CompositeDisposable

import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 功能描述：Fragment基类
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment(), FragmentUserVisibleProxy.UserVisibleCallback,
    SimpleImmersionOwner, EventTrackPage {
    /**
     * Every EventTrackPage method of this class forwards to this object.
     */
    private val eventTrackPageImpl = EventTrackPageImpl()
    private val mSimpleImmersionProxy = SimpleImmersionProxy(this)
    /**
     * Registered as a lifecycle observer in onAttach and also fed setUserVisibleHint; it reports
     * back through onVisibleToUserChanged.
     */
    private var mFragmentUserVisibleProxy = FragmentUserVisibleProxy(this, this)
    private var mIsViewInitiated: Boolean = false    // 视图初始化标志是否可用
    /**
     * Never reset, so onLazyLoad runs at most once per fragment instance.
     */
    private var mIsFetchedData: Boolean = false      //数据是否加载过
    private var mFragmentInteractionListener: OnFragmentInteractionListener? = null
    private var mLoadingDialog: LoadingDialog? = null
    private var _binding: VB? = null
    /**
     * Throws while _binding is null: before onCreateView, or whenever getContentViewId returns 0,
     * because binding happens only when a content layout is inflated.
     */
    val binding: VB
        get() = _binding!!

    private var prePageId: String? = null
    /**
     * Fallback used only when the generic argument of the direct superclass cannot be read as a
     * Class.
     */
    open fun getViewBinding(): VB? {
        return null
    }

    open fun getRootView(): View = mRootView
    /**
     * Three layouts result: with title and content, a vertical LinearLayout holding the title and
     * then the content at weight 1; with content only, the content view itself; with no content,
     * the LinearLayout alone, which is empty when there is also no title.
     */
    protected open fun getContentView(): View {
        var viewGroup = LinearLayout(activity)
        val titleViewId = getTitleViewId()
        if (titleViewId != 0) {
            viewGroup = LinearLayout(activity)
            viewGroup.orientation = LinearLayout.VERTICAL
            val titleView = LayoutInflater.from(activity).inflate(titleViewId, viewGroup, false)
            mTitleView = titleView
            if (titleView != null) {
                viewGroup.addView(titleView)
            }
        }
        if (getContentViewId() != 0) {
            mContentView = LayoutInflater.from(activity).inflate(getContentViewId(), viewGroup, false)
            //自动绑定ViewBinding
            val genericSuperclass: Type? = javaClass.genericSuperclass
            val type: ParameterizedType? = genericSuperclass as? ParameterizedType
            val actualTypeArguments: Array<Type>? = type?.actualTypeArguments
            val c: Class<*>? = actualTypeArguments?.get(0) as? Class<*>
            if (c == null) {
                _binding = getViewBinding()
            } else {
                // bind(View) is static, so it is invoked with a null receiver; getMethod throws if
                // the resolved class has no such method.
                val method: Method = c.getMethod("bind", View::class.java)
                _binding = method.invoke(null, mContentView) as VB
            }
            // The content was inflated with viewGroup only as the parent for layout params and is
            // not attached, so it can be returned on its own as the root.
            if (titleViewId == 0) {
                return mContentView
            }

            // Weight 1 with MATCH_PARENT makes the content fill the space left below the title.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
            )
            mContentView.layoutParams = params
            viewGroup.addView(mContentView)
        }
        return viewGroup
    }

    protected open fun initMainImmersionBar() {
        if (!immersionBarEnabled()) {
            //不使用沉浸式搁置的情况
            return
        }
        // With a null context, light mode is assumed, so dark status-bar text and navigation icons
        // are used.
        val darkMode = context?.isDarkMode() ?: false
        val bar = ImmersionBar.with(this).statusBarDarkFont(!darkMode)
            .navigationBarDarkIcon(!darkMode)
            .navigationBarEnable(true)
            .navigationBarColor(R.color.tab_bg)

        appendMainImmersionBarParams(bar)
        bar.init()
    }

    /**
     * Calls back at once if the root view exists; otherwise the callback is queued and run in
     * onViewCreated.
     */
    open fun getRootView(callBack: CallBack<View>) {
        if (this::mRootView.isInitialized) {
            callBack.onCall(mRootView)
        } else {
            rootViewCbList = rootViewCbList ?: mutableListOf()
            rootViewCbList?.add(callBack)
        }
    }

    private var rootViewCbList: MutableList<CallBack<View>>? = null

    /**
     * Runs after initView, so queued callbacks see a view that is already initialised.
     */
    private fun notifyRootViewCreate() {
        rootViewCbList?.forEach {
            it.onCall(mRootView)
        }
    }

    protected var nbWindowInsetsHelper: NbWindowInsetsHelper? = null

    /**
     * Runs from onActivityCreated, after onCreateView has normally set mRootView; it returns
     * without a helper on devices without edge-to-edge support, or when immersionBarEnabled is
     * false.
     */
    private fun initNbWindowInsetsHelper() {
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            return
        }
        if (!immersionBarEnabled()) {
            //不使用沉浸式搁置的情况
            return
        }
        if (!this::mRootView.isInitialized) {
            Log.e(this.getTAG(), "initNbWindowInsetsHelper mRootView isInitialized = false")
            return
        }
        val nbWindowInsetsHelper = NbWindowInsetsHelper(mRootView)
        // Falls back to a height of 0 when the fragment has no context.
        nbWindowInsetsHelper.defStatusBarHeight = context?.let { DisplayUtils.getStatusBarHeight(it) } ?: 0
        nbWindowInsetsHelper.setStatusBarView(getImmersionTitleView())
        nbWindowInsetsHelper.setNavigationBarView(getImmersionNavigationView())
        this.nbWindowInsetsHelper = nbWindowInsetsHelper
        appendNbWindowInsetsParams()
        // 子类可能在 appendNbWindowInsetsParams 中替换了 helper，这里重新读取
        this.nbWindowInsetsHelper?.observeWindowInsets { _, insets ->
            onWindowInsetsChanged(insets)
        }
    }

    /**
     * 获取沉浸式状态栏那里想要的高度顶部高度偏移的View
     */
    protected open fun getImmersionTitleView(): View? {
        // mTitleView is set only when getTitleViewId returns a non-zero layout.
        if (this::mTitleView.isInitialized) {
            return mTitleView
        }
        return null
    }

    /**
     * 获取沉浸式导航栏高度偏移的View
     */
    protected open fun getImmersionNavigationView(): View? {
        return null
    }

    /**
     * Invoked from the insets observer; the default returns the insets unchanged.
     */
    protected open fun onWindowInsetsChanged(insets: WindowInsetsCompat): WindowInsetsCompat {
        return insets
    }

    protected open fun appendMainImmersionBarParams(bar: ImmersionBar?) {

    }

    protected open fun appendNbWindowInsetsParams() {

    }

    open fun getInterContentView(): View {
        return mContentView
    }

    abstract fun getContentViewId(): Int
    abstract fun getTitleViewId(): Int
    abstract fun initView()
    /**
     * Reaches the host only when the attached context implements OnFragmentInteractionListener.
     */
    protected open fun onViewClick(view: View) {
        mFragmentInteractionListener?.onFragmentViewClick(this, view)
    }

    /**
     * 触摸软键盘的时候是否点击其他区域隐藏软键盘
     */
    protected open fun isTouchHideKeyboard(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mFragmentInteractionListener = context
        }
        // The proxy starts following this fragment's lifecycle from attach onward.
        lifecycle.addObserver(mFragmentUserVisibleProxy)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = getContentView()
        // isTouchHideKeyboard defaults to true, so every subclass hands its root to the activity's
        // outside-touch handling unless it overrides it.
        if (isTouchHideKeyboard()) {
            activity?.setTouchEtOutsideView(mRootView)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before queued root-view callbacks, and both run after mRootView has been
        // built in onCreateView.
        mIsViewInitiated = true
        initView()
        notifyRootViewCreate()
    }

    override fun onPause() {
        Tracker.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        Tracker.onResume(this)
        super.onResume()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Tracker.setUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
        // Lets the proxy recompute visibility, which may call onVisibleToUserChanged.
        mFragmentUserVisibleProxy.setUserVisibleHint(isVisibleToUser)
        // On devices with edge-to-edge support the immersion proxy is skipped here, and in the
        // other lifecycle callbacks as well.
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser)
        }
    }

    /**
     * Fragment的显示与隐藏回调，首次回调时触发懒加载
     */
    override fun onVisibleToUserChanged(isVisibleToUser: Boolean) {
        mFragmentUserVisibleProxy.logd(" onVisibleToUserChanged: $isVisibleToUser")
        // The first call triggers onLazyLoad whatever value isVisibleToUser has; later calls only
        // log.
        if (!mIsFetchedData) {
            mIsFetchedData = true
            onLazyLoad()
        }
    }

    /**
     * @param hidden true 代表fragment隐藏，false代表Fragment显示
     */

    override fun onHiddenChanged(hidden: Boolean) {
        Tracker.onHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            mSimpleImmersionProxy.onHiddenChanged(hidden)
        }
    }

    /**
     * 懒加载等到显示时才进行数据请求
     */
    protected open fun onLazyLoad() {
    }

    /**
     * Left empty; subclasses that enable the immersion bar supply the setup.
     */
    override fun initImmersionBar() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            mSimpleImmersionProxy.onConfigurationChanged(newConfig)
        }
    }

    /**
     * Returning false turns off both initMainImmersionBar and the insets helper unless a subclass
     * overrides it.
     */
    override fun immersionBarEnabled(): Boolean {
        return false
    }

    interface OnFragmentInteractionListener {
        /**
         * 子fragment的view 被点击之后的回调
         *
         * @param fragment 代表子fragment
         * @param view     代表被点击的view
         */
        fun onFragmentViewClick(fragment: Fragment?, view: View?)
    }

    protected lateinit var mContentView: View
    protected lateinit var mTitleView: View
    private lateinit var mRootView: View
    /**
     * clear, unlike dispose, leaves the container reusable, and it is called in onDestroy.
     */
    protected val mCompositeDisposable = CompositeDisposable()

    /**
     * Page ids are set in this order: the previous id is read from a BaseActivity host, then the
     * subclass's page id is stored, then the previous id only if it is non-null, then the root id
     * already held by eventTrackPageImpl is written back.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            mSimpleImmersionProxy.onActivityCreated(savedInstanceState)
        }
        initNbWindowInsetsHelper()
        if (activity is BaseActivity<*>) {
            prePageId = (activity as BaseActivity<*>).getPrePageId()
        }
        setPageId(getPageId())
        prePageId?.let {
            setPrePageId(it)
        }
        setRootPageId(getRootPageId())
    }

    /**
     * Dismisses a showing loading dialog and drops the reference, so a later showLoadingDialog
     * creates a new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            mSimpleImmersionProxy.onDestroy()
        }
        mCompositeDisposable.clear()
        if (mLoadingDialog?.isShowing == true) {
            mLoadingDialog?.dismiss()
        }
        mLoadingDialog = null
    }


    override fun setPageId(pageId: String) {

        eventTrackPageImpl.setPageId(pageId)
    }

    /**
     * Keeps a single non-cancelable dialog per fragment, reusing it on later calls; it does
     * nothing if the dialog is already showing or the host activity is finishing or destroyed.
     */
    fun showLoadingDialog() {
        if (isActivityDestroyed()) {
            return
        }
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing) {
                return
            }
            mLoadingDialog!!.show()
        } else {
            mLoadingDialog = LoadingDialog.Builder(requireContext())
                .setCancelable(false)
                .create()
            mLoadingDialog!!.show()
        }
    }

    fun dismissLoadingDialog() {
        if (isActivityDestroyed()) {
            return
        }
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.dismiss()
            }
        }
    }

    private fun isActivityDestroyed(): Boolean {
        // A null context (fragment detached) counts as destroyed; a context that is not an
        // Activity counts as not destroyed.
        val context = context ?: return true
        return (context as? Activity)?.let {
            it.isFinishing || it.isDestroyed
        } == true
    }

    override fun trackDialogShow(title: String, extra: Map<String, Any>?) {
        eventTrackPageImpl.trackDialogShow(title, extra)
    }

    override fun trackButtonShow(btnName: String, extra: Map<String, Any>?) {
        eventTrackPageImpl.trackButtonShow(btnName, extra)
    }

    override fun trackDialogButtonClick(
        title: String,
        btnName: String,
        extra: Map<String, Any>?
    ) {
        eventTrackPageImpl.trackDialogButtonClick(title, btnName, extra)
    }

    override fun trackButtonClick(btnName: String, extra: Map<String, Any>?) {
        eventTrackPageImpl.trackButtonClick(btnName, extra)
    }

    /**
     * The default is an empty id; onActivityCreated passes this value to setPageId, so subclasses
     * override it to name their page.
     */
    override fun getPageId(): String {
        return ""
    }

    /**
     * Empty when the host is not a BaseActivity or before onActivityCreated has run.
     */
    override fun getPrePageId(): String {
        return prePageId ?: ""
    }

    override fun setPrePageId(prePageId: String) {

        eventTrackPageImpl.setPrePageId(prePageId)

    }

    override fun getRootPageId() = eventTrackPageImpl.getRootPageId()

    override fun setRootPageId(rootPageId: String) {
        eventTrackPageImpl.setRootPageId(rootPageId)
    }

}
