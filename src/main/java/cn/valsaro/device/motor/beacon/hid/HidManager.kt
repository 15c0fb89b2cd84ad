/*
 * Manages pairing between the phone and a vehicle's built-in HID lock over the connected
 * NbBluetooth device. The object keeps two things: the connected device, and a system
 * BluetoothDevice cached from that device's MAC. Named commands go through DynamicDevice to read
 * the lock state, start or clear bonds, and set or read an RSSI threshold. Bond results arrive
 * separately through onResponse once register has attached the listener. Outcomes reach
 * airlockStatusListener, bondResultListener and the shared isAirlockEnabled flag. startBond and
 * removeBond use the cached system device as it stands, so queryHIDOpen or isAirlockOpen must fill
 * it first.
 */
package cn.valsaro.device.motor.beacon.hid

import cn.valsaro.device.getDeviceTag
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.BondResultListener
import cn.valsaro.device.motor.beacon.hidBindEvent
import cn.valsaro.device.motor.beacon.hidUnbindEvent
import cn.valsaro.device.motor.beacon.isBonded
import cn.valsaro.device.motor.beacon.pair
import cn.valsaro.device.motor.beacon.setHidRssiEvent
import cn.valsaro.device.motor.beacon.unpair
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.valsaro.logger.NBlog

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * 内置HID锁配对管理
 */
object HidManager : NbBluetoothDevice.OnResponseListener {

    private const val TAG = "HidManager"

    const val INNER_VERSION = "3001"

    /**
     * onResponse matches this command byte against incoming frames, together with the BOND_RESULT
     * index.
     */
    private var CMD_HID: Byte = 0x6E
    /**
     * True only after register has attached the listener to a non-null device; unregister clears
     * it.
     */
    private var isRegister = false
    /**
     * The link that commands are sent on; register, isAirlockOpen and removeAllBond (when null)
     * replace it.
     */
    private var device: NbBluetoothDevice? = null
    /**
     * True only when the firmware HID flag is set and the phone-side system bond exists;
     * removeBond and resetECU clear it.
     */
    var isAirlockEnabled = false
    /**
     * System-level handle for the same MAC as device, cached by getHIDDevice.
     */
    internal var mHIDDevice: BluetoothDevice? = null
    /**
     * Last threshold read back by setRssi or getRssi, stored as the reply byte plus 256.
     */
    var mRssi: Int? = null

    var airlockStatusListener: AirlockStatusListener? = null

    var bondResultListener: BondResultListener? = null

    /**
     * 开始配对时已取消手机端的系统配对，需要重新配对
     */
    var isNeedRePairBond = false

    /**
     * 注册监听
     */
    fun register() {
        // Repeated calls do nothing once a device is captured; a call made while no device is
        // connected leaves the flag clear, so a later call picks the connection up.
        if (isRegister) {
            return
        }
        device = NbBluetoothClient.connectedDevice
        device?.addResponseListener(this)
        isRegister = device != null
    }

    /**
     * 取消监听
     */
    fun unregister() {
        // The device reference is kept, so later commands still go to it; only bond-result
        // delivery stops.
        device?.removeResponseListener(this)
        isRegister = false
    }

    /**
     * 查询HID开启状态
     */
    fun queryHIDOpen() {
        if (device == null) return

        // Cleared on every query, so a re-pair flag left by an earlier startBond does not carry
        // over.
        isNeedRePairBond = false

        // Refreshes the cached system device before the callback reads its bond state.
        getHIDDevice()

        if (hasCommand("rStateBool")) {
            (device as DynamicDevice).sendCommand("rStateBool") { response ->
                response ?: return@sendCommand

                // The reply is a bit field; HID_VALID_DEVICE picks the HID flag out of it.
                val stateBool = response.getShort()
                val hidOpen = MotorBoolMark.HID_VALID_DEVICE.bool(stateBool)
                val bonded = mHIDDevice.isBonded()
                // Both conditions must hold: with the flag set but no phone bond, the result is
                // false.
                isAirlockEnabled = hidOpen && bonded
                log("配对状态 >> $isAirlockEnabled")

                statusChanged(isAirlockEnabled)

                DeviceManager.getCurrentDeviceBean()?.let {
                    // Stored in the current device's dynamic data map under this key.
                    DeviceDataManager.getDataMap(it.getDeviceTag())["\$is_android_open_airlock"] = isAirlockEnabled
                }
            }
        }
    }

    private fun getHIDDevice(): BluetoothDevice? {
        // With no device the MAC is empty, which drops any cache and builds nothing, so null is
        // returned.
        val mac = device?.mac ?: ""
        // The cache is dropped when the connection now has a different MAC.
        if (mHIDDevice != null && mHIDDevice?.address != mac) {
            mHIDDevice = null
        }
        if (mHIDDevice == null) {
            var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            //蓝牙连接成功后，可以通过mac创建出BluetoothDevice
            if (mac.isNotEmpty())
                mHIDDevice = bluetoothAdapter.getRemoteDevice(mac)
        }
        return mHIDDevice
    }

    /**
     * 发送开始配对
     */
    fun startBond() {
        if (hasCommand("wStartBond")) {
            // sharedUserIndex is cut to one byte, or 0 when there is no current device bean; for
            // example, index 2 sends 0x02.
            val byte = (DeviceManager.getCurrentDeviceBean()?.sharedUserIndex ?: 0).toByte()
            (device as DynamicDevice).sendCommand("wStartBond", byteArrayOf(byte)) { response ->
                if (bondResultListener == null) return@sendCommand

                // A missing or empty reply ends here without calling the listener.
                if (response == null || response.data?.isNotEmpty() != true) {
                    return@sendCommand
                }
                log("START_BOND >> 进入配对")

                // Reads the cached mHIDDevice without refreshing it.
                if (mHIDDevice.isBonded()) {
                    //车关锁取消配对
                    if (!mHIDDevice.unpair()) {
                        //取消配对失败
                        bondResultListener?.bondDone(false, BOND_ERROR_UNPAIR_MANUAL)
                    } else {
                        // Set only when unpair succeeded; queryHIDOpen resets it.
                        isNeedRePairBond = true
                    }
                } else {
                    // A null cached device means no system pairing starts.
                    mHIDDevice?.let {
                        it.pair()
                    }
                }
            }
        }
    }

    fun setRssi(rssi: Int) {
        log("setRssi: $rssi")
        // The event is raised before, and whether or not, setHIDRSSI is supported.
        device?.let { setHidRssiEvent(it, rssi) }
        // toByte keeps the low 8 bits: -60 stays -60, while 200 becomes -56.
        val byte = rssi.toByte()
        if (hasCommand("setHIDRSSI")) {
            (device as DynamicDevice).sendCommand("setHIDRSSI", byteArrayOf(byte)) { response ->
                if (response?.data == null || response.data!!.isEmpty()) return@sendCommand

                // The signed reply byte plus 256: a reply of -60 stores 196.
                mRssi = (response.data!![0]) + 256
                log("SET_RSSI_THRESHOLD >> 设置成功，rssi=${response.data!![0]}  mRssi=${mRssi}")
            }
        }
    }

    fun getRssi() {
        if (hasCommand("getHIDRSSI")) {
            (device as DynamicDevice).sendCommand("getHIDRSSI", byteArrayOf()) { response ->
                if (response != null && response.data?.isNotEmpty() == true) {
                    // Same conversion as setRssi; an empty reply leaves the previous mRssi
                    // unchanged.
                    mRssi = (response.data!![0]) + 256
                }
                log("SET_RSSI_THRESHOLD >> 查询成功，data=${response?.data?.contentToString()} rssi = $mRssi")
            }
        }
    }

    override fun onResponse(device: NbBluetoothDevice, response: NbFrame) {
        // Only bond-result frames are handled here; all other frames are ignored.
        if (response.cmd == CMD_HID && response.index == HidIndex.BOND_RESULT.value()) {
            // The first data byte, signed; missing data skips both the listener and the event.
            val res = response.data?.getOrNull(0)?.toInt()

            res?.let {
                // Code 0 and any unlisted code call no listener, but every non-null code still
                // reaches hidBindEvent.
                when (res) {
                    // 配对成功
                    0 -> {
                    }

                    // 操作失败
                    1 -> {
                        bondResultListener?.bondDone(false, BOND_ERROR_TIMEOUT)
                    }

                    // 未操作
                    2 -> {
                        bondResultListener?.bondDone(false, BOND_ERROR)
                    }
                }

                hidBindEvent(device, it)
            }
        }
    }

    /**
     * Timeouts are ignored, so a lost bond result never reaches bondResultListener.
     */
    override fun onTimeout(device: NbBluetoothDevice, command: Command) {

    }

    /**
     * Called only from removeBond's callback, after clearHIDBond has replied.
     */
    private fun resetECU() {
        //解绑后重置ecu
        if (hasCommand("resetHID")) {
            (device as DynamicDevice).sendCommand("resetHID", byteArrayOf()) {
                // State is cleared whatever the reply, even when it is null.
                isAirlockEnabled = false
                statusChanged(isAirlockEnabled)

                log("REMOVE_BOND >> 解绑 data=${it?.data?.contentToString()}")
            }
        }
    }

    /**
     * 解除内置HID锁的绑定
     */
    fun removeBond() {

        // The phone-side bond is removed first; the result of unpair is ignored, so clearHIDBond
        // is sent either way.
        if (mHIDDevice.isBonded()) {
            //车关锁取消配对
            mHIDDevice.unpair()
        }

        if (hasCommand("clearHIDBond")) {
            (device as DynamicDevice).sendCommand("clearHIDBond", byteArrayOf()) { response ->
                isAirlockEnabled = false
                statusChanged(isAirlockEnabled)

                log("REMOVE_BOND >> 解绑 data=${response?.data?.contentToString()}")

                // The reset is nested in the callback, so it is sent only after clearHIDBond has
                // replied.
                resetECU()

                // The event fires only when the reply has a first data byte and a device is still
                // held.
                val res = response?.data?.getOrNull(0)?.toInt()

                res?.let {
                    device?.let { connected -> hidUnbindEvent(connected, it) }
                }
            }
        }
    }

    //一键删除所有手机
    fun removeAllBond() {
        // Falls back to the current connection without attaching the listener or setting
        // isRegister.
        if (device == null) {
            device = NbBluetoothClient.connectedDevice
        }

        if (hasCommand("clearAllHIDBond")) {
            (device as DynamicDevice).sendCommand("clearAllHIDBond", byteArrayOf()) {

            }
        }
    }

    fun getHidMac(): String? {
        // Null until getHIDDevice has built the cached device.
        return mHIDDevice?.address
    }

    fun getHidName(): String? {
        return mHIDDevice?.name
    }

    /**
     * 关锁是否已打开
     */
    suspend fun isAirlockOpen(): Boolean = withContext(Dispatchers.Default) {
        // Resumes false when the command is unsupported or the reply is null, and otherwise with
        // the computed flag.
        suspendCancellableCoroutine {
            val connected = NbBluetoothClient.connectedDevice
            // If registered and the connection has changed, the listener moves to the new device
            // so bond results keep arriving.
            if (isRegister && device !== connected) {
                device?.removeResponseListener(this@HidManager)
                connected?.addResponseListener(this@HidManager)
            }
            // The device is replaced even when not registered, so later commands target the
            // current connection.
            device = connected
            getHIDDevice()
            if (hasCommand("rStateBool")) {
                (device as DynamicDevice).sendCommand("rStateBool") { response ->
                    response ?: let { ret ->
                        if (it.context.isActive) {
                            it.resume(false) // 如果需要，恢复操作
                        }
                        return@sendCommand
                    }

                    val stateBool = response.getShort()
                    val hidOpen = MotorBoolMark.HID_VALID_DEVICE.bool(stateBool)
                    isAirlockEnabled = hidOpen && mHIDDevice.isBonded()

                    log("1-$hidOpen 2-${mHIDDevice.isBonded()}")

                    // The beacon manager is enabled only when hidWorkWith1 and the lock flag are
                    // both true.
                    NBBeaconManager.setEnable(NBBeaconManager.hidWorkWith1 && isAirlockEnabled)

                    if (it.context.isActive) {
                        it.resume(isAirlockEnabled) // 恢复操作
                    }
                }
            } else {
                // Resolves false at once and leaves isAirlockEnabled untouched.
                it.resume(false)
            }
        }
    }

    private fun hasCommand(cmd: String): Boolean {
        // Returns false for a null or non-dynamic device, so every cast to DynamicDevice after a
        // true check holds.
        if (device is DynamicDevice) {
            return (device as DynamicDevice).hasCommand(cmd)
        }
        return false
    }

    private fun log(msg: String) {
        NBlog.i(TAG, msg)
    }

    fun statusChanged(isLock: Boolean) {
        // Passes the current device, possibly null, with a fixed 3f and the lock flag.
        airlockStatusListener?.statusChanged(device, 3f, isLock)
    }
}
