/*
 * Immutable record of one vehicle and its linked device, with nine non-null string fields and two
 * Boolean flags; a data class supplies equality and copy.
 */
package cn.valsaro.nbvapp.api.service

data class VehicleInfo(
    val vehicle_type: String,
    val vehicle_name: String,
    val vehicle_category: String,
    val vehicle_sub_category: String,
    val vehicle_img: String,
    val device_name: String,
    val ble_name: String,
    val is_bt_connect: Boolean,
    val wnumber: String,
    val is_veh_owner: Boolean,
    val version_ecu: String
)
