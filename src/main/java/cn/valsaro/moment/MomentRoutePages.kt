/*
 * Each enum constant maps one route path to a navigate action for the moments feature. The router
 * looks a page up by getPath() and then calls navigate with an optional parameters string and a
 * Bundle. Most pages parse parameters as JSON and forward to the MomentsProvider from
 * getProvider(). The others call helpers for collections, the publish page or WeChat. Return
 * values differ by page: Unit, null, true or a provider or WeChat result.
 */
package cn.valsaro.moment

import android.content.Context
import android.os.Bundle

import cn.valsaro.commonlibs.route.MomentsProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.moment.flow.MomentPublisherHelper
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.support.business.WxMiniProgram
import cn.valsaro.tools.util.AppUtils

import com.apkfuns.logutils.LogUtils

import org.json.JSONObject

enum class MomentRoutePages : NBRouterManager.Page {
    ReportComment {
        override fun getPath(): String = "reportComment"
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            // A null parameters string is sent to report as an empty string, and the callback
            // ignores its result.
            getProvider().report(context, parameters.orEmpty()) {}
            return Unit
        }
    },

    // 打开话题
    OpenTopic {
        override fun getPath(): String = "openTopic"
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            // With null parameters nothing is opened and null is returned; otherwise the
            // provider's result is returned.
            return parameters?.let { getProvider().openTopic(context, it) }
        }
    },

    // 我的收藏列表
    MineCollectPage {
        override fun getPath(): String = "mineCollectPage"
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            RNProviderHelper.openMyCollection()
            return null
        }
    },

    OpenReleaseMoment {
        override fun getPath(): String = "openReleaseMoment"
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            // Null or empty parameters make jumpAlbum, loadCache and tipCache all true. A JSON
            // string without those keys gives jumpAlbum true but loadCache and tipCache false; for
            // example, "{}" gives true, false and false.
            val jumpAlbum = parameters.isNullOrEmpty() || JSONObject(parameters).optBoolean("jump_album", true)
            // optString returns "" for a missing key, so a missing topicId becomes an empty
            // topicIDs array below, the same as null.
            val selectTopic = if (parameters.isNullOrEmpty()) null else JSONObject(parameters).optString("topicId")
            val vehicleCategoryId = if (parameters.isNullOrEmpty()) null else JSONObject(parameters).optString("vehicleCategoryId")
            val loadCache = parameters.isNullOrEmpty() || JSONObject(parameters).optBoolean("loadCache", false)
            val tipCache = parameters.isNullOrEmpty() || JSONObject(parameters).optBoolean("tipCache", false)

            LogUtils.d("open release moment: jumpAlbum $jumpAlbum")
            // If no publisher is registered for the current page, nothing opens and the method
            // still returns null.
            MomentPublisherHelper.getCurrentPagePublisher()?.openPublishPage(
                    if (vehicleCategoryId.isNullOrEmpty()) arrayOf() else arrayOf(vehicleCategoryId),
                    jumpAlbum = jumpAlbum,
                    topicIDs = if (selectTopic.isNullOrEmpty()) arrayOf() else arrayOf(selectTopic),
                    lCache = loadCache, tCache = tipCache
            )
            return null
        }
    },

    OpenQuestionPage {
        override fun getPath(): String = "questionList"

        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            LogUtils.d("open question page")
            getProvider().openQuestionPage(context)
            return Unit
        }
    },

    OpenQuestionDetail {
        override fun getPath(): String = "questionDetail"

        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            LogUtils.d("open question detail")
            // Without parameters the route returns true at once and does not open a detail page.
            if (parameters.isNullOrEmpty()) return true

            // Accepts fields either nested under a "parameters" object or at the top level. A
            // missing feed_id becomes "" and a missing type becomes 0.
            val json = JSONObject(parameters).optJSONObject("parameters") ?: JSONObject(parameters)
            getProvider().openQuestionDetail(context, json.optString("feed_id"), json.optInt("type"))
            return Unit
        }
    },

    OpenWxProgram {
        override fun getPath(): String = "openWxProgram"

        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            LogUtils.d("openWxProgram")
            // The WeChat install check comes before parameter parsing, so a missing app shows the
            // install prompt even when parameters are empty.
            if (!AppUtils.isApkInstalled(context, "com.tencent.mm")) {
                context.showToast(R.string.install_wechat_prompt)
                return true
            }
            if (parameters.isNullOrEmpty()) return true
            return try {
                val json = JSONObject(parameters).optJSONObject("parameters") ?: JSONObject(parameters)
                val userName = json.optString("userName")
                val path = json.optString("path", "")
                // A missing miniprogramType gives 0, and a missing extData gives "".
                val miniprogram = json.optInt("miniprogramType")
                val extData = json.optString("extData")

                WxMiniProgram.openWxProgram(context, userName, path, miniprogram, extData)
                        .also { opened ->
                            if (!opened) context.showToast(R.string.jump_wechat_fail)
                        }
            } catch (e: Exception) {
                e.printStackTrace()
                // A parse or launch exception is logged and reported as true.
                true
            }
        }
    };

    /**
     * The provider is fetched on each call, and the cast throws if the registered provider is
     * absent or is not a MomentsProvider.
     */
    fun getProvider(): MomentsProvider = ProviderManager.getProvider("/moments/provider") as MomentsProvider
}
