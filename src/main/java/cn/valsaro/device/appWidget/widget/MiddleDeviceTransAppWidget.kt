/*
 * Variant provider that keeps its parent's behaviour but uses the trans layout, its own class as
 * update target, and silent logging.
 */
package cn.valsaro.device.appWidget.widget

import cn.valsaro.device.R

class MiddleDeviceTransAppWidget : MiddleDeviceAppWidget() {
    override val layoutId: Int
        get() = R.layout.middle_device_trans_app_widget
    override val clazz: Class<*>
        get() = MiddleDeviceTransAppWidget::class.java

    override fun log(log: String) {
    }
}
