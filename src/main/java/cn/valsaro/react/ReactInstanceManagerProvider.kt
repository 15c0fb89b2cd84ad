/*
 * Builds and owns one React Native instance manager per screen module. It picks the bundle,
 * registers the native packages and configures Hermes and the new architecture through an inner
 * host. From construction on, it listens to EventFlow and forwards PostMessageEvent payloads to JS
 * through RCTDeviceEventEmitter, turning maps into WritableMap first. Activity callbacks are
 * passed to the manager, but they do nothing until initReactInstanceManager has created it.
 * onDestroy disables UI operations, drains and quits the React Native threads in a fixed order,
 * and then, on the UI thread, destroys the manager and resets static state in
 * OkHttpClientProvider, the Fresco animated factory, the video data source factory and the Cxx
 * error handler.
 */
package cn.valsaro.react

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.bugreport.BugReport
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.react.event.EventFlow
import cn.valsaro.react.event.IRNEvent
import cn.valsaro.react.event.PostMessageEvent
import cn.valsaro.react.nbturbomodule.NbTurboPackage
import cn.valsaro.react.sa.NBSensorsAnalyticsPackage
import cn.valsaro.tools.util.Reflect
import com.BV.LinearGradient.LinearGradientPackage
import com.RNFetchBlob.RNFetchBlobPackage
import com.apkfuns.logutils.LogUtils
import com.brentvatne.exoplayer.DataSourceUtil
import com.brentvatne.react.ReactVideoPackage
import com.bugsnag.android.BugsnagPackage
import com.dylanvann.fastimage.FastImageViewPackage
import com.easy.ijkplayer.RNEasyIjkplayerPackage
import com.alnerio.RNBackgroundDownloaderPackage
import com.facebook.debug.debugoverlay.model.DebugOverlayTag
import com.facebook.debug.holder.Printer
import com.facebook.debug.holder.PrinterHolder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.imagepipeline.animated.factory.AnimatedFactoryProvider
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactCxxErrorHandler
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.queue.MessageQueueThreadHandler
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.UIViewOperationQueue
import com.google.gson.Gson
import com.horcrux.svg.SvgPackage
import com.priraria.NvImagePreviewPackage
import com.valsaro.logger.NBlog
import com.reactlibrary.RNNvVideoSliderPackage
import com.reactlibrary.RNVibrationFeedbackPackage
import com.reactnativecommunity.art.ARTPackage
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.reactnativecommunity.blurview.BlurViewPackage
import com.reactnativecommunity.cameraroll.CameraRollPackage
import com.reactnativecommunity.clipboard.ClipboardPackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import com.reactnativedocumentpicker.RNDocumentPickerPackage
import com.obbebex.RNDocumentViewerPackage
import com.reactnativeimagecolors.ImageColorsPackage
import com.reactnativepagerview.PagerViewPackage
import com.rnfs.RNFSPackage
import com.rnziparchive.RNZipArchivePackage
import com.shopify.reactnative.flash_list.ReactNativeFlashListPackage
import com.smallnew.smartassets.RNSmartassetsPackage
import com.svgaplayer.RNSvgaPlayerPackage
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.swmansion.rnscreens.RNScreensPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import fr.greweb.reactnativeviewshot.RNViewShotPackage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import org.pgsqlite.SQLitePluginPackage
import qiuxiang.amap3d.AMap3DPackage
import qiuxiang.amap3d.map_view.STYLE_EXTRA_FILE_NAME
import qiuxiang.amap3d.map_view.STYLE_FILE_NAME
import qiuxiang.amap3d.map_view.USE_CUSTOM_STYLE

/**
 * Instances come only from newInstance. Each one holds its own host and manager, but the AMap
 * style globals and the static resets in onDestroy are shared by the whole process.
 */
class ReactInstanceManagerProvider private constructor(
    val application: Application,
    val bundleName: String,
    val moduleName: String
) {
    companion object {
        /**
         * Runs once, when the class is first initialized, so the printer and interceptor below are
         * installed once per process, not once per instance.
         */
        init {
            // 调试时安装一个接受所有调试浮层标签的 Printer
            if (ReactDebugHolder.canDebugModule() || ReactDebugConfig.isUseRnDebugBundle()) {
                // The printer accepts every tag, but both logMessage overloads are empty, so
                // overlay messages are dropped instead of printed.
                PrinterHolder.setPrinter(
                    object : Printer {
                        override fun shouldDisplayLogMessage(type: DebugOverlayTag): Boolean {
                            return true
                        }

                        override fun logMessage(
                            type: DebugOverlayTag,
                            message: String,
                            vararg args: Any?
                        ) {
                        }

                        override fun logMessage(type: DebugOverlayTag, message: String) {
                        }
                    }
                )
            }

            // Every React Native exception reported through NbReact is logged, sent to BugReport
            // and tracked as an "rn_exception" analytics event carrying the tag and the full stack
            // trace.
            NbReact.setReactInterceptor(object : NbReactInterceptor {
                override fun interceptNbReactException(tag: String?, e: Throwable?) {
                    // A call missing either the tag or the throwable is ignored entirely.
                    if (tag == null || e == null) return
                    val msg = Log.getStackTraceString(e)
                    NBlog.i("NbReact", "intercept rn_exception, from: $tag, exception: $msg")
                    // The report is a new Throwable whose message holds the tag and the original
                    // stack trace as text, so the reported stack is the interceptor's own.
                    BugReport.report(Throwable("$tag--> " + Log.getStackTraceString(e)))
                    AnalyticsClient.track(
                        "rn_exception",
                        mapOf(
                            "from" to tag,
                            "msg" to msg
                        )
                    )
                }

                // In remote debug mode the host comes from ReactDebugHolder; otherwise the
                // configured host is used, and an empty string is returned when none is
                // configured.
                override fun interceptDebugServerHost(): String {
                    return if (ReactDebugHolder.isRemoteDebugModule()) {
                        ReactDebugHolder.getDebugServer()
                    } else {
                        ReactDebugConfig.getRnRemoteHost2() ?: ""
                    }
                }
            })
        }

        /**
         * Uses the process-wide application and the current base bundle name; no React instance
         * exists until initReactInstanceManager is called.
         */
        fun newInstance(moduleName: String): ReactInstanceManagerProvider {
            return ReactInstanceManagerProvider(
                ReactApplication.application, getBaseBundleName(), moduleName
            )
        }


        /**
         * 需要平台包且未使用调试包时以 platform.android 作为基础包，否则使用 index
         */
        fun getBaseBundleName(): String {
            return if (ReactDebugHolder.needPlatform() && !ReactDebugConfig.isUseRnDebugBundle()) {
                "platform.android"
            } else {
                "index"
            }
        }

        /**
         * Converts recursively: Boolean and String are copied directly, numbers become int or
         * double, String arrays and lists of maps become arrays, nested maps recurse, and any
         * other value becomes a JSON string. A null map gives null.
         */
        private fun hashMapToWritableMap(hashMap: Map<String, Any>?): WritableMap? {
            if (hashMap == null) return null
            val writableMap = Arguments.createMap()
            for ((key, value) in hashMap) {
                when (value) {
                    is Boolean -> {
                        writableMap.putBoolean(key, value)
                    }
                    is String -> {
                        writableMap.putString(key, value)
                    }
                    is Number -> {
                        // Whole numbers are stored as int, others as double. For example, 3.0
                        // gives 3 == 3.0 and goes through putInt as 3; 2.5 gives 2.0 != 2.5 and
                        // goes through putDouble. A Long above the int range wraps in toInt, fails
                        // the check and is stored as a double.
                        if (value.toInt().toDouble() == value.toDouble()) { // 判定 value 是整数还是小数
                            writableMap.putInt(key, value.toInt())
                        } else {
                            writableMap.putDouble(key, value.toDouble())
                        }
                    }
                    is Array<*> -> {
                        val writableArray = Arguments.createArray()
                        // Every element is pushed as a string.
                        for (element in value as Array<String>) {
                            writableArray.pushString(element)
                        }
                        writableMap.putArray(key, writableArray)
                    }
                    is List<*> -> {
                        val writableArray = Arguments.createArray()
                        // Only map elements are kept. For [{a=1}, "x"], the result is an array
                        // holding one map, and "x" is dropped.
                        value.map {
                            if (it is Map<*, *>) hashMapToWritableMap(it as Map<String, Any>)
                            else null
                        }.forEach {
                            if (it != null) writableArray.pushMap(it)
                        }
                        writableMap.putArray(key, writableArray)
                    }
                    is Map<*, *> -> {
                        val map = hashMapToWritableMap(value as Map<String, Any>)
                        writableMap.putMap(key, map)
                    }
                    // A null value reaches JS as null through putString.
                    null -> {
                        writableMap.putString(key, null)
                    }
                    else -> {
                        // Gson serializes the value. If it throws, the value's toString is stored
                        // instead, so the key is never left out.
                        try {
                            val json = Gson().toJson(value)
                            writableMap.putString(key, json)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            writableMap.putString(key, value.toString())
                        }
                    }
                }
            }
            return writableMap
        }
    }

    /**
     * Created in initReactInstanceManager and cleared at the end of teardown.
     */
    private var nbReactNativeHost: NbReactNativeHost? = null
    /**
     * Null before initReactInstanceManager and from the start of onDestroy on, so every forwarding
     * method uses a safe call.
     */
    var reactInstanceManager: ReactInstanceManager? = null
    private var currentActivity: Activity? = null
    /**
     * Holds the context during teardown after reactInstanceManager has been nulled, so
     * clearTagViews and changeUiOperation can still reach the UIManager module.
     */
    private var destroyingReactContext: ReactContext? = null

    /**
     * Kept in a field so the same function reference can be passed to EventFlow.disCollect in
     * onDestroy. Event types other than PostMessageEvent are ignored.
     */
    private var eventCallback: (IRNEvent) -> Unit = { event ->
        when (event) {
            is PostMessageEvent -> {
                sendEvent(event.eventName, event.params)
            }
        }
    }

    init {
        // Collection starts at construction, before any manager exists. Events that arrive before
        // that are only logged as failures by sendEvent.
        GlobalScope.launch {
            EventFlow.collect(eventCallback, coroutineContext.job)
        }
    }

    /**
     * Idempotent: a second call keeps the existing manager and host.
     */
    fun initReactInstanceManager() {
        if (reactInstanceManager != null) {
            return
        }

        nbReactNativeHost = NbReactNativeHost(application)
        reactInstanceManager = nbReactNativeHost?.reactInstanceManager
    }

    private fun sendEvent(eventName: String, params: Any?) {
        val currentReactContext = reactInstanceManager?.currentReactContext
        // Events are sent only while the context has an active instance; otherwise the attempt is
        // logged with the instance and lifecycle state, and the event is dropped.
        if (currentReactContext?.hasActiveReactInstance() == true) {
            if (params is Map<*, *>) {
                // If the map cannot be converted, for example because a cast fails, the event is
                // dropped after logging instead of being sent without its payload.
                val writableMap = try {
                    hashMapToWritableMap(params as Map<String, Any>)
                } catch (e: Exception) {
                    Log.d("NbReact", "ReactInstanceManagerProvider.sendEvent: $eventName error-$moduleName-convert map error")
                    return
                }
                currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit(eventName, writableMap)
            } else {
                // Values that are not maps are passed through unchanged.
                currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit(eventName, params)
            }
            Log.d("NbReact", "ReactInstanceManagerProvider.sendEvent: $eventName success-$moduleName")
        } else {
            Log.d("NbReact", "ReactInstanceManagerProvider.sendEvent: $eventName error-$moduleName-${currentReactContext?.hasActiveReactInstance()}-${currentReactContext?.lifecycleState}")
        }
    }


    /**
     * A new list of package instances is built on every call. The host calls this when the manager
     * is constructed.
     */
    private fun getPackages() = listOf<ReactPackage>(
        MainReactPackage(),
        RNGestureHandlerPackage(),
        SafeAreaContextPackage(),
        RNScreensPackage(),
        AsyncStoragePackage(),
        LinearGradientPackage(),
        RNSvgaPlayerPackage(),
        RNCWebViewPackage(),
        ReactVideoPackage(),
        RNSmartassetsPackage(),
        RNVibrationFeedbackPackage(),
        // 地图样式：国内使用高德样式文件，海外使用 Google 地图样式
        AMap3DPackage().also {
            // These are process-wide globals set as a side effect of building the list, so the
            // last instance built decides the map style. The flag is reset first so that only the
            // overseas branch turns custom styling on. Dark mode is read at the moment the list is
            // built.
            USE_CUSTOM_STYLE = false
            if (NBAppConfig.isDomestic) {
                if (isNightMode()) {
                    STYLE_FILE_NAME = "style_dark.data"
                    STYLE_EXTRA_FILE_NAME = "style_extra_dark.data"
                } else {
                    STYLE_FILE_NAME = "style.data"
                    STYLE_EXTRA_FILE_NAME = "style_extra.data"
                }
            } else {
                USE_CUSTOM_STYLE = true
                STYLE_FILE_NAME =
                    if (isNightMode()) "google_map_night_style_json" else "google_map_style_json"
            }
        },
        object : ReanimatedPackage() {
            // Gives Reanimated this provider's manager. The !! throws if Reanimated asks after
            // onDestroy has nulled the field.
            override fun getReactInstanceManager(reactContext: ReactApplicationContext): ReactInstanceManager {
                return this@ReactInstanceManagerProvider.reactInstanceManager!!
            }
        },
        BlurViewPackage(),
        RNViewShotPackage(),
        SvgPackage(),
        CameraRollPackage(),
        ImageColorsPackage(),
        BugsnagPackage(),
        FastImageViewPackage(),
        NBSensorsAnalyticsPackage(),
        ARTPackage(),
        PagerViewPackage(),
        SQLitePluginPackage(),
        RNBackgroundDownloaderPackage(),
        RNEasyIjkplayerPackage(),
        RNFSPackage(),
        NvImagePreviewPackage(),
        RNNvVideoSliderPackage(),
        RNFetchBlobPackage(),
        RNZipArchivePackage(),
        NbTurboPackage(),
        NBRNPackage(),
        ReactNativeFlashListPackage(),
        ClipboardPackage(),
        RNDocumentPickerPackage(),
        RNDocumentViewerPackage()
    )

    /**
     * Inner class so the bundle name, module name and package list come from the owning provider.
     */
    private inner class NbReactNativeHost(application: Application) :
        DefaultReactNativeHost(application) {

        override fun getUseDeveloperSupport(): Boolean {
            // Same condition that installs the debug printer in the companion init.
            return ReactDebugHolder.canDebugModule() || ReactDebugConfig.isUseRnDebugBundle()
        }

        override fun getPackages(): MutableList<ReactPackage> {
            return this@ReactInstanceManagerProvider.getPackages().toMutableList()
        }

        // The bundle name is used both as the asset name and, below, as the main module name.
        override fun getBundleAssetName() = bundleName

        override fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory {
            return HermesExecutorFactory()
        }

        override fun getJSMainModuleName() = bundleName

        override val isHermesEnabled: Boolean = true

        override val isNewArchEnabled: Boolean = true

        // Third-party modules load their own bundle file; every other module loads the shared
        // platform bundle path.
        override fun getJSBundleFile(): String {
            return if (ReactBundleManager.isThirdModule(moduleName)) {
                ReactBundleManager.getBundleFilePath(moduleName)
            } else {
                ReactBundleManager.platformBundlePath
            }
        }
    }

    private fun isNightMode(): Boolean {
        return application.isDarkMode()
    }

    fun onPause(activity: Activity) {
        // Exceptions while pausing are printed and swallowed, so pause never crashes the activity.
        try {
            reactInstanceManager?.onHostPause(activity)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Order: the Cxx error handler is registered and the host resumed before Fresco is
     * re-initialized, so the current React context exists for
     * resetOkHttpClientProviderClientContext.
     */
    fun onResume(activity: Activity, defaultBackBtnHandler: DefaultHardwareBackBtnHandler) {
        reactInstanceManager?.registerCxxErrorHandlerFunc()
        reactInstanceManager?.onHostResume(activity, defaultBackBtnHandler)
        resetOkHttpClientProviderClientContext()
        currentActivity = activity
    }

    /**
     * 将 Fresco 创建时传入的 context 都替换为新创建的 catalystApplicationContext
     */
    private fun resetOkHttpClientProviderClientContext() {
        // If there is no context or no FrescoModule, the safe-call chain does nothing. Reflection
        // and cast failures are only logged.
        try {
            reactInstanceManager?.currentReactContext?.catalystInstance
                ?.getNativeModule("FrescoModule")?.apply {
                // Calls the module's getDefaultConfig through reflection with the current React
                // context, then re-initializes Fresco with that context and config.
                val config = Reflect.on(this)
                    .call("getDefaultConfig", reactInstanceManager?.currentReactContext)
                    .get() as ImagePipelineConfig
                Fresco.initialize(reactInstanceManager?.currentReactContext, config)
            }
        } catch (t: Exception) {
            LogUtils.d("ReactInstanceManagerProvider -> resetOkHttpClientProviderClientContext e:${t.message}")
        }
    }

    private fun clearTagViews(rootId: Int) {
        try {
            // Falls back to destroyingReactContext because during onDestroy the manager field is
            // already null. If both are null, the cast below throws and the catch only logs.
            val context = reactInstanceManager?.currentReactContext ?: destroyingReactContext
            val module =
                context?.catalystInstance?.getNativeModule("UIManager") as UIManagerModule

            // 删掉相关的 UI 节点
            module.uiImplementation.removeSubviewsFromContainerWithID(rootId)
            // Removing the root from the native view hierarchy is done on the UI queue thread. The
            // manager is reached through the private mOperationsQueue and
            // mNativeViewHierarchyManager fields.
            context?.runOnUiQueueThread {
                (Reflect.on(
                    Reflect.on(module.uiImplementation).get("mOperationsQueue")
                ).get("mNativeViewHierarchyManager") as NativeViewHierarchyManager)
                    .removeRootView(rootId)
            }
        } catch (t: Exception) {
            LogUtils.d("ReactInstanceManagerProvider -> clearTagViews e:${t.message}")
        }
    }

    /**
     * enable=false marks the view operation queue as being in an illegal UI state and turns view
     * operations off; true reverses both. The fields are set by reflection, and failures are only
     * logged.
     */
    private fun changeUiOperation(enable: Boolean) {
        try {
            val module =
                (reactInstanceManager?.currentReactContext ?: destroyingReactContext)?.catalystInstance?.getNativeModule("UIManager") as UIManagerModule
            val queue: Any? = Reflect.on(module.uiImplementation).call("getUIViewOperationQueue").get()
            Reflect.on(queue as UIViewOperationQueue).set("mIsInIllegalUIState", !enable)
            Reflect.on(module.uiImplementation).set("mViewOperationsEnabled", enable)
        } catch (e: Exception) {
            LogUtils.d("ReactInstanceManagerProvider -> disableUiOperation e:${e.message}")
        }
    }

    /**
     * The thread is looked up by field name on the context. removeCallbacksAndMessages(null) on
     * its handler drops every pending callback and message.
     */
    private fun removeThreadMessage(name: String, reactContext: ReactContext) {
        try {
            val queue = Reflect.on(Reflect.on(reactContext).get(name) as MessageQueueThreadImpl).get("mHandler")
                    as MessageQueueThreadHandler
            queue.removeCallbacksAndMessages(null)
        } catch (t: Exception) {
            LogUtils.d("ReactInstanceManagerProvider -> removeThreadMessage e:${t.message}")
        }
    }

    /**
     * Quits the named message queue thread synchronously. A missing field or a failed cast is only
     * logged.
     */
    private fun quitRnThreadQueue(name: String, reactContext: ReactContext) {
        try {
            (Reflect.on(reactContext).get(name) as MessageQueueThreadImpl).quitSynchronous()
        } catch (t: Exception) {
            LogUtils.d("ReactInstanceManagerProvider -> quitRnThreadQueue e:${t.message}")
        }
    }

    /**
     * Teardown must happen in this order: UI operations are disabled, the queues are drained, then
     * the native modules thread and the JS thread quit, and the manager is destroyed last on the
     * UI thread.
     */
    fun onDestroy(activity: Activity, rootId: Int) {
        LogUtils.d("ReactInstanceManagerProvider.onDestroy")

        changeUiOperation(false)
        currentActivity = null
        // The field is nulled at once, so sendEvent and the lifecycle methods become no-ops; the
        // local copy keeps the manager for destroyAfter.
        val instanceManagerBak = reactInstanceManager
        reactInstanceManager = null

        // Final cleanup. It runs on the UI queue thread when a context existed, or directly when
        // none did.
        val destroyAfter = {
            LogUtils.d("ReactInstanceManagerProvider.onDestroy - destroyAfter")
            nbReactNativeHost?.clear()
            nbReactNativeHost = null
            destroyingReactContext = null

            instanceManagerBak?.destroy()
            instanceManagerBak?.onHostDestroy(activity)

            EventFlow.disCollect(eventCallback)

            ReactCxxErrorHandler.setHandleErrorFunc(null, null)
            Reflect.on(OkHttpClientProvider::class.java)
                .set("sClient", null)


            DataSourceUtil.setDefaultDataSourceFactory(null)

            val reflect = Reflect.on(AnimatedFactoryProvider::class.java)
            reflect.set("sImplLoaded", false)
            reflect.set("sImpl", null)
        }

        val reactContext = instanceManagerBak?.currentReactContext
        // With no React context there are no threads to stop, so cleanup runs immediately on the
        // calling thread.
        if (reactContext != null) {
            destroyingReactContext = reactContext

            // Pending work on all three threads is discarded first, so the teardown tasks posted
            // below are not preceded by earlier queued work.
            removeThreadMessage("mUiMessageQueueThread", reactContext)
            removeThreadMessage("mNativeModulesMessageQueueThread", reactContext)
            removeThreadMessage("mJSMessageQueueThread", reactContext)

            // UI operations are disabled on the native modules thread and the JS thread as well as
            // the calling thread, because the flags are set through the UI implementation from
            // each thread.
            reactContext.runOnNativeModulesQueueThread {
                clearTagViews(rootId)
                changeUiOperation(false)
            }
            reactContext.runOnJSQueueThread {
                changeUiOperation(false)
            }

            // 依次停止原生模块线程、JS 线程，最后在 UI 线程完成销毁
            reactContext.runOnNativeModulesQueueThread {
                quitRnThreadQueue("mNativeModulesMessageQueueThread", reactContext)
                // Nesting ensures the JS quit is posted only after the native modules task has
                // run, and the final cleanup is posted only after the JS task has run.
                reactContext.runOnJSQueueThread {
                    quitRnThreadQueue("mJSMessageQueueThread", reactContext)
                    reactContext.runOnUiQueueThread {
                        destroyAfter()
                    }
                }
            }
        } else {
            destroyAfter()
        }
    }

    /**
     * 菜单键打开开发者选项
     */
    fun onKeyUp(keyCode: Int): Boolean {
        // Only the menu key is consumed; every other key code returns false so the activity
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            reactInstanceManager?.showDevOptionsDialog()
            return true
        }
        return false
    }

    /**
     * Always reports the back press as handled, even when there is no manager to forward it to.
     */
    fun onBackPressed(): Boolean {
        reactInstanceManager?.onBackPressed()
        return true
    }

    /**
     * Passed to the manager only while it exists; after onDestroy starts, results are dropped.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {
        reactInstanceManager?.onActivityResult(activity, requestCode, resultCode, data)
    }
}
