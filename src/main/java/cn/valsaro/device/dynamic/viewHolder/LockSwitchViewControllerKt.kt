/*
 * Shares lock state across the process. sendLockEvent records the latest state for each device tag
 * and broadcasts it locally, and one receiver passes each broadcast on to every registered
 * callback. The receiver is registered with the first callback and unregistered when the last one
 * is removed.
 */
@file:JvmName("LockSwitchViewControllerKt")

package cn.valsaro.device.dynamic.viewHolder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

private const val ACTION_LOCK_CHANGE = "action_lock_change"
private const val EXTRA_LOCK = "lock"

/**
 * Updated even when no receiver is registered, so isLock returns null only for tags that were
 * never sent.
 */
private val lockStateMap = HashMap<String, Boolean>() // deviceTag -> lock
fun isLock(deviceTag: String) = lockStateMap[deviceTag]

fun sendLockEvent(deviceTag: String, lock: Boolean) {
    lockStateMap[deviceTag] = lock
    // The broadcast carries no device tag, so every listener receives every device's change.
    // Before the first registerLockEvent, the manager is null and only the map is updated.
    localBroadcastManager?.sendBroadcast(Intent(ACTION_LOCK_CHANGE).apply {
        putExtra(EXTRA_LOCK, lock)
    })
}

private var localBroadcastManager: LocalBroadcastManager? = null
private val listeners = ArrayList<Function1<Boolean, Unit>>()
private var registered = false

private val lockEventBroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        listeners.forEach {
            // A missing extra reads as false.
            it.invoke(intent!!.getBooleanExtra(EXTRA_LOCK, false))
        }
    }
}


fun registerLockEvent(context: Context, callback: Function1<Boolean, Unit>) {
    // A duplicate callback is added again, and each copy is invoked.
    listeners.add(callback)//lock state
    if (registered) return
    registered = true
    localBroadcastManager = LocalBroadcastManager.getInstance(context.applicationContext).apply {
        registerReceiver(lockEventBroadcastReceiver, IntentFilter(ACTION_LOCK_CHANGE))
    }
}

fun unregisterLockEvent(callback: Function1<Boolean, Unit>) {
    listeners.remove(callback)
    if (listeners.isNullOrEmpty() && registered) {
        registered = false
        localBroadcastManager?.unregisterReceiver(lockEventBroadcastReceiver)
    }
}
