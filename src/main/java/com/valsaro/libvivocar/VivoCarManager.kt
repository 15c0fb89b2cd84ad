/*
 * Connects the app to the vivo car-networking SDK. init stores the context and, only when car
 * networking is supported, initialises SdkHelper and hands the shared BleDetector to CarLinkSDK.
 * That detector's card-click listener answers operation codes 7001 and 7002 with a deep link, and
 * isAuthorizationDeepLink recognises the same codes in an incoming link. processDeepLink forwards
 * to the registered navigate listener. init must run first, because isSupportCarNetWorking reads
 * the lateinit context by default.
 */
package com.valsaro.libvivocar

import android.content.Context
import android.text.TextUtils
import android.util.Log

import cn.valsaro.commonlibs.base.NBAppConfig

import com.vivo.car.networking.sdk.CarLinkSDK
import com.vivo.car.networking.sdk.nearby.api.ICardOnClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object VivoCarManager {

    lateinit var context: Context

    private var mNavigateListener : VivoNavigateListener? = null


    /**
     * The first two arguments are only logged; the operation code and result handle go to
     * onCardButtonClick.
     */
    private val cardOnClickListener = ICardOnClickListener { s, s1, operationCode, result ->
        Log.d(TAG, "cardClick：carUUID:$s carTypeCode:$s1")
        onCardButtonClick(operationCode, result)
    }
    /**
     * Built once with cardOnClickListener; init registers this same instance with the SDK.
     */
    var mBleDetector = BleDetector(cardOnClickListener)

    fun init(context: Context) {
        this.context = context
        Log.d(TAG, "initVivoCarKeySdk")

        // On unsupported builds or devices the context is still stored, but no SDK setup happens.
        if(!isSupportCarNetWorking()){
            return
        }

        SdkHelper.init(context)
        val carLinkSDK = CarLinkSDK.getInstance()
        carLinkSDK.initBleDetector(mBleDetector)
    }

    /**
     * 蓝牙监听回调
     * */
    fun setBleDetectorListener(listener: VivoBleListener){
        mBleDetector.listener = listener
    }

    /**
     * 设置跳转监听
     * */
    fun setNavigateListener(listener: VivoNavigateListener){
        mNavigateListener = listener
    }

    /**
     * 处理跳转
     * */
    fun processDeepLink(){
        mNavigateListener?.launchApp()
    }

    /**
     * check: 是否支持车联网（仅国内版本）
     * */
    fun isSupportCarNetWorking(context: Context? = this.context): Boolean {
        if(!NBAppConfig.isDomestic()){
            return false
        }

        // A null context gives false without calling the SDK.
        return context?.let {
            CarLinkSDK.getInstance().isSurpportCarNetWorking(it)
        } ?: false
    }

    /**
     * 判断车机权限是否可用
     * */
    fun checkCarCardAvailable(mac: String, callback: ((Boolean) -> Unit)?) {
        // The callback is invoked on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val isAvailable = SdkHelper.checkCarCardAvailable(mac)
            callback?.invoke(isAvailable)
        }
    }

    fun isAuthorizationDeepLink(deepLink: String): Boolean {
        // This is a substring test on the fragment that onCardButtonClick writes, so a link ending
        // in from=operationCode&code=7002 gives true.
        return deepLink.contains("${DEEP_LINK_OPERATION_CODE_PREFIX}7001")
                || deepLink.contains("${DEEP_LINK_OPERATION_CODE_PREFIX}7002")
    }

    private fun onCardButtonClick(
        operationCode: String,
        result: ICardOnClickListener.IResult
    ) {
        Log.d(TAG, "onCardButtonClick, operationCode=$operationCode")
        // Any other operation code sends no URL back.
        if (TextUtils.equals(operationCode, "7001") || TextUtils.equals(operationCode, "7002")) {
            val url = "$DEEP_LINK_URI?from=operationCode&code=$operationCode"

            Log.d(TAG, "will sendUrl=$url")
            result.sendUrl(url)
        }
    }

    /**
     * 清除蓝牙配置及已保存的车机 mac
     * */
    fun clearAllBleConfig(){
        // Clears both the SDK-side BLE config and the locally stored mac list.
        SdkHelper.clearAllBleConfig()
        VivoSpManager.clearAllMacInfo()
    }
}
