/*
 * Transparent medium widget variant that inherits all behaviour from MiddleUIController and
 * supplies only its own layout, provider class and the WIDGET_MIDDLE_TRANS type.
 */
package cn.valsaro.device.appWidget.uiController

import cn.valsaro.device.R
import cn.valsaro.device.appWidget.widget.MiddleDeviceTransAppWidget

/**
 * 中尺寸- 透明模式 UI 控制器
 */
class MiddleTransUIController : MiddleUIController() {

    override fun getLayoutId(): Int {
        return R.layout.middle_device_trans_app_widget
    }

    override fun getClazz(): Class<*> {
        return MiddleDeviceTransAppWidget::class.java
    }

    override fun getWidgetType(): Int {
        return WIDGET_MIDDLE_TRANS
    }



}
