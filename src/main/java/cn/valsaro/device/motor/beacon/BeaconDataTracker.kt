/*
 * Reports analytics events for beacon unlock failures, HFP and HID bond or unbond results, and
 * RSSI thresholds. Each public function builds a map of event fields and launches a coroutine on
 * GlobalScope. The coroutine merges in getDeviceParams for the device and hands the map to track,
 * which forwards it to AnalyticsClient, so sending happens after the caller returns. The HFP
 * events also carry the user index under a shared key.
 */
package cn.valsaro.device.motor.beacon

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.analyse.getDeviceParams
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Map key for the user index, used by every HFP event.
 */
private const val KEY_USER_INDEX = "shared_user_index"
///////////////////////////////beacon解锁/////////////////////////////////////////////
@JvmOverloads
fun beaconUnlockEvent(
    device: NbBluetoothDevice,
    appProcessLaunchTimestamp: Long,
    appEnterForegroundTime: Long,
    appLaunchTimestamp: Long? = null,
    bleConnectManuallyTimestamp: Long? = null,
    unlockTimestamp: Long = System.currentTimeMillis()/1000
){
    // Nothing is reported for this event.
}
@JvmOverloads
fun beaconUnlockTooFarEvent(
    device: NbBluetoothDevice,
    rssi: Int,
    threholdRssi: Int,
    timestamp: Long = System.currentTimeMillis()/1000
){
    // Nothing is reported for this event.
}
/**
 * The md5_error code tells the three MD5 failures apart: "1" when no MD5 was received.
 */
fun beaconUnlockMd5NullEvent(device: NbBluetoothDevice){
    beaconUnlockMd5ErrorEvent(device, null, "1")
}

/**
 * Code "2" is for an MD5 of the wrong length.
 */
fun beaconUnlockMd5LenErrorEvent(device: NbBluetoothDevice, md5:String){
    beaconUnlockMd5ErrorEvent(device, md5, "2")
}

/**
 * Code "3" covers any other MD5 mismatch; this overload differs from the private one only by its
 * missing error argument.
 */
fun beaconUnlockMd5ErrorEvent(device: NbBluetoothDevice, md5:String){
    beaconUnlockMd5ErrorEvent(device, md5, "3")
}

/**
 * The timestamp is in whole seconds.
 */
private fun beaconUnlockMd5ErrorEvent(device: NbBluetoothDevice, md5:String?, error:String, timestamp: Long = System.currentTimeMillis()/1000){
    val map = mutableMapOf<String, Any>("timestamp" to timestamp, "md5_error" to error)
    // The md5 key is left out when there is no value, because the map accepts no nulls.
    if(md5 != null)
        map["md5"] = md5
    GlobalScope.launch {
        // Device params are added after the event fields, so a device key with the same name
        // replaces the event's value.
        map.putAll(device.getDeviceParams())
        track("airlock_unlock_failed_md5", map)
    }
}
/**
 * Only device params are sent for this event.
 */
fun beaconUnlockNotOpen(device: NbBluetoothDevice,){
    GlobalScope.launch {
        val map = LinkedHashMap<String, Any>()
        map.putAll(device.getDeviceParams())
        track("airlock_unlock_failed_close", map)
    }
}

////////////////////////////////hfp begin /////////////////////////////////
fun hfpBindEvent(
    device: NbBluetoothDevice,
    result:Int,
    userIndex: Int
){
    // Bond and unbond share one builder and differ only by event name.
    hfpBindEvent(device, "airlock_hfp_bond", result,userIndex)
}
fun hfpUnbindEvent(
    device: NbBluetoothDevice,
    result:Int,
    userIndex: Int
){
    hfpBindEvent(device, "airlock_hfp_unbond", result, userIndex)
}
private fun hfpBindEvent(
    device: NbBluetoothDevice,
    event:String,
    result:Int,
    userIndex: Int
){
    // The map is filled before the coroutine starts, so the coroutine takes the arguments as they
    // were at call time.
    val map = mutableMapOf<String, Any>("result" to result, KEY_USER_INDEX to userIndex)
    GlobalScope.launch {
        map.putAll(device.getDeviceParams())
        track(event, map)
    }
}
fun setHfpRssiEvent(
    device: NbBluetoothDevice,
    rssi:Int,
    userIndex: Int
){
    val map = mutableMapOf<String, Any>("rssi_threhold" to rssi, KEY_USER_INDEX to userIndex)
    GlobalScope.launch {
        map.putAll(device.getDeviceParams())
        track("airlock_hfp_rssi_set_threhold", map)
    }

}
/**
 * 收集hfp的rssi
 * @param btRssi 蓝牙模式rssi
 * @param bleRssi BLE模式rssi
 */
fun hfpRssiAnalyseEvent(
    device: NbBluetoothDevice,
    btRssi:Int,
    bleRssi: Int,
    btRssiCount:Int,
    userIndex: Int
){
    // rssi_diff is Bluetooth minus BLE RSSI; for example, -60 and -70 give 10.
    val map = mutableMapOf<String, Any>(
        "rssi_hfp" to btRssi,
        "rssi_ble" to bleRssi,
        "rssi_diff" to (btRssi -bleRssi),
        "rssi_count" to btRssiCount,
        KEY_USER_INDEX to userIndex
    )
    GlobalScope.launch {
        map.putAll(device.getDeviceParams())
        track("airlock_hfp_rssi_diff", map)
    }

}
////////////////////////////////hfp end /////////////////////////////////
////////////////////////////////hid begin /////////////////////////////////
fun hidBindEvent(
    device: NbBluetoothDevice,
    result:Int
){
    hidBindEvent(device, "airlock_hid_bond", result)
}
fun hidUnbindEvent(
    device: NbBluetoothDevice,
    result:Int
){
    hidBindEvent(device, "airlock_hid_unbond", result)
}
fun setHidRssiEvent(
    device: NbBluetoothDevice,
    rssi:Int
){
    // Unlike the HFP version, HID events carry no user index.
    val map = mutableMapOf<String, Any>("rssi_threhold" to rssi)
    GlobalScope.launch {
        map.putAll(device.getDeviceParams())
        track("airlock_hid_rssi_set_threhold", map)
    }

}
private fun hidBindEvent(
    device: NbBluetoothDevice,
    event:String,
    result:Int
){
    val map = mutableMapOf<String, Any>("result" to result)
    GlobalScope.launch {
        map.putAll(device.getDeviceParams())
        track(event, map)
    }

}
////////////////////////////////hid end /////////////////////////////////

private fun track(eventName: String, extra: Map<String, Any>? = null){
    // A null extra is passed through unchanged to AnalyticsClient.track.
    AnalyticsClient.track(eventName, extra)

}
