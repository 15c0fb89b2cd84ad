/*
 * Returns the activity's own view-model store each time it is invoked.
 */
package cn.valsaro.valsaro.mainshell

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
