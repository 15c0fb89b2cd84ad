/*
 * Persists widget state in the one preferences file named by SP_APP_WIDGET: the last
 * DeviceWidgetBean as Gson JSON, the widget ids as a comma-joined string, and the seat button's
 * first click time as a decimal string. Each getter treats a missing or empty value as absent,
 * returning null, false or 0.
 */
package cn.valsaro.device.appWidget

import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

import com.google.gson.Gson

object WidgetSingleConfigManager {
    private var mSharedPreferences: ISharedPreferences = SPManager.getPreference(SP_APP_WIDGET, true)

    fun getWidgetBean(): DeviceWidgetBean? {
        val beanStr = mSharedPreferences[KEY_APP_WIDGET_BEAN, ""]
        if (beanStr.isNullOrEmpty()) {
            return null
        }
        // Malformed JSON makes Gson throw here rather than return null.
        return Gson().fromJson(beanStr, DeviceWidgetBean::class.java)
    }

    fun saveBean(bean: DeviceWidgetBean) {
        val beanStr = Gson().toJson(bean)
        mSharedPreferences.put(KEY_APP_WIDGET_BEAN, beanStr)
    }

    fun clearBean() {
        mSharedPreferences.remove(KEY_APP_WIDGET_BEAN)
    }

    /**
     * Unlike clearBean, this also drops the stored widget id list; the seat click time is kept.
     */
    fun clearWidgetInfo() {
        log("clearInfo")
        mSharedPreferences.remove(KEY_APP_WIDGET_BEAN)
        mSharedPreferences.remove(KEY_APP_WIDGET_IDS)
    }

    fun saveWidgetIds(ids: IntArray) {
        // For example [12, 7] is stored as "12,7"; an empty array is stored as "", which
        // getWidgetIds then reports as null.
        val idStr = ids.join(",")
        log("saveWidgetIds: $idStr")
        mSharedPreferences.put(KEY_APP_WIDGET_IDS, idStr)
    }

    fun getWidgetIds(): Array<String>? {
        val idStr = mSharedPreferences.get(KEY_APP_WIDGET_IDS, "")
        if (idStr.isNullOrEmpty()) {
            return null
        }
        return idStr.split(",").toTypedArray()
    }

    /**
     * Compares each stored entry with widgetId.toString(), so it matches only ids kept in the
     * plain decimal form saveWidgetIds writes.
     */
    fun isContainsWidgetId(widgetId: Int): Boolean {
        if (getWidgetIds() == null) {
            return false
        }
        getWidgetIds()?.let {
            if (it.isNotEmpty()) {
                for (idStr in it) {
                    if (idStr == widgetId.toString()) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun IntArray.join(delimiter: CharSequence): String {
        if (this.isEmpty()) {
            return ""
        }

        var str = this[0].toString()
        if (this.size > 1) {
            val buffer = StringBuilder(str)
            for (i in 1 until this.size) {
                buffer.append(delimiter).append(this[i])
            }
            str = buffer.toString()
        }
        return str
    }

    fun saveSeatFirstClickTime(time:Long) {
        mSharedPreferences.put(KEY_SEAT_FIRST_CLICK_TIME, time.toString())
    }

    fun getSeatFirstClickTime(): Long {
        var time = mSharedPreferences.get(KEY_SEAT_FIRST_CLICK_TIME, "0")
        // A missing or non-numeric value yields 0L instead of throwing.
        return time!!.toLongOrNull()?:0L

    }

    fun clearSeatClickState() {
        mSharedPreferences.remove(KEY_SEAT_FIRST_CLICK_TIME)
    }
}
