/*
 * Base class for module initializers. bindApplication stores the Application and its application
 * context, and must run before either field is read. initialize and the CPU- and IO-thread hooks
 * only log by default. dependsOn lists the module names this one needs and is empty unless
 * overridden.
 */
package cn.valsaro.nbvapp.api.core

import android.app.Application
import android.content.Context
import android.util.Log

abstract class IVAppInitializer {
    /**
     * Both lateinit fields throw UninitializedPropertyAccessException if read before
     * bindApplication.
     */
    lateinit var mApplication: Application

    lateinit var mApplicationContext: Context

    /**
     * 绑定app信息
     */
    open fun bindApplication(application: Application) {
        mApplication = application
        mApplicationContext = application.applicationContext
    }

    /**
     * 主线程中执行的初始化
     */
    open fun initialize() {
        Log.i("VAppLogger", "在主线程中初始化模块： $this")
    }

    /**
     * CPU 执行线程，子线程执行的初始化耗时操作
     */
    open fun initializeOnCpuThread() {
        Log.i("VAppLogger", "在CPU线程中初始化模块： $this")
    }

    /**
     * IO 执行线程，子线程执行的初始化耗时操作
     */
    open fun initializeOnIoThread() {
        Log.i("VAppLogger", "在IO线程中初始化模块： $this")
    }

    /**
     * 声明依赖的moduleName
     */
    open fun dependsOn(): List<String> = emptyList()
}
