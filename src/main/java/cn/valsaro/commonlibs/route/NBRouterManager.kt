/*
 * Resolves a route string to a navigation. Network URLs skip parsing and open through
 * NbH5UrlHelper.toWeb. Any other route goes to every registered RouterParser, and the first
 * PageRouter returned, in registration order, performs the jump. Each RouterParser keeps its Page
 * objects, keyed by getPath, and the RouteCallbacks it tells about parse errors and lost pages.
 * NativeRouterParser and WebRouterParser are registered when the object is first used.
 */
package cn.valsaro.commonlibs.route

import android.content.Context
import android.os.Bundle
import android.webkit.URLUtil
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper

object NBRouterManager {

    //rn路由使用的系统变量
    const val DEST_RN = "RN_PAGE"
    const val EXTRA_JUMP = "jump"

    /**
     * 页面跳转上下文，主要由实现者提供
     */
    interface Page {
        /**
         * 页面标识
         */
        fun getPath(): String

        /**
         * 页面的跳转实现
         */
        fun navigate(context: Context, parameters: String?, extra: Bundle?): Any?
    }

    /**
     * 解析后得到的页面路由，负责执行具体的跳转
     */
    abstract class PageRouter {
        abstract fun navigate(context: Context, extra: Bundle?): Any?

        open fun getDestination(): String? = null
    }

    /**
     * 路由解析失败，或者Page找不到等情况，将会通过RouteCallback回调抛出
     */
    interface RouterParser {
        /**
         * Duplicates by equals are ignored, so a callback registered twice is still notified only
         * once.
         */
        fun addCallback(callback: RouteCallback) {
            if (callbackList.contains(callback)) return
            callbackList.add(callback)
        }

        fun removeCallback(callback: RouteCallback) {
            callbackList.remove(callback)
        }

        //每个特定模块的具体路由解析
        fun parser(route: String): PageRouter?

        //以Page的path为key注册页面
        fun addPage(page: Page) {
            pages[page.getPath()] = page
        }

        val callbackList: ArrayList<RouteCallback>

        val pages: HashMap<String, Page>

        //对应的外部的监听器
        interface RouteCallback {

            /**
             * 找不到具体的 Page 进行跳转的时候回调
             */
            fun onPageLost(context: Context, parameters: String?, extra: Bundle?): Any?

            /**
             * 解析异常的时候，例如缺少必要的参数，等
             */
            fun onParseError(parameters: String?, error: Throwable?)
        }
    }


    private val parserList = ArrayList<RouterParser>()

    /**
     * Registration order is lookup priority: if both parsers return a router, the native one is
     * used.
     */
    init {
        addParser(NativeRouterParser)
        addParser(WebRouterParser)
    }

    /**
     * 添加路由解析适配器
     */
    fun addParser(parser: RouterParser) {
        if (parserList.contains(parser)) return
        parserList.add(parser)
    }

    /**
     * 依次使用已添加的解析器解析route，返回第一个解析成功的PageRouter
     */
    fun parse(route: String): PageRouter? {
        // Every parser runs even after one has matched, so a later parser's error callbacks can
        // still fire; only the first result is used.
        val routers = ArrayList<PageRouter>()
        for (parser in parserList) {
            val router = parser.parser(route)
            if (router != null) {
                routers.add(router)
            }
        }
        return routers.firstOrNull()
    }

    fun navigate(context: Context, route: String): Any? {
        // http and https URLs are handled here and report true without asking any parser.
        if (URLUtil.isNetworkUrl(route)) {
            NbH5UrlHelper.toWeb(route)
            return true
        }
        val router = parse(route)
        // Null when no parser recognised the route; no extra Bundle is passed on.
        return router?.navigate(context, null)
    }

    /**
     * True unless args holds EXTRA_JUMP set to false; a null Bundle or a missing key both count as
     * true.
     */
    fun jumpEnable(args: Bundle?): Boolean = args?.getBoolean(EXTRA_JUMP, true) ?: true
}
