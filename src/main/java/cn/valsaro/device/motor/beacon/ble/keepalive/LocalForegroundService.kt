/*
 * Keeps a foreground service running and bound to RemoteForegroundService. onCreate enters the
 * foreground and listens for "stop_keep_alive". Each onStartCommand binds to the remote service
 * with BIND_AUTO_CREATE, which starts it if needed. When that binding reports a disconnect,
 * Connection re-enters the foreground and binds again, and START_STICKY asks the system to
 * recreate this service after it is killed.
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
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.motor.beacon.ble.NBForegroundNotification
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.tools.util.getTAG
import com.valsaro.logger.NBlog

class LocalForegroundService : Service() {
    private var mIsBound: Boolean = false
    private var connection: Connection? = null

    /**
     * Stops the service and releases the binding on the stop broadcast. The receiver itself is
     * unregistered only in onDestroy.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            stopForeground(true)
            stopSelf()
            // 取消绑定
            if (mIsBound) {
                mIsBound = false
                // mIsBound is cleared before unbinding, so the stop, rebind and destroy paths
                // never unbind the same connection twice, which would throw.
                connection?.let(::unbindService)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        startService()
        // From Android 14, context-registered receivers must declare whether they are exported.
        // RECEIVER_NOT_EXPORTED limits this one to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(broadcastReceiver, IntentFilter("stop_keep_alive"), RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(broadcastReceiver, IntentFilter("stop_keep_alive"))
        }
    }

    private fun startService() {
        val builder = NBForegroundNotification.initBuilder(applicationContext)
        // runCatching swallows any failure from building the notification or from startForeground,
        // and the service keeps running either way.
        runCatching {
            builder.build().also {
                NBlog.i(getTAG(this), "startService : startForeground notification = $it, channel = ${it.channelId}")
                Log.d(getTAG(this), "startService: : startForeground notification = $it, channel = ${it.channelId}")
                // RemoteForegroundService uses the same notification id.
                startForeground(
                    1575453442,
                    it
                )
            }
        }
    }

    /**
     * Releases any old binding before creating a new Connection, so at most one binding is held at
     * a time.
     */
    private fun bindService() {
        if (mIsBound) {
            mIsBound = false
            connection?.let(::unbindService)
        }
        connection = Connection()
        val intent = Intent(this, RemoteForegroundService::class.java)
        mIsBound = bindService(intent, connection!!, BIND_AUTO_CREATE)
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        bindService()
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.d(TAG, "onTaskRemoved:")
        // Sets the notification's connection state from whether a device is currently connected
        // once the app's task is removed.
        val isConnected = DeviceManager.getCurrentDeviceBean()?.getConnectedDevice() != null
        Log.d(TAG, "onTaskRemoved: postDelayed $isConnected")
        NBForegroundNotification.onConnectionChanged(
            if (isConnected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
        if (mIsBound) {
            mIsBound = false
            connection?.let(::unbindService)
        }
    }

    inner class Connection : ServiceConnection {
        /**
         * Nothing is done on connect. Only a disconnect leads to the foreground restart and
         * rebind.
         */
        override fun onServiceConnected(name: ComponentName, service: IBinder) {}
        override fun onServiceDisconnected(name: ComponentName) {
            startService()
            bindService()
        }
    }

}

private const val TAG = "LocalForegroundService"
