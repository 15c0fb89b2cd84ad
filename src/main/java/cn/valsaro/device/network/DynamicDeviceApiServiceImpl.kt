/*
 * Adds no members to DynamicDeviceApiService; it serves as DynamicDeviceApiSource's Retrofit
 * service type.
 */
package cn.valsaro.device.network

import cn.valsaro.device.dynamic.network.DynamicDeviceApiService

interface DynamicDeviceApiServiceImpl : DynamicDeviceApiService
