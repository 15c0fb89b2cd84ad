/*
 * ARouter provider contract for saving travel data, opening the health screen and requesting a set
 * of permissions, with the permission outcome delivered as an Int. Its companion also holds a
 * route path.
 */
package cn.valsaro.commonlibs.route

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface HealthProvider : IProvider {
    fun saveTravelData(context: Context, params: String)
    fun toHealthActivity(context: Context)
    fun requestPermissions(context: Context, permissions: Set<String>, callback: (Int) -> Unit)

    companion object {
        const val HEALTH_DEMO_ACTIVITY = "/health/health_activity"

    }
}
