/*
 * Gives ViewModel creation extras, using the passed producer's result when there is one and
 * otherwise the activity's defaults.
 */
package cn.valsaro.device.motor.navi

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultViewModelExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : (() -> CreationExtras) {


    override operator fun invoke(): CreationExtras = extrasProducer?.invoke()
            ?: activity.defaultViewModelCreationExtras


}
