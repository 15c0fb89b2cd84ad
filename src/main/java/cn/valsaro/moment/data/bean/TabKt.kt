/*
 * Holds the key strings that tabs are matched against, plus extension checks on Tab. JvmName keeps
 * the Java class name TabKt.
 */
@file:JvmName("TabKt")

package cn.valsaro.moment.data.bean

const val KEY_RECOMMEND = "tab_hot"//推荐
const val KEY_SEARCH = "search"//搜索
const val KEY_NEARBY = "tab_local"// 同城
const val KEY_GLOBAL = "tab_global"// 全球
const val KEY_NEWS = "tab_novelty"// 新奇
const val KEY_VEHICLE = "tab_vehicle"
const val kEY_ELECTRIC = "tab_vehicle_311"// 电单车
const val KEY_LABEL = "tab_label"
const val KEY_OFFICIAL = "tab_official"
const val KEY_COOL_PLAY = "tab_vehicle_221"
const val KEY_ATTENTION = "tab_attention"// 关注
const val KEY_H5 = "h5"// h5页面
const val KEY_DUAL_WHEEL = "tab_vehicle_191"// 双轮平衡车
const val KEY_SOLO_WHEEL = "tab_vehicle_201"// 独轮车
const val KEY_SCOOTER = "tab_vehicle_211"// 电动滑板车

/**
 * isNearBy matches the isLocal property and isVehicle() mirrors the isVehicle property, both
 * comparing key exactly.
 */
fun Tab.isNearBy() = KEY_NEARBY == this.key
fun Tab.isAttention() = KEY_ATTENTION == this.key
fun Tab.isVehicle() = KEY_VEHICLE == this.key
