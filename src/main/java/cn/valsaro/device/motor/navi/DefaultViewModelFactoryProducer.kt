/*
 * Returns the activity's default ViewModel factory each time it is invoked, for use as a factory
 * producer.
 */
package cn.valsaro.device.motor.navi

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProducer(private val activity: ComponentActivity) : (() -> ViewModelProvider.Factory) {
    override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory

}
