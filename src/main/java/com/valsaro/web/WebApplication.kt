/*
 * Singleton holding shared web hooks and per-process WebView setup. On Android P and above, init()
 * gives any process whose name differs from the package name its own WebView data directory
 * suffix, then probes that directory's lock file and recreates it if locking fails. It also keeps
 * an optional URL converter, an optional H5 tracer and a duplicate-free WebViewClient list.
 */
package com.valsaro.web

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import android.webkit.WebViewClient

import java.io.File
import java.io.RandomAccessFile

object WebApplication {

    var urlConverter: UrlConverter? = null
    internal var h5Tracer: IH5Tracer? = null
    internal val webClientList = ArrayList<WebViewClient>()

    fun init(context: Context) {
        handleWebViewDir(context)
    }

    fun initH5Tracer(tracer: IH5Tracer) {
        this.h5Tracer = tracer
    }

    /*
    为了适配多进程，这里做了一部分处理
    * */
    fun handleWebViewDir(context: Context) {
        // WebView.setDataDirectorySuffix exists only from API 28, so older versions return early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        try {
            val processName: String = getCurrentProcessName(context)
            val packageName: String = context.packageName
            // Only a secondary process gets a suffix; for a process named "app:web", the lock path
            // uses the directory "app_webview_app:web".
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
                val suffix = "_$processName"
                tryLockOrRecreateFile(context, suffix)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCurrentProcessName(context: Context): String {
        val pid = Process.myPid()
        // Stays empty if no running process matches this pid.
        var processName = ""
        val manager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses.orEmpty()) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return processName
    }

    private fun tryLockOrRecreateFile(context: Context, suffix: String) {
        val dst =
            context.dataDir.absolutePath + "/app_webview$suffix/webview_data.lock"
        val file = File(dst)
        if (!file.exists()) {
            return
        }
        try {
            RandomAccessFile(file, "rw").use { raf ->
                val channel = raf.channel
                // Any exception while locking leads the catch to delete the file and, only if that
                // delete succeeded, create a new empty one.
                val lock = channel.tryLock()
                lock.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            createFile(file, file.exists() && file.delete())
        }
    }

    private fun createFile(file: File, ret: Boolean) {
        try {
            if (ret && !file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun addWebClient(client: WebViewClient) {
        if (!webClientList.contains(client)) {
            webClientList.add(client)
        }
    }

    fun removeWebClient(client: WebViewClient) {
        webClientList.remove(client)
    }
}
