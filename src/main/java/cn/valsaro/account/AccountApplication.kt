package cn.valsaro.account

import android.content.Context
import cn.valsaro.commonlibs.base.ManifestMetaData
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportServerRegion

/**
 * 账号模块的入口：初始化账号数据，并把登录、登出通知给宿主设置的监听。
 */
class AccountApplication private constructor() {

    interface OnLoginListener {
        fun onLogin()

        fun onLogout()
    }

    private var onLoginListener: OnLoginListener? = null

    fun init(context: Context) {
        // 通行证客户端的 id 与 key 取自 manifest，与 authcenter 的拦截器读取的是同一组 meta-data
        val metaData = ManifestMetaData.get(context)
        PassportApiClient.init(
            context,
            metaData.getString("cn.valsaro.valsaro.PASSPORT_CLIENT_ID", ""),
            metaData.getString("cn.valsaro.valsaro.PASSPORT_CLIENT_KEY", "")
        )
        // the passport's test server, when the manifest names one (as TEST_SERVER_ADDRESS does the app servers'): every region's host
        metaData.getString("cn.valsaro.valsaro.PASSPORT_TEST_SERVER_ADDRESS", "").takeIf { it.isNotEmpty() }?.let {
            PassportServerRegion.testServerAddress = it
            PassportApiClient.getInstance().httpClient.setUseTestServer(true)
        }
        AccountManager.init(context.applicationContext ?: context)
    }

    fun setOnLoginListener(listener: OnLoginListener?): AccountApplication {
        onLoginListener = listener
        return this
    }

    /**
     * 登录结果已保存后调用：记录登录状态，再通知宿主
     */
    fun onLogin() {
        AccountManager.isLogin = true
        AccountManager.loginOnce = true
        onLoginListener?.onLogin()
    }

    /**
     * 清除本地登录状态，再通知宿主回到登录页
     */
    fun logout() {
        AccountManager.isLogin = false
        AccountManager.passportLoginResult = null
        onLoginListener?.onLogout()
    }

    companion object {
        private val INSTANCE by lazy { AccountApplication() }

        @JvmStatic
        fun getInstance(): AccountApplication = INSTANCE
    }
}
