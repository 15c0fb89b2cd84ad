package cn.valsaro.account

import android.app.Activity
import android.app.Application
import android.content.Intent
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * What the application does before an account screen opens: preferences, the app context, the
 * router and the account store.
 */
object AccountTestEnv {

    fun setUp(): Application {
        val app = RuntimeEnvironment.getApplication()
        SPManager.init(app)
        BaseApplication.appContext = app
        ARouter.init(app)
        PassportApiClient.init(app, "app", "app-key")
        // the router table that registers the account module's provider
        TestProviders.registerAccount()
        AccountApplication.getInstance().init(app)
        return app
    }

    /**
     * Starts the backend stand-in, where the manifest's settings point the app's servers and the
     * passport client (its test-server address, read where [setUp] starts the account module).
     * Returns the stand-in's record of requests, emptied.
     */
    fun usePassportStandIn(): MutableList<LocalBackend.Received> {
        LocalBackend.start()
        LocalBackend.received.clear()
        NBAppConfig.init(RuntimeEnvironment.getApplication())
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)
        return LocalBackend.received
    }

    /** Opens an activity of the app with the app's AppCompat theme. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
        val controller = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls))
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup()
    }

    /** Runs the main looper until [done] holds: requests answer on a worker and report on main. */
    fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        ShadowLooper.idleMainLooper()
    }
}
