/*
 * Holds a device connection until its dynamic configuration is loaded and any required legal
 * consent is given. process loads or refreshes the config and looks up the verify-page legalAlert.
 * It runs the caller's callback on Main only when the device is not a DynamicDevice, no alert is
 * configured, or the user has agreed. Agreement is saved per account and broadcast id in the
 * default preferences, and a new agreement counts only if the server request succeeds. The Context
 * is held weakly, and loadConfig and checkIfAgreed return false once it is gone.
 */
package cn.valsaro.device.scan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.dialog.RTLink
import cn.valsaro.commonlibs.dialog.RTMessage
import cn.valsaro.commonlibs.dialog.loading.LoadingDialog
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.dynamic.isNeedUpdateAppError
import cn.valsaro.device.dynamic.updateConfig
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.LegalAlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbdebug.NbDebug
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.EncryptionUtils
import cn.valsaro.tools.util.isNetworkAvailable
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import java.lang.ref.WeakReference
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Runs this block on the main dispatcher within [scope].
 */
internal fun (() -> Unit).runOnMain(scope: CoroutineScope) {
    // The block runs in a new coroutine on Main, so the caller does not wait for it, and it does
    // not run if the scope is already cancelled.
    scope.launch(Dispatchers.Main) {
        this@runOnMain()
    }
}

class ConnectPreprocessor(
    context: Context,
    val device: NbBluetoothDevice,
    val scope: CoroutineScope
) {
    private val dynamicDevice = device as? DynamicDevice
    private val connectTracker = NbDebug.connectTracker
    /**
     * Held weakly so that pending coroutines and dialogs here do not stop the Context from being
     * collected.
     */
    private val contextRef = WeakReference(context)
    /**
     * process sets this from the verify-page config before checkIfAgreed runs; alert and the
     * positive-button handler both rely on it being set.
     */
    private var legalAlert: LegalAlertConfig? = null
    private val sp = SPManager.getDefPreference()

    /**
     * Returns the launched Job so the caller can cancel the whole check; the callback is not
     * invoked when loadConfig or checkIfAgreed yields false.
     */
    fun process(callback: () -> Unit): Job {
        return scope.launch {
            if (device !is DynamicDevice) {
                callback.runOnMain(scope)
                return@launch
            }
            // On false the job ends here, and any message to the user comes from loadConfig
            // itself.
            if (!loadConfig()) return@launch
            val config = dynamicDevice?.config
            val deviceConfig = config?.let { DynamicConfigManager.getInstance().getVerifyPageConfig(it) }
            legalAlert = deviceConfig?.legalAlert
            // No legal alert in the verify-page config means nothing needs consent, so the
            // connection goes ahead.
            if (legalAlert == null) {
                callback.runOnMain(scope)
                return@launch
            }
            if (checkIfAgreed()) {
                callback.runOnMain(scope)
            }
        }
    }

    /**
     * Resolves to true without a dialog when the stored flag is set, and to false when the
     * broadcast id is empty or the context is gone. Otherwise it shows the alert and resumes with
     * its outcome, storing true so the dialog is not shown again.
     */
    suspend fun checkIfAgreed(): Boolean {
        return suspendCoroutine { continuation ->
            val btBroadcastId = device.deviceModel?.btBroadcastId?.toString() ?: ""
            if (TextUtils.isEmpty(btBroadcastId)) {
                continuation.resume(false)
                return@suspendCoroutine
            }
            if (contextRef.get() == null) {
                continuation.resume(false)
                return@suspendCoroutine
            }
            val accountProvider =
                ProviderManager.getProvider("/account/provider/account") as AccountProvider
            // Example: uid "42" and broadcast id "7" give the key md5("427"), so consent is
            // tracked per account and per broadcast id.
            val key = generateKey(accountProvider.getUID(), btBroadcastId)
            val sign = sp?.get(key, false) ?: false
            if (sign) {
                continuation.resume(true)
                return@suspendCoroutine
            }
            // The dialog has to be built on the main thread; the continuation stays suspended
            // until a button resolves it.
            scope.launch(Dispatchers.Main) {
                alert(contextRef.get()!!, device) {
                    if (it) {
                        sp?.put(key, true)
                        continuation.resume(true)
                    } else {
                        continuation.resume(false)
                    }
                }
            }
        }
    }

    /**
     * Hashes uid followed by sn as one string, which gives a fixed-length preference key.
     */
    private fun generateKey(uid: String, sn: String): String {
        return EncryptionUtils.md5(uid + sn)
    }

    private fun alert(
        context: Context,
        device: NbBluetoothDevice,
        callback: (Boolean) -> Unit
    ) {
        val legalAlert = this.legalAlert
        // Without a message and links there is nothing to show, so the load_error toast appears
        // and consent counts as refused.
        if (legalAlert?.alert?.message == null || legalAlert.alert.links == null) {
            ToastUtils.showToast(context, R.string.load_error)
            callback.invoke(false)
            return
        }
        val config = dynamicDevice?.config
        if (config == null) {
            ToastUtils.showToast(context, R.string.load_error)
            callback.invoke(false)
            return
        }
        // The negative button dismisses the dialog and refuses. The positive button leaves the
        // outcome to the server request, so agreeing counts only when request returns true. Other
        // button ids do nothing.
        val listener = DialogInterface.OnClickListener { dialog, which ->
            Tracker.onClick(dialog, which)
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                    callback.invoke(false)
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    // request suspends while its loading dialog shows and its IO call runs, so it
                    // is started in a coroutine on Main rather than run directly in the click
                    // handler.
                    scope.launch(Dispatchers.Main) {
                        val server = this@ConnectPreprocessor.legalAlert!!.server
                        callback.invoke(request(context, server, device))
                    }
                }
            }
        }
        val alert = legalAlert.alert
        val manager = DynamicConfigManager.getInstance()
        val message = manager.getString(config, alert.message)
        // The text and href of each link are resolved through manager.getString for this config;
        // the rich callback below indexes this same list.
        val links = alert.links!!.map {
            RTLink(
                manager.getString(config, it.text),
                manager.getString(config, it.href)
            )
        }
        val builder = CommonDialog.Builder(context)
        builder.setRichMessage(RTMessage(message, links.toMutableList()))
        alert.positiveAction?.let { action ->
            action.text?.let { text ->
                builder.setButtonText(manager.getString(config, text))
            }
        }
        alert.negativeAction?.let { action ->
            action.text?.let { text ->
                builder.setNegativeText(manager.getString(config, text))
            }
        }
        builder.setClickListener(listener)
        // index is the position of the tapped link in links, and the resolved href of that link
        // opens in the web activity.
        builder.setRichCallback { index ->
            val path = links[index].href
            val webProvider =
                ProviderManager.getProvider("/web/provider") as WebProvider
            webProvider.toWebActivity(path)
        }
        // Back, an outside touch and a close button cannot dismiss the dialog, so the user has to
        // answer with a button.
        builder.setCancelable(false)
        builder.setShowClose(false)
        builder.build().show()
    }

    internal suspend fun request(
        context: Context,
        serverConfig: RequestConfig,
        device: NbBluetoothDevice
    ): Boolean {
        // Callers must pass a DynamicDevice, since any other type throws ClassCastException here.
        val device = device as DynamicDevice
        val config = device.config
        val type = getDeviceTag(device)
        if (config == null) {
            return false
        }

        // The request carries the account uid, plus the serverId of the config as vehicle_type.
        val params = HashMap<String, Any>()
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val uid = accountProvider.getUID()
        params["uid"] = uid
        params["vehicle_type"] = config.serverId
        val dialog = LoadingDialog.Builder(context)
            .setCancelable(false)
            .create()
        dialog.show()
        // The network call runs on IO while the non-cancelable loading dialog stays on screen.
        val response = withContext(Dispatchers.IO) {
            serverConfig.requestCacheException(
                config,
                type ?: "",
                params,
                false,
                true
            )
        }
        dialog.dismiss()
        // A null response counts as not agreed.
        return response?.success ?: false
    }

    /**
     * Resolves to true at once when a local config exists, and refreshes that config in the
     * background. Otherwise it needs the network, downloads with a loading dialog, and resolves
     * from the listener.
     */
    private suspend fun loadConfig(): Boolean = suspendCoroutine { continuation ->
        val config = dynamicDevice?.config
        if (config == null) {
            continuation.resume(false)
            return@suspendCoroutine
        }
        val context = contextRef.get()
        if (context == null) {
            continuation.resume(false)
            return@suspendCoroutine
        }
        if (DynamicConfigManager.getInstance().isDeviceConfigExist(config)) {
            // The refresh runs on a plain thread and is not awaited, so the connection goes on
            // with the existing config while updateConfig runs.
            thread {
                runBlocking {
                    updateConfig(config, context)
                }
            }
            continuation.resume(true)
            return@suspendCoroutine
        } else {
            // 下载配置时，检查网络
            if (!context.isNetworkAvailable()) {
                ToastUtils.showToast(context, R.string.network_unavailable)
                continuation.resume(false)
                return@suspendCoroutine
            }
        }
        val dialog = LoadingDialog.Builder(context)
            .setCancelable(false)
            .create()
        dialog.show()
        scope.launch {
            // Each listener callback dismisses the dialog on Main and swallows any error from the
            // dismissal, so the continuation is still resumed.
            dynamicDevice?.loadConfig(object : DynamicConfigManager.SimpleDeviceConfigListener() {
                override fun onLoadSuccess(config: DynamicDeviceConfig) {
                    scope.launch(Dispatchers.Main) { try { dialog.dismiss() } catch (ignore: Throwable) {} }
                    continuation.resume(true)
                }

                override fun onLoadFailed(
                    config: DynamicDeviceConfig?,
                    errorCode: Int,
                    e: Throwable?
                ) {
                    LogUtils.e("load config error($errorCode): $e")
                    scope.launch(Dispatchers.Main) {
                        try {
                            dialog.dismiss()
                        } catch (ignore: Throwable) {
                        }
                        // 105: 设备配置文件下载地址为null
                        if (isNeedUpdateAppError(e) || errorCode == 105) {
                            // These errors open the update prompt. Other failures show the
                            // throwable's message, or load_error with the code appended: for
                            // example, code 106 with no throwable gives load_error followed by
                            // (106).
                            showDeviceNotSupport(context)
                        } else {
                            if (e != null) {
                                ToastUtils.showErrorToast(context, e)
                            } else {
                                val msg = "${context.getString(R.string.load_error)}($errorCode)"
                                ToastUtils.showToast(context, msg)
                            }
                        }
                        continuation.resume(false)
                    }
                }
            })
        }
    }

    /**
     * Maps codes 101 to 110 to fixed descriptions of each load-failure stage; any other code falls
     * back to the throwable's text.
     */
    private fun debugLoadFailedDesc(errorCode: Int, e: Throwable?): String {
        return when (errorCode) {
            101 -> "车辆未在搜索配置中"
            102 -> "调用获取设备配置文件信息接口时出错"
            103 -> "设备配置文件信息接口数据解析错误"
            104 -> "调用获取设备配置文件信息接口时后台报错"
            105 -> "设备配置文件下载地址为null"
            106 -> "设备配置下载失败"
            107 -> "设备配置解压失败"
            108 -> "验签失败"
            109 -> "解密失败"
            110 -> "设置了使用内置配置，但是没有内置配置"
            else -> e?.toString() ?: ""
        }
    }

    /**
     * The title is app_version_tips followed by the installed version name in parentheses. The
     * update button opens a browser page in the domestic build and Google Play otherwise; the
     * other button only closes the dialog.
     */
    internal fun showDeviceNotSupport(context: Context) {
        NbAlertDialog.Builder(context)
            .setTitle(context.getString(R.string.app_version_tips) + "(" +
                    AppUtils.getVersionName(context) + ")")
            .setMessage(R.string.app_version_content)
            .setPositiveButton(R.string.app_version_update) { dialog, which ->
                Tracker.onClick(dialog, which)
                if (NBAppConfig.isDomestic()) {
                    // 国内
                    AppUtils.toBrowse(context, "https://app.example/url/306")
                } else {
                    // 国际版
                    AppUtils.toGooglePlay(context)
                }
            }
            .setNegativeButton(R.string.window_ok, null)
            .create()
            .show()
    }

}
