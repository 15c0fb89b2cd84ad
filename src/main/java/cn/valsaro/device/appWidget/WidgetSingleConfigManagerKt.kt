/*
 * Names the preferences file and the three keys WidgetSingleConfigManager stores under.
 */
package cn.valsaro.device.appWidget

const val SP_APP_WIDGET = "app_widget_single_config"
const val KEY_APP_WIDGET_BEAN = "key_app_widget_bean"
const val KEY_APP_WIDGET_IDS = "key_app_widget_ids"
const val KEY_SEAT_FIRST_CLICK_TIME = "key_seat_first_click_time"
