/*
 * App-level contract fetched through ARouter: open the root page or the service tab, or restart
 * the app.
 */
package cn.valsaro.commonlibs.route

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface AppProvider : IProvider {
    /**
     * 跳转首页根页面
     */
    fun toRootPage(context: Context)

    fun toServiceTab(context: Context, params: String?)
    fun restart(context: Context)
}
