/*
 * Returns the activity's own ViewModelStore when invoked, so ViewModels are scoped to that
 * activity.
 */
package cn.valsaro.device.motor.navi

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DefaultViewModelStoreProducer(private val activity: ComponentActivity) : (() -> ViewModelStore) {
    override operator fun invoke(): ViewModelStore = activity.viewModelStore

}
