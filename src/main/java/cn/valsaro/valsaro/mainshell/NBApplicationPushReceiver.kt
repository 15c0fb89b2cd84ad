/*
 * Receives push callbacks for NBApplication. The registration id goes to the application's
 * pushRegistrationId setter, which reports it to the server. Each message and each arriving
 * notification first hands its bundle to processNumJob on the application's mainScope; its "url"
 * extra is then parsed by NBRouterManager. A plain message navigates directly with jump set to
 * false. An arriving "loginByOtherDevice" notification shows a notice and logs out a signed-in
 * user. An opened notification is routed through onNotifyMessageOpenedJob only when the app is
 * running and signed in, and onBringApp brings up the right first screen before replaying the open
 * 100 ms later.
 */
package cn.valsaro.valsaro.mainshell

import android.os.Bundle

import cn.valsaro.account.AccountManager
import cn.valsaro.account.StartActivity
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.push.PushClient
import cn.valsaro.tools.util.AppUtils

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

/**
 * 项目描述 : 消息推送接收中心
 */
class NBApplicationPushReceiver(private val application: NBApplication) : PushClient.PushReceiver {
	override fun onRegister(registrationId: String) {
		application.pushRegistrationId = registrationId
	}

	override fun onMessage(args: Bundle) {
		pushLog("--> onMessage $args")
		processNum(args)
		val router = getRouter(args)
		val context = AppManager.currentActivity() ?: application.applicationContext
		// jump=false is written into the bundle before navigating. With no url or no matching
		// route, nothing navigates, though processNum has already run.
		args.putBoolean("jump", false)
		router?.navigate(context, args)
	}

	override fun onNotifyMessageArrived(args: Bundle) {
		pushLog("--> onNotifyMessageArrived $args")
		processNum(args)
		val router = getRouter(args) ?: return
		if (router.getDestination() != "loginByOtherDevice") return

		val provider =
			ProviderManager.getProvider("/account/provider/account") as AccountProvider
		if (!provider.isLogin()) return

		// The notice appears only when notification_content is present, but the logout below
		// happens either way. The notice is queued on mainScope, and provider.logout() does not
		// wait for it.
		val content: String? = args.getString("notification_content")
		if (null != content) {
			val context = AppManager.currentActivity() ?: application.applicationContext
			application.mainScope.launch {
				showLoginOtherDeviceNotice(context, content)
			}
		}
		provider.logout()
	}

	override fun onNotifyMessageOpened(args: Bundle) {
		pushLog("onNotifyMessageOpened started:" + Thread.currentThread().name)
		val context = AppManager.currentActivity() ?: application.applicationContext
		SplashFrameManager.skipSplashReport()
		// When the app is not running nothing happens here. A signed-out user only has the app
		// brought to front, with no routing.
		if (AppUtils.isRunning(context)) {
			if (!AccountManager.isLogin) {
				// 未登录，启动app
				AppUtils.bringAppToFront(context)
			} else {
				application.mainScope.launch {
					onNotifyMessageOpenedJob(this@NBApplicationPushReceiver, args, context)
				}
			}
		}
	}

	/**
	 * 到前台任务
	 */
	override fun onBringApp(args: Bundle) {
		val context = AppManager.currentActivity() ?: application.applicationContext
		// 判断MainActivity是否已经打开
		val isMainRunning = AppManager.isActivityRunning(MainActivity::class.java)
		pushLog("onBringApp isMainRunning:$isMainRunning")
		// 先判断是否已经登录，然后判断MainActivity是否已经打开。
		if (AccountManager.isLogin && !isMainRunning) {
			MainActivity.open(context)
		}
		// 只有未登录处理
		if (!AccountManager.isLogin && AppManager.isActivityRunning(StartActivity::class.java)) {
			val url = if (NBAppConfig.isDomestic()) "/account/domesticStart" else "/overseaAccount/overseaStart"
			val postcard = ARouter.getInstance()
					.build(url)
			postcard.navigation(application.mContext)
		}
		if (AccountManager.isLogin) {
			// Signed-in users get the open replayed 100 ms later on RxJava's computation
			// scheduler, after the activity steps above.
			Observable.timer(100, TimeUnit.MILLISECONDS)
					.subscribe { onNotifyMessageOpened(args) }
		}
	}

	fun getRouter(bundle: Bundle): NBRouterManager.PageRouter? {
		// A missing or empty url yields null, and so does a url NBRouterManager cannot parse.
		val url = bundle.getString("url") ?: return null
		return if (url.isNotEmpty()) NBRouterManager.parse(url) else null
	}

	private fun processNum(bundle: Bundle) {
		pushLog("processNum started:" + Thread.currentThread().name)

		application.mainScope.launch {
			processNumJob(this@NBApplicationPushReceiver, bundle)
		}
	}

	fun pushLog(msg: String) {
		// 日志输出已关闭
	}
}
