/*
 * Transparent small widget variant that inherits all behaviour from MiniUIController and supplies
 * only its own layout, provider class and the WIDGET_MINI_TRANS type.
 */
package cn.valsaro.device.appWidget.uiController

import cn.valsaro.device.R
import cn.valsaro.device.appWidget.widget.MiniDeviceTransAppWidget

/**
 * 小尺寸 透明模式 UI 控制器
 */
class MiniTransUIController : MiniUIController() {

    override fun getLayoutId(): Int {
        return R.layout.mini_device_trans_app_widget
    }

    override fun getClazz(): Class<*> {
        return MiniDeviceTransAppWidget::class.java
    }

    override fun getWidgetType(): Int {
        return WIDGET_MINI_TRANS
    }
}
