/*
 * ARouter paths of the IProvider each module registers, kept together so no two collide, plus
 * getDeviceProvider, which fetches the device provider through ProviderManager's cache.
 */
@file:JvmName("ProviderManagerKt")

package cn.valsaro.commonlibs.route

//各业务模块封装的Provider，统一使用一个地方定义路径，有助于保证路径的唯一性.

const val PROVIDER_APP_PATH = "/app/provider" //App主模块
const val PROVIDER_ACCOUNT_PATH = "/account/provider/account" //Account模块
/**
 * Shares the "account" first segment with PROVIDER_ACCOUNT_PATH, which ARouter takes as the
 * default group.
 */
const val PROVIDER_USER_PERMISSION_PATH = "/account/provider/user/permission" //用户权限模块
const val PROVIDER_RN_PATH = "/react/provider" //RN相关Provider
const val PROVIDER_DEVICE_PATH = "/device/provider" //Ninebot设备连接
const val PROVIDER_WEB_PATH = "/web/provider" //Web模块
const val PROVIDER_AD_PATH = "/ad/provider" //广告相关Provider
const val PROVIDER_MOMENTS_PATH = "/moments/provider" //动态模块
const val PROVIDER_HEALTH_PATH = "/health/provider" //Valsaro health模块
const val PROVIDER_SUPPORT_PATH = "/support/provider" //支持模块
const val PROVIDER_ALBUM_PATH = "/album/provider" //相册模块
const val PROVIDER_ME_PATH = "/me/provider" //个人中心模块
const val PROVIDER_CAR_LINK_PATH = "/carlink/provider" //车联模块
/**
 * Unlike the others, this name has no _PATH suffix.
 */
const val PROVIDER_TRACK = "/track/provider" //行车轨迹

//获取设备模块Provider
fun getDeviceProvider() = ProviderManager.getProvider<DeviceProvider>(PROVIDER_DEVICE_PATH)
