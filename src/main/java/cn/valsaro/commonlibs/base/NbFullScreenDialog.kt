/*
 * Shows a dialog that covers the whole screen, using the full-screen theme and then one of two
 * window setups in onCreate. If NbWindowInsetsHelper reports edge-to-edge support, a helper bound
 * to the window and its decor view makes it full screen and is kept for subclasses. Otherwise the
 * window is stretched to its parent, the system bars are hidden with immersive flags, and
 * ImmersionBar styles the bars through the host activity.
 */
package cn.valsaro.commonlibs.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.tools.util.DisplayUtils
import com.gyf.immersionbar.ImmersionBar

open class NbFullScreenDialog(context: Context): Dialog(context, R.style.Theme_App_FullScreen) {

    /**
     * Stays null unless the edge-to-edge branch ran in onCreate, so subclasses must null-check it.
     */
    protected var nbWindowInsetsHelper: NbWindowInsetsHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            if (NbWindowInsetsHelper.isSupEdge2Edge()) {
                nbWindowInsetsHelper = NbWindowInsetsHelper(it.decorView, it).also {
                    it.setFullScreen()
                }
            } else {
                it.attributes?.let {
                    it.width = WindowManager.LayoutParams.MATCH_PARENT
                    it.height = WindowManager.LayoutParams.MATCH_PARENT
                }
                it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                it.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                // ImmersionBar needs the host activity, so styling is skipped when none is found.
                // Status bar text is dark only outside dark mode.
                DisplayUtils.findActivity(it.context)?.also {activity ->
                    ImmersionBar.with(activity, this)
                        .statusBarDarkFont(!it.context.isDarkMode())
                        .navigationBarColor(R.color.transparent)
                        .init()
                }
            }
        }

    }
}
