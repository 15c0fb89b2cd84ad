/*
 * Event names for resetting and updating app theme resources.
 */
package cn.valsaro.device.dynamic.detail

const val EVENT_REST_THEME_APP_RESOURCE = "event_rest_theme_app_resource"

const val EVENT_UPDATE_THEME_APP_RESOURCE = "event_update_theme_app_resource"
