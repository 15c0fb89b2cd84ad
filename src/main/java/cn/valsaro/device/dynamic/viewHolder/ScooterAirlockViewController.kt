/*
 * Mirrors the scooter's airlock status into the shared device data map for a jump-style settings
 * item. At construction it registers with the host lifecycle when the context is a LifecycleOwner
 * and listens to the HID manager of the attached device. Each onResume asks that manager to query
 * the state, statusChanged stores the reported flag, and onDestroy unregisters the listener. When
 * there is no manager, all these calls are skipped.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.device.getDeviceTag
import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.hidbr.HidBrManager
import cn.valsaro.device.motor.beacon.hidbr.getHidBtManager
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

class ScooterAirlockViewController(
    context: Context,
    config: CustomSwitcherConfig,
    deviceServerId: Int,
    deviceTag: String,
) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag),
    DefaultLifecycleObserver, AirlockStatusListener {

    /**
     * Read once at construction; null if there is no attached device or it has no HID manager.
     */
    private val hidBrManager: HidBrManager? = attachDevice?.getHidBtManager()

    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        hidBrManager?.addStatusListener(this)
        // Clears the item's content text.
        settingItem.setContent("")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Runs on every resume of the host, not only on the first one.
        hidBrManager?.queryState(true)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        hidBrManager?.removeStatusListener(this)
    }

    /**
     * 气锁状态改变时回调
     * @param enabled true 开启，false 关闭
     */
    override fun statusChanged(device: NbBluetoothDevice, version: Float, enabled: Boolean) {
        // The flag goes under the current device bean's tag, not the device argument's; the
        // version is unused and nothing is stored if there is no current device.
        DeviceManager.getCurrentDeviceBean()?.let { bean ->
            DeviceDataManager.getDataMap(bean.getDeviceTag())["\$is_airlock_open"] = enabled
        }
    }
}
