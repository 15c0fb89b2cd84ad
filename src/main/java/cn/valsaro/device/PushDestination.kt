/*
 * Each constant handles one kind of push message through its own override of the abstract
 * navigate, usually reading the params string as JSON. Handlers pass the data on in one of four
 * ways: a local broadcast, a route provider, an event emitted on EventFlow from a coroutine, or a
 * call into DevicePage.NAVI. No state is shared between constants, and each call builds its own
 * Gson instance. Every constant returns true except mapNavigation, which passes on its delegate's
 * result.
 */
package cn.valsaro.device

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.et.toMap
import cn.valsaro.commonlibs.route.HealthProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.device.motor.bean.RefreshEvent
import cn.valsaro.device.motor.event.BatteryMissEvent
import cn.valsaro.device.motor.sharedevice.ShareDeviceManager
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.IDeviceEvent
import cn.valsaro.tools.util.getTAG

import com.google.gson.Gson
import com.valsaro.logger.NBlog

import java.io.Serializable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * push内容
 */
enum class PushDestination {

    commonUser {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Any {
            // Ignores params and extra and only tells ShareDeviceManager that a push arrived.
            ShareDeviceManager.onPushReceived()
            return true
        }
    },

    steelDustDetail {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Any {
            // Only receivers registered with LocalBroadcastManager for this action string get
            // this, and only inside this process.
            val intent = Intent("action_motor_lock_changed")
            // Gson returns null for null params, and the nullable cast lets that null through as
            // the "data" extra. The cast also makes putExtra use its Serializable overload.
            val data = Gson().fromJson(params, RefreshEvent::class.java)
            intent.putExtra("data", data as Serializable?)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            return true
        }

    },

    spsStateDetail {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Any {
            val intent = Intent("action_sps_lock_changed")
            // Same flow as steelDustDetail but on the SPS action, and params is logged first.
            NBlog.d(intent.getTAG(), "push spsStateDetail params = $params")
            val data = Gson().fromJson(params, RefreshEvent::class.java)
            intent.putExtra("data", data as Serializable?)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            return true
        }

    },

    steelDustMsgList {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Any {
            // Params is parsed outside the try, so malformed params throw out of navigate.
            // optString returns "" when the key is missing, and the check below then turns that
            // into a null map.
            val parameters = JSONObject(params).optString("parameters")
            try {
                val map = if (parameters.isNullOrEmpty()) {
                    null
                } else {
                    JSONObject(parameters).toMap()
                }
                (ProviderManager.getProvider("/react/provider") as RNProvider).toRNPage(
                    "MessageManager",
                    map
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

    },

    steelDustBattery {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Any {
            // Uses the current activity's lifecycleScope when it is a LifecycleOwner, so the emit
            // is cancelled if that activity is destroyed. Otherwise it falls back to GlobalScope.
            val scope = (AppManager.currentActivity() as? LifecycleOwner)?.lifecycleScope ?: GlobalScope
            scope.launch {
                try {
                    val event = Gson().fromJson(params, BatteryMissEvent::class.java)
                    EventFlow.emit(event as IDeviceEvent)
                } catch (e: Exception) {
                    // 解析或发送失败时忽略
                }
            }
            // Returns before the launched coroutine has parsed or emitted anything.
            return true
        }

    },

    commonUserRemoved {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Any {
            // A missing "wnumber" key gives "", which is still passed to removeDevice.
            val wnumber = JSONObject(params).optString("wnumber")
            DeviceManager.removeDevice(wnumber)
            return true
        }
    },

    travelSync {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Any {
            // Null params skip the save, but the method still reports true.
            if (params != null) {
                (ProviderManager.getProvider("/health/provider") as HealthProvider).saveTravelData(context,params)
            }
            return true
        }
    },

    mapNavigation {

        override fun navigate(context: Context, params: String?, extra: Bundle?): Any {
            NBlog.i("DevicePushParser", "mapNavigation: navigate $params")
            // A null result from DevicePage.NAVI becomes false.
            return DevicePage.NAVI.navigate(context, params, extra) ?: false
        }
    }
    ;

    /**
     * 界面跳转，或其他操作
     * @param context 环境
     * @param params 跳转参数
     * @param extra 附加内容（扩展）
     */
    abstract fun navigate(context: Context, params: String?, extra: Bundle?): Any

}
