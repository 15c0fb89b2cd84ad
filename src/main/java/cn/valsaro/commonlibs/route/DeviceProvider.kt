/*
 * Declares the device-side service contract that other modules call without depending on the
 * device module directly. It covers entering device detail, reading the current device's identity
 * and images, Bluetooth, Wi-Fi and socket connections, firmware checks and updates, navigation and
 * debug settings, and raw command sending. Results come back through callbacks, Kotlin Result
 * values or suspend return values.
 */
package cn.valsaro.commonlibs.route

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider
import org.json.JSONObject
import java.io.File

/**
 * As an ARouter IProvider it is looked up through the router, and every implementation must also
 * supply IProvider's init(Context).
 */
interface DeviceProvider : IProvider {
    fun enterDeviceDetail(targetSn: String?)
    fun backToDeviceDetail()
    fun getCurrentDeviceName(): String?
    fun getCurrentDeviceNameV2(): String?
    fun getCurrentDeviceSN(): String?
    fun getCurrentVehicleImage(): String?
    fun getCurrentVehicleDarkImage(): String?
    fun getCurrentVehicleType(): Int?
    fun getCurrentBleName(): String
    fun getCurrentDeviceModel():String
    /**
     * filterNotSupport is a nullable Boolean that defaults to false, and the return type allows
     * both null and an empty list.
     */
    fun getAuthList(filterNotSupport:Boolean? = false):List<AuthDeviceInfo>?
    fun handleAuthListFailed()
    fun refreshReferrerCard(code:Int)
    fun updateThemeAppResource()
    fun getVIPActiveFlag(): Boolean
    fun setVIPActiveFlag(flag :Boolean)
    fun checkNeedSendSharedUserIndex(sn:String): Boolean
    /**
     * The callback is optional with a null default and receives an Any, so the implementation
     * decides what value it passes back.
     */
    fun destinationNavigationPage(callback: ((Any) -> Unit)? = null)
    fun isIAPModeDisconnect(sn: String): Boolean
    fun getCurrentDeviceParamsForRn(): Bundle
    fun isDeviceBtConnect(sn: String): Boolean
    fun isDeviceOwner(sn: String): Boolean
    fun unbindDevice()
    fun isLock(sn: String): Any?
    fun isVipShow(): Boolean
    fun showHomeSurpriseDialog()
    fun stopFirmwareUpdate(sn: String)
    /**
     * channel defaults to null, and progress arrives through FirmwareUpdateListener.onUpdate
     * rather than through a return value.
     */
    fun startNimbleFirmwareUpdate(sn: String, firmwares: String, channel: String? = null,listener: FirmwareUpdateListener)
    fun updateDeviceNameNew(name: String)
    fun updateDeviceName(name: String)
    fun isOwnMotor(): Boolean
    fun isShareDevice(): Boolean
    fun setFirmwareUpgradeCompletionTime(time: String)
    fun getFirmwareUpgradeCompletionTime():Long
    /**
     * This is a suspend function, so it can only be called from a coroutine or from another
     * suspend function.
     */
    suspend fun getFirmwareLogParam() : String
    fun versionCodeToName(versionCode:Int): String
    fun isConnectedTcpSocket(callback: (Boolean) -> Unit)
    fun getMotorHost(): String?
    fun getOtherHost(): String?
    fun getBrand(): Int?
    fun setNaviType(type: Int)
    fun getNaviType(): Int
    fun setNaviEmulatorMode(isEmulator: Boolean)
    fun isNaviEmulatorMode(): Boolean
    fun getDebugParam(key: String): String
    fun setDebugParam(key: String, value: String)
    fun setNaviSimulateWifiError(index: Int)
    fun getNaviSimulateErrorList(): List<String>
    /**
     * The callback carries the firmware version, flags for whether an upgrade and a reboot are
     * needed, and a nullable Throwable for failure.
     */
    fun checkFirmwareUpdate(
        sn: String,
        type: Int,
        downloadBin:Boolean,
        kitMode:Int,
        channel: String? = null,
        callback: (firmwareVersion: String, needUpgrade: Boolean, needReboot: Boolean, Throwable?) -> Unit
    )

    fun checkNimbleFirmwareUpdate(
        params: Map<String, Any?>,
        callback: (updateBean: String, Throwable?) -> Unit
    )

    /**
     * Unlike startNimbleFirmwareUpdate, this also takes kitMode and an optional type, while
     * progress is reported through the same FirmwareUpdateListener.
     */
    fun startFirmwareUpdate(
        sn: String,
        firmwares: String, kitMode:Int,
        type: Int? = null,
        channel:String?=null,
        listener: FirmwareUpdateListener
    )
    fun isSleepWhenStopMode():Boolean
    /**
     * Implementations inherit the defaults declared here, and Kotlin forbids them from restating
     * these defaults. portType defaults to 1 and isShowFailedToast defaults to true.
     */
    fun connectDeviceWifi(
        sn: String?,
        portType: Int = 1,
        isShowFailedToast: Boolean = true,
        callback: (isSuccess: Boolean) -> Unit
    )
    /**
     * The parameters match the overload above, and only the callback differs by adding a nullable
     * savedWifi Int, so the number of parameters a lambda declares selects the overload.
     */
    fun connectDeviceWifi(
        sn: String?,
        portType: Int = 1,
        isShowFailedToast: Boolean = true,
        callback: (isSuccess: Boolean, savedWifi: Int?) -> Unit
    )
    fun scanConnect(sn: String?)

    /**
     * resultCode is a plain Int with no meanings defined here, and showFailed and showBleDlg both
     * default to true.
     */
    fun scanAndConnectDevice(sn: String?, showFailed: Boolean = true,showBleDlg: Boolean =true,callback: (resultCode: Int) -> Unit)

    fun connectDevice(sn: String?, showFailed:Boolean=true,callback: (resultCode: Int) -> Unit)
    fun getEcuVersion():Int?

    fun disConnectSocket(callback: (connectStatus: Boolean) -> Unit)
    fun disconnect(sn: String?)
    fun disConnectDeviceWifi(callback: (success: Boolean) -> Unit)
    fun getTopGuideLayoutHeight(): Int
    fun bindDeviceSuccess(isMotor: Boolean, vehicleType: String)
    fun toAirlockSetting()
    //airlock
    fun setAirlockConfig(config: String)
    fun action(action:String)
    fun startCarbitDebugSettingPage(activity: Activity)
    fun setSmartSoftwareSwitchState(isOn: Boolean)

    suspend fun sendSharedUserIndex(sn: String): Boolean

    fun doOnReceiveRNMessage(eventName: String,params: JSONObject)
    fun closeBtDisconnectDialog()
    fun toFirmwareListJson(firmwareJson: String):String
    suspend fun getDynamicConfigVersion(): String?
    fun getVehicleActivateTime(): Long?
    fun getCurrentDeviceServiceExpired(): Boolean?
    fun getMapDeviceId(): String
    fun updateIotData(source: String? = null)
    // 相机连接wifi
    fun connectCameraWifi(sn: String?, callback: (isSuccess: Boolean) -> Unit)
    suspend fun getCameraWifiInfo(sn: String?): Pair<String?, String?>
    fun startCameraFirmwareUpdate(
        sn: String?,
        firmwares: String?,
        type: Int? = null,
        channel: String? = null,
        listener: FirmwareUpdateListener
    )
    fun postFirmwareUpdateSuccess(sn: String)
    fun getAnimData(url: String?, callback: (data1: ByteArray?, data2: ByteArray?) -> Unit)
    fun getAnimFile(url: String?, callback: (file1: File?, file2: File?) -> Unit)
    fun bindDeviceAndEnterDetail()
    fun onThirdPartUnbind()

    /**
     * This suspends but still reports through onResult, which receives a Result holding either a
     * DeviceCommandResp or a failure. waitResponse defaults to false.
     */
    suspend fun commonSend(
        cmdBody: String,
        waitResponse: Boolean = false,
        onResult: (Result<DeviceCommandResp>) -> Unit
    )
    fun navigate(route: String)
}
