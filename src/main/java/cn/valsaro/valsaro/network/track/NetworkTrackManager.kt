/*
 * Routes network tracking data through a ContentProvider to a single callback, and spreads
 * tracking settings to the app's processes by broadcast. init stores the context, builds the /log
 * and /event URIs and registers the config receiver. Every send and track method returns silently
 * until init has set a context. updateTrackConfig broadcasts a JSON string to this package. The
 * receiver then parses it off the main thread and replaces the strategies that client code reads.
 * Send and track failures are swallowed, so tracking never throws into the caller.
 */
package cn.valsaro.valsaro.network.track

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.util.Log

import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NetworkTrackManager {
    private const val UPDATE_CONFIG_ACTION = "com.valsaro.valsaro.NETWORK_TRACK_UPDATE_CONFIG"

    /**
     * Null until init; every method that needs it returns early while it is null.
     */
    private var context: Context? = null
    /**
     * Stays Uri.EMPTY until init, so no insert can target it before then.
     */
    private var uriLog: Uri = Uri.EMPTY
    private var uriEvent: Uri = Uri.EMPTY
    private var callback: Callback? = null
    private val gson = Gson()

    var okhttp3Strategy = HttpTrackStrategy()
        private set
    var urlConnectionStrategy = HttpTrackStrategy()
        private set
    var socketStrategy = SocketTrackStrategy()
        private set
    var apmInsightEnable: Boolean = true
    var okhttp3SingleConnectionPool: Boolean = true
        private set

    fun init(context: Context) {
        try {
            this.context = context
            uriLog = Uri.parse("content://${context.packageName}.network.track/log")
            uriEvent = Uri.parse("content://${context.packageName}.network.track/event")

            val filter = IntentFilter()
            filter.addAction(UPDATE_CONFIG_ACTION)
            // Android 14 needs an explicit export flag for runtime-registered receivers. "Not
            // exported" limits senders to this app; before it, the signature permission that
            // only this app holds does the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(
                    configUpdateReceiver,
                    filter, Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                context.registerReceiver(configUpdateReceiver, filter, "${context.packageName}.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
            }
            Log.d("NetworkTrackManager", "init")
        } catch (e: Exception) {
            Log.e("NetworkTrackManager", "init error", e)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Parses nothing itself: the receiver registered by init hands the string to updateConfig.
     * Each process of this package that called init and registered the receiver updates its own
     * copy.
     */
    fun updateTrackConfig(config: String?) {
        try {
            val context = context ?: return
            val intent = Intent().apply {
                `package` = context.packageName
                action = UPDATE_CONFIG_ACTION
                putExtra("config", config)
            }
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            Log.e("NetworkTrackManager", "updateTrackConfig error", e)
        }
    }

    private fun updateConfig(config: String?) {
        if (config.isNullOrEmpty()) {
            return
        }

        // Parsing runs on the IO dispatcher, so the strategy fields change after this method
        // returns and readers may briefly see the old values.
        GlobalScope.launch (Dispatchers.IO){
            try {
                val settings = gson.fromJson(config, NetworkTrackConfig::class.java)
                // Only strategies present in the JSON replace the current ones; a missing key
                // keeps the earlier or default strategy.
                settings.okhttp3?.let {
                    okhttp3Strategy = it
                }
                settings.urlConnection?.let {
                    urlConnectionStrategy = it
                }
                settings.socketChannel?.let {
                    socketStrategy = it
                }
                // Always overwritten, unlike the strategies: a config without this key sets it
                // back to true.
                okhttp3SingleConnectionPool = settings.singletonConnectionPool
                Log.d(
                    "NetworkTrackManager",
                    "updateConfig okhttp3:$okhttp3Strategy\nurlConnection:$urlConnectionStrategy\nsocket:$socketStrategy"
                )
            } catch (e: Exception) {
                Log.e("NetworkTrackManager", "updateTrackConfig error", e)
            }
        }
    }

    fun sendHttpTrackInfo(httpTrackInfo: HttpTrackInfo) {
        try {
            if (httpTrackInfo.hasSend) {
                return
            }
            val context = context ?: return
            val cv = httpTrackInfo.toContentValuesLog(false)
            // hasSend is set before the insert, so a failed insert still blocks any further final
            // or halfway report for this object.
            httpTrackInfo.hasSend = true
            context.contentResolver.insert(uriLog, cv)
        } catch (e: Exception) {
        }
    }

    //中途data上报
    fun sendHttpTrackInfoHalfway(httpTrackInfo: HttpTrackInfo) {
        // Does not set hasSend, so halfway reports can repeat until the final send.
        try {
            if (httpTrackInfo.hasSend) {
                return
            }
            val context = context ?: return
            val cv2 = httpTrackInfo.toContentValuesLog(true)
            cv2.put("halfway", true)
            context.contentResolver.insert(uriLog, cv2)
        } catch (e: Exception) {
        }
    }

    fun sendSocketTrackInfo(socketTrackInfo: SocketTrackInfo) {
        try {
            if (socketTrackInfo.hasSend) {
                return
            }
            val context = context ?: return
            val contentValuesLog = socketTrackInfo.toContentValuesLog(true)
            socketTrackInfo.hasSend = true
            context.contentResolver.insert(uriLog, contentValuesLog)
        } catch (e: Exception) {
        }
    }

    //中途包上报
    fun sendSocketTrackInfoHalfway(socketTrackInfo: SocketTrackInfo) {
        try {
            if (socketTrackInfo.hasSend) {
                return
            }
            val context = context ?: return
            val cv2 = socketTrackInfo.toContentValuesLog(false)
            cv2.put("halfway", true)
            context.contentResolver.insert(uriLog, cv2)
        } catch (e: Exception) {
        }
    }

    /**
     * Free-form log text goes to the same /log path as traffic reports.
     */
    fun trackLog(msg: String) {
        try {
            val context = context ?: return
            val values = ContentValues().apply {
                put("log", msg)
            }
            context.contentResolver.insert(uriLog, values)
        } catch (e: Exception) {
        }
    }

    fun trackEvent(eventName: String, extra: Map<String, Any>? = null) {
        try {
            val context = context ?: return
            val values = ContentValues().apply {
                put("eventName", eventName)
                // Values are stored as strings, so the callback's extras hold strings, with the
                // "eventName" entry among them.
                extra?.forEach { (key, value) ->
                    put(key, value.toString())
                }
            }
            context.contentResolver.insert(uriEvent, values)
        } catch (e: Exception) {
        }
    }

    /**
     * Called by the provider in its own process; does nothing when no callback is set.
     */
    fun callbackLog(msg: String) {
        callback?.log(msg)
    }

    fun callbackEvent(eventName: String, extra: Map<String, Any>? = null) {
        callback?.trackEvent(eventName, extra)
    }

    /**
     * Ignores intents with any other action; updateConfig also drops a null or empty config.
     */
    private val configUpdateReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == UPDATE_CONFIG_ACTION) {
                 val config = intent.getStringExtra("config")
                updateConfig(config)
            }
        }
    }

    /**
     * Receives everything inserted through the provider; set it in the process that hosts the
     * provider, or nothing arrives.
     */
    interface Callback {
        fun log(msg: String)
        fun trackEvent(eventName: String, extra: Map<String, Any>? = null)
    }
}
