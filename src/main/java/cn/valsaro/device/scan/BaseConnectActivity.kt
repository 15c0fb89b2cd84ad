package cn.valsaro.device.scan

import android.content.DialogInterface
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.boundUid
import cn.valsaro.device.isBindChecked
import cn.valsaro.device.isBound
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.launch

/**
 * 添加设备的连接页面基类（扫描列表、扫码连接）。
 * 子类选中设备后设置 [deviceTag] 并调用 connect；连接就绪后进入 [onConnected]：
 * 已绑定本账号的设备进入设备详情，否则进入车辆授权（绑定）页面。
 */
abstract class BaseConnectActivity<T : ViewBinding> : BluetoothActivity<T>() {

    /** 是否支持自助更换配件（扫描列表页面支持） */
    open val isSupSelfPartReplace: Boolean = false

    /** 当前要连接的设备（mac），只有它的连接结果会进入 [onConnected] */
    var deviceTag: String? = null

    /** 自助更换配件时，连接成功后跳转的页面 */
    var connectedJump: JumpConfig? = null

    fun clearConnectedJump() {
        connectedJump = null
    }

    /** 回到连接页面时，丢弃尚未完成授权的设备 */
    fun clearRnAuthDevice() {
        DeviceManager.rnAuthDevice = null
    }

    fun track(event: String, params: Map<String, Any>) {
        AnalyticsClient.track(event, params)
    }

    open fun showDialog(msg: String, buttonListener: DialogInterface.OnClickListener? = null) {
        if (isFinishing || isDestroyed) return
        runCatching { btDialog?.dismiss() }
        NbAlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(R.string.window_ok, buttonListener)
            .setCancelable(false)
            .create()
            .show()
    }

    open fun showAuthByOtherPerson(msg: String, buttonListener: DialogInterface.OnClickListener? = null) {
        showDialog(msg, buttonListener)
    }

    open fun showQualityInspectorCannotConnect(authPhone: String?, buttonListener: DialogInterface.OnClickListener? = null) {
        showDialog(getString(R.string.quality_inspector_cannot_connect, authPhone.orEmpty()), buttonListener)
    }

    /** 当前账号是否为质检员账号：账号信息中没有这一角色，始终为 false */
    open fun isQualityInspector(device: NbBluetoothDevice): Boolean = false

    /** 初始 SN 且配置了自助更换配件，返回 true 表示已处理 */
    open suspend fun handleReplaceInitSn(device: NbBluetoothDevice, pageConfig: PageConfig): Boolean = false

    /** 配置了自助更换配件但不是初始 SN，返回 true 表示已处理 */
    open suspend fun handleNotInitSn(device: NbBluetoothDevice): Boolean = false

    /** 没有自助更换配件配置，返回 true 表示已处理 */
    open suspend fun handleNoSelfPartReplaceConfig(device: NbBluetoothDevice): Boolean = false

    /** 连接前是否需要检测车主（绑定状态） */
    open suspend fun needReplacePreCheckOwner(): Boolean = true

    /** 为 true 时不检测绑定状态，直接连接 */
    suspend fun skipCheckBound(device: NbBluetoothDevice): Boolean = !needReplacePreCheckOwner()

    override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
        super.onCryptoStepSuccess(device, step)
        // 连接前没有 SN 的设备，握手完成后再检测绑定状态
        if (step == NbCrypto.NbCryptoSteps.COMM && device.mac == deviceTag && !device.isBindChecked) {
            lifecycleScope.launch { checkBoundAfterCrypto(device) }
        }
    }

    override fun onPrepareSuccess(device: NbBluetoothDevice) {
        super.onPrepareSuccess(device)
        if (device.mac == deviceTag) {
            onConnected(device)
        }
    }

    /**
     * 目标设备已连接：自助更换配件跳转配置页面；已绑定本账号的设备进入详情；
     * 其他设备进入车辆授权页面，授权成功后由 DeviceProvider.bindDeviceAndEnterDetail 进入详情。
     */
    open fun onConnected(device: NbBluetoothDevice) {
        runCatching { btDialog?.dismiss() }
        val jump = connectedJump
        val page = jump?.page
        if (isSupSelfPartReplace && !page.isNullOrEmpty()) {
            DeviceManager.rnAuthDevice = device
            val bundle = Bundle().apply {
                putInt("device_server_id", device.deviceModel?.id ?: 0)
                putString("device_tag", device.sn)
                putString("route_string", page)
                jump.params?.let { putString("params_string", it) }
            }
            NBRouterManager.parse(page)?.navigate(this, bundle)
            finish()
            return
        }
        val uid = DeviceManager.accountProvider.getUID()
        if (device.isBound && device.boundUid == uid) {
            DeviceManager.enterDeviceDetail(device)
            DeviceMainFragment.bringToFront()
        } else {
            DeviceManager.rnAuthDevice = device
            (ProviderManager.getProvider("/react/provider") as RNProvider).toVehicleAuth(
                device.sn.orEmpty(),
                device.deviceModel?.id ?: 0,
                !device.isBound,
                emptyMap()
            )
        }
        finish()
    }
}
