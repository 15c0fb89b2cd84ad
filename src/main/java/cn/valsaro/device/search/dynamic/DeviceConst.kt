/*
 * String keys under which the routing code stores device and route values in a navigation Bundle.
 */
package cn.valsaro.device.search.dynamic

object DeviceConst {
    const val EXTRA_DEVICE_TAG = "device_tag"
    const val EXTRA_IMG_NAME = "img_name"
    const val EXTRA_DEVICE_SERVER_ID = "device_server_id"
    const val EXTRA_ROUTE_STRING = "route_string"
    const val EXTRA_PARAMS_STRING = "params_string"
}
