/*
 * Contract, registered as an ARouter IProvider, through which other modules drive the RN side. It
 * covers opening RN pages and firmware flows, suspend pickers that resume with a Bundle, page
 * enter and exit listeners, messages pushed to RN, and debug settings. updateCurrentDevice is the
 * only default method and is built on sendRnMessage, so an implementation's sendRnMessage decides
 * how the update is delivered.
 */
package cn.valsaro.commonlibs.route

import android.content.Context
import android.os.Bundle
import cn.valsaro.tools.CallBack
import com.alibaba.android.arouter.facade.template.IProvider

/* 业务模块调用RN模块的Provider
 */
interface RNProvider : IProvider {

    //跳转到RN页面
    fun toRNPage(moduleName: String, params: Map<String, Any>? = null)

    //跳转爱车认证
    fun toVehicleAuth(sn: String, vehicleType: Int, activate: Boolean, params: Map<String, Any>)

    //跳转到充电桩页面
    fun toCharge(typePage: String, isChargingStationVisible: Boolean=false)

    //跳转到车辆升级
    fun toFirmwareNewest(showSuitTip: Boolean)

    //跳转到车辆升级预览页
    fun toFirmwarePreview(firmwareList: String, transition: Boolean = false, supportForceBluetoothUpdate: Boolean , sn: String ?= null, vehicleType: Int? = null,
                          vehicleCategory: String? = null, isTest: Boolean? = null, updateSource: String ?= null)

    //跳转到车辆升级预览页
    fun toDvrFirmwarePreview(firmwareList: String)

    //跳转到车辆升级预览页
    fun toWifiFirmwarePreview(firmwareList: String)

    //跳转到车辆升级预览页
    fun toTftFirmwarePreview(firmwareList: String)

    //跳转到远程升级页面
    fun toRemoteFirmwareUpdate(firmwareList: String, completionTime: Long)

    //跳转到行车轨迹
    fun toOtherTrackDetail(trackDetailData: String)

    //设置添加rn模块的事件回调
    fun addPageListener(listener: OnRNPageListener)

    //取消rn模块的事件回调
    fun removePageListener(listener: OnRNPageListener)

    //选择国家
    suspend fun selectCountry(context: Context, params: String?):Bundle

    //选择国家区号
    suspend fun selectAreaCode(context: Context): Bundle?

    //跳转到我的授权
    fun toMyAuthList(authList: String, currentDevice: String)

    //调用相册
    suspend fun pickPhoto(context: Context):Bundle

    //是否是需要全局弹窗的消息
    fun isGuardModeMessage(moduleName: String, parameters: Map<String, Any>): Boolean

    //去预加载一个rn模块
    fun prepareBundle(moduleName: String)

    //去预加载一个rn模块
    fun prepareBundle(moduleName: String, prepareResult: CallBack<Boolean>)

    //发送消息至rn
    fun sendRnMessage(eventName: String, params: Any?)

    /** Tells the open RN pages the current device's (new) name. */
    fun updateCurrentDevice(deviceName: String) {
        // Event name "updateCurrentDevice" with a one-entry map under "name"; the RN side receives
        // exactly these strings.
        sendRnMessage("updateCurrentDevice", mapOf("name" to deviceName))
    }

    //获取rn应用混合配置的strategy
    fun getRnUpdateStrategy(): String

    //获取rn版本号
    fun getRNModuleVersion(): String

    //当前使用的语言
    fun getCurLanguage(): String

    /**
     * Setter and getter pair over a map from String to Boolean; whether the getter returns the
     * same map that was set is up to the implementation.
     */
    fun setRnDebugModules(modules: Map<String, Boolean>)
    fun getRnDebugModules(): Map<String, Boolean>

    /**
     * Interface properties carry no storage, so each implementation backs these three values
     * itself.
     */
    var currentRnDebugModuleName: String
    var rnRemoteHost: String
    var rnRemotePort: String
    /**
     * Registered and removed through addPageListener and removePageListener; both events carry the
     * module name.
     */
    interface OnRNPageListener {

        //进入rn页面
        fun onEnterRNPage(moduleName: String)

        //退出rn界面
        fun onExitRNPage(moduleName: String)
    }
}
