package cn.valsaro.device.detail

/**
 * describe 设备详情 接口
 */
interface DeviceDetailPage
