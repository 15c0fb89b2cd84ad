package cn.valsaro.commonlibs.route

import android.net.Uri
import android.text.TextUtils

import com.apkfuns.logutils.LogUtils

import java.net.URLDecoder
import java.io.UnsupportedEncodingException

import org.json.JSONObject

abstract class CommonRouterParser : NBRouterManager.RouterParser {

    override val callbackList = arrayListOf<NBRouterManager.RouterParser.RouteCallback>()
    override val pages = hashMapOf<String, NBRouterManager.Page>()

    override fun addCallback(callback: NBRouterManager.RouterParser.RouteCallback) {
        super.addCallback(callback)
    }

    override fun addPage(page: NBRouterManager.Page) {
        super.addPage(page)
    }

    override fun removeCallback(callback: NBRouterManager.RouterParser.RouteCallback) {
        super.removeCallback(callback)
    }

    /**
     * Returns null when the prefix or JSON check fails or canParse refuses; otherwise returns
     * whatever create builds.
     */
    override fun parser(route: String): NBRouterManager.PageRouter? {
        return parser(route){parameters, dest ->
            if (!this.canParse(dest, parameters)) {
                null
            } else {
                this.create(parameters, dest)
            }
        }
    }

    abstract fun canParse(destination: String?, params: String?): Boolean
    abstract fun create(parameters: String?, destination: String?): NBRouterManager.PageRouter?

    companion object{
        fun<R> parser(route: String,block:(String?, String?) -> R?): R? {
            if (route.isEmpty()) return null
            if (!route.startsWith("valsaro://valsaro.valsaro.cn/jumpToPage") &&
                !route.startsWith("valsaro://valsaro.valsaro.com/openPage")
            ) {
                return null
            }
            val uri = Uri.parse(route)
            var parameters = uri.getQueryParameter("parameters")
            // A missing or empty parameters value skips decoding, the JSON check and the handlers,
            // and reaches the block unchanged.
            if (!TextUtils.isEmpty(parameters)) {
                try {
                    // A % not followed by two hex digits becomes %25 so URLDecoder keeps it
                    // literal, e.g. "50%off" becomes "50%25off" and decodes back to "50%off".
                    parameters = parameters!!.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
                    // Escaping + to %2B keeps plus signs as '+' after decoding instead of turning
                    // them into spaces.
                    parameters = parameters.replace("\\+".toRegex(), "%2B")
                    parameters = URLDecoder.decode(parameters, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                //  参数不是json的情况过滤
                try {
                    // Only a validity check; the parsed object is discarded, and a JSON array or
                    // plain text fails here.
                    JSONObject(parameters)
                } catch (e: Exception) {
                    LogUtils.e("router parameters is not a valid json string \n $e")
                    return null
                }
                val iterator = handlerList.iterator()
                while (iterator.hasNext()) {
                    // Each handler gets the previous handler's output, so handler order decides
                    // the final string.
                    parameters = iterator.next().handle(parameters)
                }
            }
            val destination = uri.getQueryParameter("destination")
            return block(parameters, destination)
        }
    }

}
