/*
 * Handles QR scans on the parts-binding screen and reports page and button analytics. A scanned
 * code is looked up as a part of the current motor vehicle. A TPS part goes through tyre-pressure
 * parsing and a binding check before opening the tyre-pressure binding page. Any other part type
 * goes through a bind-state query before opening the third-party binding page, both as React
 * Native routes. The ignoreQRCode flag blocks new scans while a lookup runs and is cleared, with
 * the loading dialog dismissed, on request failures and after the tyre-pressure check. One held
 * Toast lets each new message cancel the previous one.
 */
package cn.valsaro.device.scan

import cn.valsaro.commonlibs.AnalyticsClient
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.nbnet.convert
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.databinding.ActivityScanQrcodeHwBaseBinding
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.motor.thirdparts.ThirdPartsBean
import com.huawei.hms.ml.scan.HmsScan
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends a 'show' event for the page id; a null id sends nothing.
 */
fun showTrack(pageId: String?) {
    if (pageId == null) {
        return
    }

    AnalyticsClient.track("show", mapOf(
        "pg_id" to pageId
    ))
}

/**
 * Sends a 'click' event for this scan page with the button name; a null title sends nothing.
 */
fun btnClickTrack(title: String?) {
    if (title == null) {
        return
    }

    AnalyticsClient.track("click", mapOf(
        // 页面 id
        "pg_id" to "dev_peri_scan",
        // 控件 id 0 级
        "obj_id" to "按钮",
        // 具体按钮名称
        "btn_nm" to title,
    ))
}

class ScanPartsQRCodeHWActivity : BaseScanQRCodeHWActivity() {


    private var toast: Toast? = null

    companion object {
        private const val REFERRER_PAGE = "扫码绑定"
        private const val TAG = "ScanPartQR"
        /**
         * Whole-string match of twelve uppercase letters or digits, a comma, then twelve more, so
         * a valid code is exactly 25 characters.
         */
        private val TP_REGEX = "[A-Z0-9]{12},[A-Z0-9]{12}".toRegex()
        /**
         * The new-task flag lets a caller start this screen from a non-Activity context.
         */
        fun open(context: Context, parameters: String?) {
            Intent(context, ScanPartsQRCodeHWActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.also { context.startActivity(it) }
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_scan_qrcode_hw_parts

    override fun initView() {
        super.initView()
        findViewById<View>(R.id.tvInput).setOnClickListener {
            onInputClick()
        }
    }

    /**
     * Guards the page-show event so it fires once per Activity instance, although onResume runs on
     * every return to the screen.
     */
    private var showTrack = false
    override fun onResume() {
        if (!showTrack) {
            showTrack("dev_peri_scan")
            showTrack = true
        }
        super.onResume()
    }

    /**
     * The back button is hooked after the base class has set up mBinding. It records both tracking
     * events before closing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mBinding as ActivityScanQrcodeHwBaseBinding).titleView.imgBack.setOnClickListener {
            trackCustomEventName(
                "tire_pressure_bind_click",
                "返回",
                DeviceManager.getCurrentDeviceBean()
            )
            btnClickTrack("返回")
            finish()
        }
    }

    override fun onSwitchLight(isLight: Boolean) {
        trackCustomEventName(
            "tire_pressure_bind_click",
            if (isLight) "手电开" else "手电关",
            DeviceManager.getCurrentDeviceBean()
        )
        btnClickTrack("手电筒")
    }

    /**
     * A null raw value is dropped here; checkPartQrCode relies on this when it asserts the value
     * is non-null.
     */
    override fun onScanQRCodeSuccess(scanResult: HmsScan) {
        if (scanResult.originalValue != null) {
            checkPartQrCode(scanResult)
        }
    }


    /**
     * Manual entry hands off to the React Native input page and closes the scanner.
     */
    private fun onInputClick() {
        jumpToTPInputPN()
        finish()
    }

    private fun jumpToTPInputPN() {
        trackCustomEventName(
            "tire_pressure_bind_click",
            "手动输入",
            DeviceManager.getCurrentDeviceBean()
        )
        btnClickTrack("手动输入")
        val params = mutableMapOf<String, Any>()
        params["route"] = "TirePressureInputPN"
        params["referrer_page"] = REFERRER_PAGE
        val rnProvider =
            ProviderManager.getProvider("/react/provider") as RNProvider
        // Opens the VehicleControl React Native module on the given route; the binding jumps below
        // use the same pattern.
        rnProvider.toRNPage("VehicleControl", params)
    }

    /**
     * 去胎压绑定
     */
    fun jumpToTPBind(pn: String, mac: String) {
        val params = mutableMapOf<String, Any>()
        params["route"] = "TirePressureBind"
        params["referrer_page"] = REFERRER_PAGE
        params["tirePressurePN"] = pn
        params["tirePressureMac"] = mac
        val rnProvider =
            ProviderManager.getProvider("/react/provider") as RNProvider
        rnProvider.toRNPage("VehicleControl", params)
    }


    /**
     * Called once the part lookup reports a TPS part. The raw value is split around the comma at
     * index 12: characters 0-11 are the MAC and 13-24 the PN. A mismatch resets the scan guard at
     * once so another code can be tried.
     */
    fun parseTPQrCode(result: HmsScan) {
        val pnMacStr = result.originalValue!!
        if (!TP_REGEX.matches(pnMacStr)) {
            showToastWrap(R.string.qr_formate_error)
            dismissLoadingDialog()
            ignoreQRCode = false
            return
        }
        val mac = pnMacStr.substring(0, 12)
        val pn = pnMacStr.substring(13, 25)
        NBlog.i(TAG, "parseTPQrCode mac:$mac pn:$pn")
        // Unlike the format-error path, these two returns leave the loading dialog and
        // ignoreQRCode unchanged.
        val bean = DeviceManager.getCurrentDeviceBean() ?: return
        if (!bean.isMotor) return
        lifecycleScope.launch(Dispatchers.Main) {
            val stTime = System.currentTimeMillis()
            // 校验被跳过时也要关闭加载框并恢复扫码
            run check@{
                val apiService = MotorApiSource.getInstance(bean.vehicleType) ?: return@check
                val sn = bean.wnumber ?: return@check
                val uid =
                    (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
                if (uid.isEmpty()) return@check
                // The binding check runs on the IO dispatcher. Any exception becomes null, which
                // is shown as a network error.
                val httpBean = withContext(Dispatchers.IO) {
                    return@withContext try {
                        apiService.checkPartsBinding(pn, sn, uid, mac)
                    } catch (e: Exception) {
                        Log.d(TAG, "checkPartsBinding error", e)
                        null
                    }
                }
                if (httpBean == null) {
                    showToastWrap(R.string.network_error_tip)
                } else {
                    // A non-success code shows the server description when present, otherwise the
                    // generic network error.
                    if (httpBean.code != NbResponseCode.SUCCESS) {
                        val desc = httpBean.desc
                        if (!desc.isNullOrEmpty()) {
                            showToastWrap(desc)
                        } else {
                            showToastWrap(R.string.network_error_tip)
                        }
                    } else {
                        jumpToTPBind(pn, mac)
                        finish()
                    }
                }
            }
            dismissLoadingDialog()
            val endTime = System.currentTimeMillis()
            // Scanning resumes no sooner than 2000 ms after the check began. A check taking 500 ms
            // waits another 1500 ms; one taking over 2000 ms resumes at once.
            val nextDelay = 2000 - (endTime - stTime)
            if (nextDelay > 0) {
                delay(nextDelay)
            }
            ignoreQRCode = false
        }
    }


    /**
     * Cancelling the held toast first keeps only the newest message on screen.
     */
    private fun showToastWrap(@StringRes resId: Int) {
        toast?.cancel()
        toast = ToastUtils.getToast(this, resId)
        toast?.show()
    }

    private fun showToastWrap(msg: String) {
        toast?.cancel()
        toast = ToastUtils.getToast(this, msg)
        toast?.show()
    }

    /**
     * Shared scan guard: while it is true, checkPartQrCode ignores new results.
     */
    var ignoreQRCode = false
    /**
     * Opens the third-party binding route with the part PN and closes this screen.
     */
    private fun jumpToThirdPartPBind(pn: String) {
        val params = mutableMapOf<String, Any>()
        params["route"] = "ThirdPartBind"
        params["referrer_page"] = REFERRER_PAGE
        params["thirdPartPN"] = pn
        val rnProvider =
            ProviderManager.getProvider("/react/provider") as RNProvider
        rnProvider.toRNPage("VehicleControl", params)
        finish()
    }

    /**
     * 扫到二维码后查询配件信息
     */
    private fun checkPartQrCode(result: HmsScan) {
        // Drops scans that arrive while a lookup is in flight.
        if (ignoreQRCode) return
        val bean = DeviceManager.getCurrentDeviceBean() ?: return
        if (!bean.isMotor) return
        val qrCode = result.originalValue
        lifecycleScope.launch(Dispatchers.Main) {
            val apiService = MotorApiSource.getInstance(bean.vehicleType) ?: return@launch
            val sn = bean.wnumber ?: return@launch
            val uid =
                (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
            if (uid.isEmpty()) return@launch
            // The guard and loading dialog are set only after the vehicle, serial and user checks
            // pass, so those early returns leave scanning enabled.
            ignoreQRCode = true
            showLoadingDialog()
            // The catch covers only exceptions thrown while building or subscribing. Errors
            // delivered by the stream go to onFailure.
            try {
                apiService.getPartInfoByPN(sn, bean.vehicleType, qrCode!!)
                    .compose(NBSchedulers.IOToMainThreadSchedulers())
                    .subscribe(object : NbSubscriber<ThirdPartsBean>() {
                        override fun onSuccess(desc: String, partInfo: ThirdPartsBean) {
                            val pn = partInfo.pn
                            val partType = partInfo.partType
                            /**
                             * 胎压绑定
                             */
                            if (partType == "TPS") {
                                // A TPS result reuses the same scan result and issues a second
                                // request inside parseTPQrCode, which then handles resetting the
                                // guard.
                                parseTPQrCode(result)
                            } else {
                                // Other part types move on to the bind-state query with the PN and
                                // type returned by the server, not the raw scan text.
                                checkPartBindState(apiService, sn, pn, partType)
                            }
                        }

                        // Failure undoes the setup done before the request and shows the error.
                        override fun onFailure(e: Throwable?) {
                            dismissLoadingDialog()
                            ignoreQRCode = false
                            onFailureToast(e)
                            super.onFailure(e)
                        }
                    })
            } catch (e: Exception) {
                Log.d(TAG, "checkPartsBinding error", e)
            }
        }
    }

    /**
     * Runs on IO and delivers on the main thread. Any successful response opens the third-party
     * binding page with the PN, whatever the returned Boolean.
     */
    fun checkPartBindState(apiService: MotorApiSource, sn: String, pn: String, partType: String) {
        apiService.checkPartBindState(sn, pn, partType).compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<Boolean>() {
                override fun onSuccess(desc: String, isBind: Boolean) {
                    jumpToThirdPartPBind(pn)
                    finish()
                }

                override fun onFailure(e: Throwable?) {
                    dismissLoadingDialog()
                    ignoreQRCode = false
                    onFailureToast(e)
                    super.onFailure(e)
                }
            })
    }

    /**
     * convert maps the Throwable to an error carrying a user-facing message. An empty message
     * falls back to the generic network tip, and a null Throwable shows nothing.
     */
    fun onFailureToast(e: Throwable?) {
        e?.let {
            val error = convert(it, mContext)
            val message = error.message
            if (!message.isNullOrEmpty()) {
                showToastWrap(message)
            } else {
                showToastWrap(R.string.network_error_tip)
            }
        }
    }

}
