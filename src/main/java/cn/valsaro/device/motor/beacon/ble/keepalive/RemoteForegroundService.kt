/*
 * Mirrors LocalForegroundService from the other side: it binds back to it, and when that binding
 * drops it rebinds and re-enters the foreground. It also passes connection state to
 * NBForegroundNotification, from the "extra_connect_state" start extra or from an
 * "action_connect_state_changed" broadcast. It enters the foreground only through startService,
 * which onStartCommand calls when the start intent carries a ConnectionState and Connection calls
 * on a disconnect. A "stop_keep_alive" broadcast stops it and releases its binding.
 */
package cn.valsaro.device.motor.beacon.ble.keepalive

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.util.Log
import cn.valsaro.device.motor.beacon.ble.NBForegroundNotification
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.tools.util.getTAG
import com.valsaro.logger.NBlog

class RemoteForegroundService : Service() {
    private var mIsBound: Boolean = false
    private var connection: Connection? = null

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or any other action is ignored.
            when (intent?.action) {
                "action_connect_state_changed" -> {
                    // Anything that is not a ConnectionState, including a missing extra, is
                    // dropped.
                    val connectionState = intent.getSerializableExtra("extra_connect_state")
                    if (connectionState is ConnectionState) {
                        NBForegroundNotification.setConnectionChanged(connectionState)
                    }
                }
                "stop_keep_alive" -> {
                    Log.d(TAG, "onReceive: stop service")
                    stopForeground(true)
                    stopSelf()
                    // 取消绑定
                    if (mIsBound) {
                        // mIsBound is cleared before unbinding, so the binding is released only
                        // once.
                        mIsBound = false
                        connection?.let(::unbindService)
                    }
                }
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // One receiver object is registered under two filters, and the single unregisterReceiver
        // in onDestroy removes both. RECEIVER_NOT_EXPORTED, required from Android 14, limits both
        // actions to this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(
                broadcastReceiver,
                IntentFilter("action_connect_state_changed"),
                RECEIVER_NOT_EXPORTED
            )
            Log.d(TAG, "onCreate: ")
            registerReceiver(broadcastReceiver, IntentFilter("stop_keep_alive"), RECEIVER_NOT_EXPORTED)

        } else{
            registerReceiver(
                broadcastReceiver,
                IntentFilter("action_connect_state_changed")
            )
            Log.d(TAG, "onCreate: ")
            registerReceiver(broadcastReceiver, IntentFilter("stop_keep_alive"))
        }
    }

    /**
     * Called without an argument, as from Connection, it leaves the connection state as it is and
     * only rebuilds the notification. Given a state, it applies that state before the builder is
     * created.
     */
    private fun startService(connectionState: ConnectionState? = null) {
        connectionState?.let {
            NBForegroundNotification.setConnectionChanged(it)
        }

        val builder = NBForegroundNotification.initBuilder(applicationContext)

        // Failures in building the notification or in startForeground are swallowed, and the
        // service keeps running either way.
        runCatching {
            builder.build().also {
                NBlog.i(getTAG(this), "startService : startForeground notification = $it, channel = ${it.channelId}")
                Log.d(getTAG(this), "startService: : startForeground notification = $it, channel = ${it.channelId}")
                startForeground(
                    1575453442,
                    builder.build()
                )
            }
        }

    }

    private fun bindService() {
        if (mIsBound) {
            mIsBound = false
            connection?.let(::unbindService)
        }
        connection = Connection()
        val intent = Intent(this, LocalForegroundService::class.java)
        // BIND_AUTO_CREATE starts LocalForegroundService if it is not running, which lets each
        // service bring the other back.
        mIsBound = bindService(intent, connection!!, BIND_AUTO_CREATE)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        bindService()
        // Every start command rebinds, even one without the extra. A null intent, as on a sticky
        // restart, only rebinds.
        intent?.getSerializableExtra("extra_connect_state")?.let {
            if (it is ConnectionState) {
                startService(it)
            }
        }
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Always marks the notification disconnected when the task is removed.
        // LocalForegroundService instead checks the current device.
        NBForegroundNotification.setConnectionChanged(ConnectionState.DISCONNECTED)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
        unregisterReceiver(broadcastReceiver)
    }

    inner class Connection : ServiceConnection {
        /**
         * Nothing is done on connect. Only a disconnect triggers the foreground restart and
         * rebind.
         */
        override fun onServiceConnected(name: ComponentName, service: IBinder) {}

        override fun onServiceDisconnected(name: ComponentName) {
            startService()
            bindService()
        }
    }
}

private const val TAG = "RemoteForegroundService"
