/*
 * The isShare value that DeviceBean.isShareDevice treats as a shared vehicle.
 */
package cn.valsaro.device.bean

const val SHARE = "1"
