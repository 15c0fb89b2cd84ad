/*
 * Marker interface that adds no members to DeviceModel.
 */
package cn.valsaro.device.models

import cn.valsaro.library.nbbluetooth.DeviceModel

interface NBDeviceModel : DeviceModel {

}
