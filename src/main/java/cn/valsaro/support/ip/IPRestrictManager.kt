/*
 * Runs the restriction check in the given lifecycle scope. When the repository reports a
 * restriction, it shows the restriction dialog on the main dispatcher.
 */
package cn.valsaro.support.ip

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * IP限制管理
 */
object IPRestrictManager {

    private val mRepository = RestrictRepository()

    /**
     * 检测是否受限，受限时弹窗
     */
    fun check(context: Context, lifecycleScope: LifecycleCoroutineScope) {
        lifecycleScope.launch {
            // When checkRestrict returns false, no dialog is created.
            if (!mRepository.checkRestrict()) return@launch
            withContext(Dispatchers.Main) {
                IPRestrictionDialog(context).show()
            }
        }
    }
}
