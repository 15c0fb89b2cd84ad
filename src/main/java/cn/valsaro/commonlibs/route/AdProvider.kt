/*
 * Ad contract fetched through ARouter. updateAd requests data, getDisplayableAd suspends and
 * returns an AdItem or null when none can be shown, and onLogin is called after login.
 */
package cn.valsaro.commonlibs.route

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface AdProvider : IProvider {

    /**
     * 获取可展示的广告数据
     *
     * @return AdItem? 不为空代表有可用的广告数据
     */
    suspend fun getDisplayableAd(context: Context): AdItem?

    /**
     * 请求广告数据
     */
    fun updateAd(context: Context)

    /**
     * 登录成功后调用
     */
    fun onLogin(context: Context)

    /**
     * 获取广告相关的调试信息
     */
    suspend fun getAdDebugInfo(context: Context): String
}
