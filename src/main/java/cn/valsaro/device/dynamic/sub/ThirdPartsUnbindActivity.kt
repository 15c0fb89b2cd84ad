/*
 * Runs a dynamically configured page where the right-hand text of the title bar works as an unbind
 * button for a third-party link. When the page config loads, the view's "href" JSON is parsed into
 * a CommonViewConfig. That config decides the button's text, whether it is enabled, and which
 * confirmation alert it shows. Confirming sends the configured server request. On success it then
 * sends the configured device command, emits ThirdPartsEvent and calls
 * DeviceMainFragment.bringToFront(). The activity also listens to the shared HttpClient from
 * onConfigLoad until onDestroy, copying part numbers from successful page requests into
 * DeviceDataManager.
 */
package cn.valsaro.device.dynamic.sub

import android.content.DialogInterface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.motor.event.ThirdPartsEvent
import cn.valsaro.device.util.EventFlow
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpClient
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.utils.getNotEnableCondition
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ThirdPartsUnbindActivity : CommonDynamicPageActivity(), HttpClient.RequestListener {

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    companion object {
        const val KEY_FL_APL_PN = "fl_pn"
        const val KEY_SPL_PN = "spl_pn"
        const val TAG = "ThirdUnbindActivity"
    }

    private val mGson = Gson()

    override fun initView() {
        super.initView()
        // Adds 15dp of top padding and hides the statusBarPH view inside the content.
        mContentView.setPadding(0, DisplayUtils.dp2px(15f).toInt(), 0, 0)
        mContentView.findViewById<View>(R.id.statusBarPH)?.visibility = View.GONE
    }

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        super.onConfigLoad(deviceConfig, pageConfig)
        findViewById<TextView>(R.id.tvTitle)?.let { tvTitle ->
            tvTitle.text = DynamicConfigManager.instance.getString(deviceServerId!!, mPageConfig?.title)
        }
        // Paired with removeRequestListener in onDestroy; in between, onRequestFinish is called
        // for requests made through this shared client.
        DynamicConfigManager.instance.config.httpClient.addRequestListener(this)
        // A malformed href or an error while setting up the button is only logged, so the page
        // still opens.
        kotlin.runCatching {
            pageConfig.view?.let {
                findRightTextView(it)
            }

        }.onFailure { err ->
            Log.d(TAG, "onConfigLoad() called deviceConfig: error:${err.message}," +
                    "$deviceConfig, pageConfig:$pageConfig")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        DynamicConfigManager.instance.config.httpClient.removeRequestListener(this)
    }

    private fun findRightTextView(view: JsonObject): TextView? {
        var config: CommonViewConfig? = null
        // A missing or unparseable href leaves config null; the launch below then sets no text and
        // returns at config?.on?.alert, so no click handler is attached.
        view.get("href")?.also { href ->
            href.toString().takeIf { it.isNotEmpty() }?.let {
                mGson.fromJson(it, CommonViewConfig::class.java)?.let { view ->
                    config = view
                }
            }
        }
        val rightTextView = findViewById<TextView>(R.id.tvTitleRight)
        rightTextView?.let { tv ->
            lifecycleScope.launch(Dispatchers.Main) {
                // A non-null result means the enable conditions are not met; its alert is what a
                // click shows while the button is disabled.
                val conditionConfig = getNotEnableCondition(
                    deviceTag, config?.enableConditions,
                    expression = DynamicDataManager.get(tv.context).expression
                )
                val isEnable = conditionConfig == null

                config?.title?.let {
                    val txt = DynamicConfigManager.instance.getString(
                        deviceServerId!!, it
                    )
                    // An empty resolved title hides the button and returns before the click
                    // handler is set, so a hidden button can never be tapped.
                    if (TextUtils.isEmpty(txt)) {
                        tv.visibility = View.GONE
                        return@launch
                    } else {
                        tv.text = txt
                        // A disabled button stays visible and clickable at 30% alpha, so a tap can
                        // show why it is unavailable.
                        tv.alpha = if (isEnable) 1f else 0.3f
                        tv.visibility = View.VISIBLE
                    }
                }

                // Both the confirmation alert and the device's config are needed; if either is
                // null, the button gets no click handler.
                val on = config?.on?.alert ?: return@launch
                val deviceConfig = deviceBean?.config ?: return@launch
                tv.safeClick {
                    // 若不满足开放条件，则提示对应信息，否则弹框
                    if (!isEnable) {
                        conditionConfig?.alert?.let { alert ->
                            DynamicConfigManager.instance.alertConfigController(
                                mContext, deviceConfig, alert, null
                            )
                        }
                        return@safeClick
                    }
                    // The positive button starts the unbind and the negative one dismisses the
                    // dialog; any other button value is ignored.
                    DynamicConfigManager.instance.alertConfigController.invoke(
                        mContext, deviceConfig, on,
                        DialogInterface.OnClickListener { dialog: DialogInterface, which ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    thirdPartUnbind(config)
                                    btnTrack("立即删除")
                                }

                                DialogInterface.BUTTON_NEGATIVE -> {
                                    btnTrack("考虑一下")
                                    dialog.dismiss()
                                }
                            }
                        }
                    )
                    // The "show" event is logged once the alert is requested, whichever button is
                    // chosen later.
                    AnalyticsClient.track(
                        "show", mapOf(
                            "pg_id" to "dev_mre_lgt_csi", "obj_id" to "弹窗",
                            "tit_nm" to "设备解绑二次确认"
                        )
                    )
                }
            }
        }
        return rightTextView
    }

    /**
     * A null name logs nothing.
     */
    private fun btnTrack(name: String?) {
        name?.let {
            AnalyticsClient.track(
                "click",
                mapOf(
                    "pg_id" to "dev_mre_lgt_csi", "obj_id" to "弹窗",
                    "tit_nm" to "设备解绑二次确认", "btn_nm" to it
                )
            )
        }
    }

    private fun thirdPartUnbind(config: CommonViewConfig?) {
        // device is null when there is no connected DynamicDevice; the server request still runs
        // and only the command step is skipped.
        val device = deviceBean?.let { deviceBean ->
            deviceBean.getConnectedDevice() as? DynamicDevice
        }
        // Shown before branching; if no server config exists it is dismissed at once, otherwise
        // sendOnServer dismisses it after the response.
        showLoadingDialog()
        config?.on?.server?.let { httpConfig ->
            sendOnServer(httpConfig, device, config)
        } ?: dismissLoadingDialog()

    }

    private fun sendOnServer(httpConfig: RequestConfig?, device: DynamicDevice?, config: CommonViewConfig) {
        deviceServerId?.apply {
            DynamicConfigManager.instance.getDeviceConfigWithServerId(this)?.let { deviceServerConfig ->
                if (httpConfig == null) {
                    return
                }
                this@ThirdPartsUnbindActivity.scope().launch {
                    val response =
                        httpConfig.requestCacheException(deviceServerConfig, deviceTag, null, true, true)
                            .takeIf { it?.success == true } ?: run {
                            Log.d(TAG, "sendOnServer()  unbind_failed called with: data = ")
                            dismissLoadingDialog()
                            this@ThirdPartsUnbindActivity.showToast(R.string.unbind_failed)
                            return@launch
                        }
                    Log.d(TAG, "sendOnServer()  unbind_success called with: data = $response")
                    dismissLoadingDialog()
                    this@ThirdPartsUnbindActivity.showToast(R.string.unbind_success)

                    // The device command is sent only after the server reports success.
                    sendOnCommand(config, device)

                    EventFlow.emit(ThirdPartsEvent())
                    DeviceMainFragment.bringToFront()
                }
            } ?: dismissLoadingDialog()
        }
    }

    /**
     * Does nothing but log when no command name is configured; the hex payload is optional.
     */
    internal fun sendOnCommand(config: CommonViewConfig, device: DynamicDevice?) {
        config.on?.command?.let { commandName ->
            device?.sendCommand(
                commandName,
                config.on?.hex?.let { hex ->
                    StringUtils.hexToByteArray(hex)
                }, true
            ) { frame: NbFrame? ->
                frame?.apply {
                    // Only a reply whose index byte is 0x00 or 0x10 is accepted; for example,
                    // index 0x01 is logged as an error. A null frame is ignored, and the callback
                    // never retries.
                    if (index != 0x00.toByte() && index != 0x10.toByte()) {
                        Log.e(TAG, "解绑指令发送失败，index: $index")
                        return@sendCommand
                    }
                }

            }
        } ?: run {
            Log.e(TAG, "解绑指令未配置，无法解绑")
        }
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        // The listener receives every request from the shared client, so only requests declared in
        // this page's serverRequests are handled.
        if (mPageConfig?.serverRequests?.contains(config) == true) {
            if (config.requestSuccess) {
                this.scope().launch {
                    // The response's "fl_pn" and "spl_pn" keys are stored under "$fl_pn" and
                    // "$spl_pn"; the backslash keeps the dollar sign literal rather than starting
                    // a string template.
                    cachePartNumber(deviceTag, config, KEY_FL_APL_PN, "\$fl_pn")
                    cachePartNumber(deviceTag, config, KEY_SPL_PN, "\$spl_pn")

                }
            } else {
                Log.e(TAG, "Request failed: ${config.url}, error: ${config.exception}")
            }
        }
    }

    private suspend fun cachePartNumber(
        deviceTag: String,
        config: RequestConfig,
        key: String,
        putTo: String,
    ) {
        // If the key is missing or its text is empty, nothing is written, so any previously stored
        // value stays.
        config.response?.value(key)?.also { value ->
            value.toString().takeIf { it.isNotEmpty() }?.let {
                DeviceDataManager.putValue(deviceTag, putTo, it)
            }
        }
    }

}
