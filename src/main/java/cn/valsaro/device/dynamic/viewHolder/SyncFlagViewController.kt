/*
 * Keeps a hidden switcher view holder that pushes data queried from the device to the server and
 * then fetches the flag state again. Syncing starts on construction when already connected, on
 * each successful connection, when a parsed device value is true and no sync has run or is
 * running, and three seconds after a firmware-update event whose serial number matches the
 * attached device. startSyncFlag queries the device with the single-entry command queue, writes
 * the result through writeByServer, and onWriteServerSuccess closes the cycle. hasSyncFlag and
 * isSyncingFlag together stop the same connection from syncing twice.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.device.getConnectRequestBaseParams
import cn.valsaro.device.util.isConnected
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "SyncFlagViewController"

class SyncFlagViewController(
    context: Context,
    config: SwitcherViewConfig,
    deviceId: Int,
    deviceTag: String
) : DynamicSwitcherViewHolder<SwitcherViewConfig>(
    context,
    TextView(context),
    config,
    deviceId,
    deviceTag
) {

    /**
     * Becomes true only in onWriteServerSuccess with on set, and is reset on every new connection
     * and on disconnect, so each connection syncs at least once.
     */
    private var hasSyncFlag: Boolean = false
    /**
     * True while a sync is in flight. It is cleared by onWriteServerSuccess or the no-extra path,
     * and is also overwritten on the IO thread with writeByServer's return value.
     */
    private var isSyncingFlag: Boolean = false

    /**
     * Holds at most one entry, added in init. It stays empty when the config has no common extra,
     * and then startSyncFlag never reaches the query.
     */
    private val commandQueue: MutableList<CommandQueueConfig> = mutableListOf()

    private val firmwareUpdateObservable = LiveEventBus.get<String>("event_firmware_update_success")
    private val firmwareUpdateObserver = Observer<String> { sn ->
        view.lifecycleScope.launch {
            // An event that arrives while disconnected is dropped after the wait, because the
            // connection is checked only afterwards.
            delay(3000)
            if (isConnected(deviceTag)) {
                attachDevice?.let { device ->
                    Log.d(TAG, "firmware success event. device.sn: ${device.sn}, sn: $sn")
                    // Only the device named by the event resyncs; other holders on the same bus
                    // ignore it.
                    if (device.sn == sn) {
                        startSyncFlag(device)
                    }
                }
            }
        }
    }

    init {
        view.visibility = View.GONE
        val values = config.getCommonExtra()?.values
        if (values != null) {
            // Queue id 0 carries the command of every value, and mapNotNull skips values without
            // one.
            commandQueue.add(CommandQueueConfig(
                0,
                values.mapNotNull { it.command },
            ))
        }

        // Runs whether or not a device is connected.
        requestFlag()
        if (isConnected(deviceTag)) {
            attachDevice?.let {
                startSyncFlag(it)
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // observeForever has no lifecycle owner, so the removal in onViewDetachedFromWindow is
        // what stops events reaching a detached holder.
        firmwareUpdateObservable.observeForever(firmwareUpdateObserver)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        firmwareUpdateObservable.removeObserver(firmwareUpdateObserver)
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        hasSyncFlag = false
        startSyncFlag(device)
    }

    override fun onConnectionStateChanged(state: ConnectionState) {
        super.onConnectionStateChanged(state)
        if (state == ConnectionState.DISCONNECTED) {
            hasSyncFlag = false
        }
    }

    override fun onParseBoolean(value: Int, result: Boolean) {
        // Example: not yet synced, not syncing, result true starts a sync; a second true arriving
        // mid-sync is ignored.
        if (hasSyncFlag.not() && isSyncingFlag.not() && result) {
            attachDevice?.let { device ->
                startSyncFlag(device)
            }
        }
    }

    override fun onSwitch(on: Boolean) {
        // ignore view switch
    }

    override fun onWriteServerSuccess(on: Boolean) {
        super.onWriteServerSuccess(on)
        Log.d(TAG, "onWriteServerSuccess on: $on")
        isSyncingFlag = false
        if (on) {
            hasSyncFlag = true
            requestFlag()
        }
    }

    private fun startSyncFlag(device: DynamicDevice) {
        isSyncingFlag = true
        val common = config.getCommonExtra()?.values
        if (common != null) {
            GlobalScope.launch(Dispatchers.IO) {
                val data = device.query(commandQueue, common)
                val params = device.getConnectRequestBaseParams(data)
                // Runs on the IO thread, separately from the main-thread callbacks that also write
                // this field.
                isSyncingFlag = writeByServer(true, true, params)
                Log.d(TAG, "startSyncFlag isSyncingFlag: $isSyncingFlag")
            }
        } else {
            // With no extra there is nothing to query, so the flag is cleared and only the fetch
            // runs.
            Log.d(TAG, "startSyncFlag common extra is null")
            isSyncingFlag = false
            requestFlag()
        }
    }

    private fun requestFlag() {
        GlobalScope.launch(Dispatchers.IO) {
            writeByServer(false)
        }
    }

}
