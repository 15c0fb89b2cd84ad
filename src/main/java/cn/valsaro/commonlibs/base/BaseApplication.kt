/*
 * Sets up process-wide state at application start: onCreate runs a fixed sequence of library and
 * manager initialisations, stores the application context in the companion for static access, and
 * configures the file downloader. MultiDex is installed in attachBaseContext, which the platform
 * calls before onCreate.
 */
package cn.valsaro.commonlibs.base

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import androidx.annotation.StringRes
import androidx.multidex.MultiDex

import cn.valsaro.commonlibs.NbNotifyManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.fix.QueuedWorkFix
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.tools.manager.SPManager

import com.alibaba.android.arouter.launcher.ARouter
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection

import java.util.Locale

open class BaseApplication : Application() {

    companion object {
        /**
         * Assigned only in onCreate, so any earlier read, including through getAppContext or
         * getChineseString, throws because the property is lateinit.
         */
        lateinit var appContext: Context

        @JvmName("appContextValue")
        fun getAppContext(): Context = appContext

        private var chineseContext: Context? = null

        /**
         * Resolves the id against a context whose locale is forced to simplified Chinese, so the
         * Chinese text comes back whatever the device language is; that context is built on the
         * first call and reused afterwards.
         */
        fun getChineseString(@StringRes stringId: Int): String? {
            if (chineseContext == null) {
                val configuration = Configuration(appContext.resources.configuration)
                configuration.setLocale(Locale.SIMPLIFIED_CHINESE)
                chineseContext = appContext.createConfigurationContext(configuration)
            }
            return chineseContext?.getString(stringId)
        }

        /**
         * 15 * 1000 = 15000 ms, a 15-second connect timeout.
         */
        private const val FILE_DOWNLOAD_CONNECT_TIMEOUT_MS = 15*1000
    }

    override fun onCreate() {
        super.onCreate()
        QueuedWorkFix.apply(applicationContext)
        NbVApp.bindApplication(this)
        NBAppConfig.init(this)
        // Set after the first three calls, so nothing they reach may read appContext yet.
        appContext = this.applicationContext 
        initARouter() 
        NbNotifyManager.init(this) 
        SPManager.init(this)
        AppManager.init(this)

        FileDownloader.setupOnApplicationOnCreate(this)
            .connectionCreator(FileDownloadUrlConnection
                .Creator(FileDownloadUrlConnection.Configuration()
                    .connectTimeout(FILE_DOWNLOAD_CONNECT_TIMEOUT_MS)))
            .commit()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    private fun initARouter() {
        ARouter.init(this)
    }

}
