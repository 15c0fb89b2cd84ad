/*
 * Lets a window draw behind its system bars, then shifts registered views by the bar insets. The
 * constructor takes the insets controller and the window. Unless initWindow is false, it turns off
 * navigation-bar contrast and, below API 35, sets layout flags and transparent bar colours. The
 * chaining setters add views to two lists. observeWindowInsets then installs one listener on the
 * observer view; on each insets dispatch it adjusts every status-bar view, then every
 * navigation-bar view, then calls the caller's listener. A view added after a dispatch is only
 * adjusted at the next dispatch.
 */
package cn.valsaro.commonlibs.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import cn.valsaro.commonlibs.app.getEdge2EdgeEnableCache
import cn.valsaro.commonlibs.base.BaseApplication

/**
 * @description: windowInset相关专属工具类（兼容Edge-to-Edge）
 */
class NbWindowInsetsHelper {

    /**
     * These type values choose how an inset is applied: added to the padding, added to the margin,
     * or set as the view height.
     */
    companion object {
        const val TYPE_PADDING = 0
        const val TYPE_MARGIN = 1
        const val TYPE_HEIGHT = 2

        /**
         * Computed once, when the companion is first used: true on API 35 and above, or when the
         * cached edge-to-edge setting is on.
         */
        private val isSupEdge2Edge = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                || getEdge2EdgeEnableCache(BaseApplication.appContext)

        fun isSupEdge2Edge(): Boolean {
            return isSupEdge2Edge
        }
    }

    /**
     * When this is null, the light-bar setters only store their value.
     */
    private val controller: WindowInsetsControllerCompat?
    private val window: Window?
    private val observerView: View
    private val statusBarList = ArrayList<NbWindowInsetsViewWrap>()
    private val navigationBarList = ArrayList<NbWindowInsetsViewWrap>()
    /**
     * Fallback used when the status-bar top inset is 0, for example while the bar is hidden; left
     * at 0, such views then get no extra space.
     */
    var defStatusBarHeight: Int = 0

    /**
     * 浅色状态栏
     */
    var isLightStatusBar: Boolean? = null
        set(value) {
            // A null value is stored but does not change the current bar appearance.
            value?.let {
                controller?.isAppearanceLightStatusBars = value
            }
            field = value
        }

    /**
     * 浅色导航栏
     */
    var isLightNavigationBar: Boolean? = null
        set(value) {
            value?.let {
                controller?.isAppearanceLightNavigationBars = value
            }
            field = value
        }

    constructor(observerView: View, tmpWindow: Window? = null, initWindow: Boolean = true) {
        this.observerView = observerView
        this.controller = ViewCompat.getWindowInsetsController(observerView)
        // Uses the given window, otherwise the observer's context if it is an Activity; if neither
        // is available, window setup is skipped.
        this.window = tmpWindow ?: (observerView.context as? Activity)?.window

        if (initWindow) {
            //取消导航条最小系统对比度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window?.isNavigationBarContrastEnforced = false
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                //需要兼容下Android 14及以下
                window?.decorView?.let {
                    val decorView = window.decorView
                    // The flags are OR-ed into the existing ones, so no other flag is cleared, and
                    // they let content lay out under both bars.
                    decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                }
                window?.statusBarColor = Color.TRANSPARENT
                window?.navigationBarColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * 设置是否全屏
     */
    fun setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            controller?.hide(WindowInsetsCompat.Type.systemBars())
            // The hidden bars reappear temporarily when the user swipes from an edge.
            controller?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            //需要兼容下Android 14及以下
            window?.decorView?.let {
                val flags = (View.SYSTEM_UI_FLAG_FULLSCREEN or // 隐藏状态栏
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // 隐藏NavigationBar导航栏
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸式
                        )
                it.systemUiVisibility = (it.systemUiVisibility or flags)
            }
        }
    }

    /**
     * 设置在顶状态栏View
     */
    fun setStatusBarView(view: View?, type: Int = TYPE_PADDING): NbWindowInsetsHelper {
        view?.let {
            // The wrap records the view's padding and margins now, so register a view before
            // insets shift it, or the inset gets counted into its base.
            statusBarList.add(NbWindowInsetsViewWrap(view, type))
        }
        return this
    }

    /**
     * 设置在底导航条View
     */
    fun setNavigationBarView(view: View?, type: Int = TYPE_PADDING): NbWindowInsetsHelper {
        view?.let {
            navigationBarList.add(NbWindowInsetsViewWrap(view, type))
        }
        return this
    }

    /**
     * 监听WindowInsets回调
     */
    fun observeWindowInsets(listener: OnApplyWindowInsetsListener?): NbWindowInsetsHelper {
        ViewCompat.setOnApplyWindowInsetsListener(observerView) { view, windowInsets ->
            handleStatusBarInsets(windowInsets)
            handleNavigationBarInsets(windowInsets)
            listener?.onApplyWindowInsets(view, windowInsets)
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
        return this
    }


    /**
     * 处理状态条 input inset
     */
    private fun handleStatusBarInsets(inset: WindowInsetsCompat) {
        statusBarList.forEach {
            val view = it.view
            val bottomInset = inset.getInsets(WindowInsetsCompat.Type.statusBars())
            // For example, a top inset of 63 gives 63, while a top inset of 0 falls back to
            // defStatusBarHeight.
            val statusBarHeight = if (bottomInset.top > 0) bottomInset.top else defStatusBarHeight
            when (it.type) {
                TYPE_PADDING -> {
                    // Built from the recorded padding each time, so repeated dispatches do not
                    // stack: an original 8 plus a 63 bar gives 71.
                    view.setPadding(view.paddingLeft, it.paddingOriRect.top + statusBarHeight, view.paddingRight, view.paddingBottom)
                }
                TYPE_MARGIN -> {
                    // The margin and height types need MarginLayoutParams; updateLayoutParams
                    // throws a ClassCastException for any other layout params.
                    view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = it.marginOriRect.top + statusBarHeight
                    }
                }
                TYPE_HEIGHT -> {
                    view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        // The height is replaced outright; the view's original height is not
                        // recorded.
                        height = statusBarHeight
                    }
                }
            }
        }
    }


    /**
     * 处理导航条 input inset
     */
    private fun handleNavigationBarInsets(inset: WindowInsetsCompat) {
        navigationBarList.forEach {
            val view = it.view
            val bottomInset = inset.getInsets(WindowInsetsCompat.Type.navigationBars())
            when (it.type) {
                TYPE_PADDING -> {
                    // For example, an original bottom padding of 0 plus a 48 bar gives 48; a
                    // hidden bar gives 0 and restores the original.
                    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, it.paddingOriRect.bottom + bottomInset.bottom)
                }
                TYPE_MARGIN -> {
                    view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        bottomMargin = it.marginOriRect.bottom + bottomInset.bottom
                    }
                }
                TYPE_HEIGHT -> {
                    view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        height = bottomInset.bottom
                    }
                }
            }
        }
    }
}
