/*
 * Implements WebProvider by navigating through ARouter to the /web/main route, passing the URL
 * under INTENT_WEB_URL, the key WebActivity reads its start URL from.
 */
package cn.valsaro.support.web

import android.content.Context

import cn.valsaro.commonlibs.route.WebProvider

import com.alibaba.android.arouter.launcher.ARouter

class WebProviderImpl : WebProvider {
    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
    }

    override fun toWebActivity(url: String) {
        ARouter.getInstance().build("/web/main")
            .withString(INTENT_WEB_URL, url)
            .navigation()
    }
}
