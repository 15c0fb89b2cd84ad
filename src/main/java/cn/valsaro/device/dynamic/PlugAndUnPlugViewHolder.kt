/*
 * Turns a boolean sensor reading into one alert for each plug or unplug change, and keeps the last
 * alerted state per device in its own preference store, so reopening the app with the same state
 * shows nothing new. On construction the view is hidden, the alerts and cache key are read from
 * config, and on first use old entries are moved over from the common store. onParseBoolean sends
 * each reading to onPlugState or onUnplugState. These compare the stored flag and then go through
 * showAlertIfConditionMet to showAndTrackAlert, where the shared ShowAlertManager flag lets only
 * one alert through until it is set back to true.
 */
package cn.valsaro.device.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.isEnable
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import kotlinx.coroutines.launch

/**
 * 弹窗仅在拔插传感器行为发生时根据拔插状态是否一致才触发，App打开、退出、重开后，状态不变则不再触发。
 */
open class PlugAndUnPlugViewHolder<T : SwitcherViewConfig> @JvmOverloads constructor(
    context: Context,
    config: T,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<T>(context, View(context), config, deviceId, deviceTag) {

    /**
     * Holds the last reading accepted by onParseBoolean; readings dropped by its early returns
     * leave it unchanged.
     */
    var plugAndUnPlugState: Boolean = false
    var plugStateAlert: AlertConfig? = null
    var unPlugStateAlert: AlertConfig? = null
    /**
     * Stored true means the plugged alert was shown, or skipped by a failed condition, for this
     * device's current plugged state.
     */
    val mSP: ISharedPreferences = SPManager.getPreference(THIRD_PART_SHARED_PREFERENCE, false)

    /**
     * When this is null or empty, onParseBoolean ignores every reading.
     */
    var cacheKey: String? = null

    companion object {
        const val TAG = "PlugAndUnPlugVH"

        const val THIRD_PART_SHARED_PREFERENCE = "valsaro_third_parts_share_preference"

        const val KEY_PREFIX = "sync_smart_accessories"
        const val KEY_FIRST = "third_parts_share_preference_first"
    }

    init {
        view.visibility = View.GONE
        cacheKey = config.value?.cacheKey
        initConfig()
        // KEY_FIRST defaults to true, so the migration runs again on each construction until it
        // completes once and writes false.
        if (mSP.get(KEY_FIRST, true)) {
            Log.d(TAG, "onCreate: first time use, migrate old data")
            migrateOldData()
        }
    }

    /**
     * 历史版本数据从 SPManager.getDefPreferenceCommon() 迁移到当前 SP 中
     */
    private fun migrateOldData() {
        // The migration runs asynchronously, so a reading that arrives before it finishes sees the
        // new store without the moved flags.
        scope().launch {
            runCatching {
                val old = SPManager.getDefPreferenceCommon()
                // Only keys with KEY_PREFIX are copied, as booleans, and removed from the old
                // store; all other keys are left alone.
                old.getSharedPreferences().all.keys.forEach {
                    if (it.startsWith(KEY_PREFIX)) {
                        val v = old.get(it, false)
                        mSP.put(it, v)
                        Log.d(TAG, "null() called")
                        old.remove(it)
                    }
                }
                // This is reached only if the loop did not throw; on failure runCatching logs the
                // error and a later construction retries.
                mSP.put(KEY_FIRST, false)
            }.onFailure {
                Log.d(TAG, "migrateOldData() onFailure e:$it")
            }.onSuccess {
                Log.d(TAG, "migrateOldData() onSuccess")
            }
        }
    }

    open fun initConfig() {
        plugStateAlert = config.on?.alert
        unPlugStateAlert = config.off?.alert
    }


    override fun onParseBoolean(value: Int, result: Boolean) {
        if (!_isEnable) {
            Log.d(TAG, "onParseBoolean() called with: value _isEnable:$_isEnable ${config.type} is nonsupport or not power on!")
            return
        }
        if (TextUtils.isEmpty(cacheKey)) {
            Log.d(TAG, "onParseBoolean() called with: value _isEnable:$_isEnable ${config.type} is Missing Value cache key!")
            return
        }
        plugAndUnPlugState = result
        if (result) onPlugState() else onUnplugState()
        // The base handling runs only after the alert logic, and never for readings dropped above.
        super.onParseBoolean(value, result)
    }

    open fun onPlugState() {
        // Alerts only while the stored flag is false. For example, stored false with reading true
        // shows the alert and stores true, so a second true reading does nothing.
        cacheKey?.let { getCacheKey(it) }?.let { cacheKey ->
            if (!mSP.get(cacheKey, false)) showAlertIfConditionMet(
                config.on?.condition, plugStateAlert, cacheKey, true, "onPlugState"
            )
        }
    }

    open fun onUnplugState() {
        // This mirrors onPlugState: it alerts only when the stored flag is true, then stores
        // false, so unplugging something never seen as plugged shows nothing.
        cacheKey?.let { getCacheKey(it) }?.let { cacheKey ->
            if (mSP.get(cacheKey, false)) showAlertIfConditionMet(
                config.off?.condition, unPlugStateAlert, cacheKey, false, "onUnplugState"
            )
        }
    }

    private fun showAlertIfConditionMet(
        condition: ConditionConfig?, alert: AlertConfig?, spKey: String, spValue: Boolean, logTag: String
    ) {
        // With no condition configured, the alert is attempted at once without a coroutine.
        if (condition == null) {
            showAndTrackAlert(alert, spKey, spValue)
            return
        }
        scope().launch {
            refreshCondition(condition)
            if (condition.isEnable(null, deviceTag, dataManager.expression, isBleConnected)) {
                showAndTrackAlert(alert, spKey, spValue)
            } else {
                // The flag still moves to the new state, so this change will not raise an alert
                // later.
                mSP.put(spKey, spValue)
                Log.d(TAG, "$logTag: condition not met, value_keys=${condition.valueKeys}")
            }
        }
    }

    fun showAndTrackAlert(alert: AlertConfig?, spKey: String, spValue: Boolean) {
        if (TextUtils.isEmpty(spKey)) {
            Log.d(TAG, "sendShowAlertEvent() called with: alert = $alert, spKey = $spKey")
            return
        }
        // Returning here stores nothing, so the next matching reading tries again.
        if (AppManager.currentFragment() !is DeviceMainFragment) return
        if (!ShowAlertManager.deviceMainFragmentAlertAble) return
        // The single alert slot is taken even when alert is null, and in that case the flag is not
        // stored.
        ShowAlertManager.deviceMainFragmentAlertAble = false
        if (alert != null) {
            showAlert(alert)
            mSP.put(spKey, spValue)
        }
    }

    /**
     * The parts are joined without separators, for example "light" with serial "X1" gives
     * "sync_smart_accessorieslightX1", which matches the migration's prefix filter.
     */
    fun getCacheKey(cacheKey: String) = KEY_PREFIX + cacheKey + this@PlugAndUnPlugViewHolder.getDeviceSN()

}
