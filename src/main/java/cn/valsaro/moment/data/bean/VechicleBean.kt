/*
 * Turns a list of authorized devices into one vehicle info entry tagged MYVEHICLE. It builds one
 * item per device and looks up each device's category by its vehicle type.
 */
package cn.valsaro.moment.data.bean

import cn.valsaro.commonlibs.route.AuthDeviceInfo

data class VechicleBean(val adItems: List<VechicleItem>, val index: Int = 0) :
    Info() {
    init {
        // The type tag is set in init, so every instance carries it whatever arguments it was
        // built with.
        eInfoType = EInfoType.MYVEHICLE
    }

    companion object {
        fun convert(
            authDeviceList: List<AuthDeviceInfo>,
            vehicleCategoryMap: HashMap<String, CategoryId>?
        ): VechicleBean? {
            val vechicleItems = mutableListOf<VechicleItem>()
            authDeviceList.forEach {
                // The map is keyed by the vehicle type as a string, so type 3 looks up "3". A null
                // map or a missing key leaves the category id null.
                var categoryId = vehicleCategoryMap?.get(it.vehicleType.toString())
                vechicleItems.add(
                    VechicleItem(
                        it.v6_light_img_url,
                        it.v6_dark_img_url,
                        "",
                        it.vehicleName,
                        it.deviceName,
                        it.vehicleType,
                        it.wnumber,
                        categoryId?.subId
                    )
                )
            }
            // An empty device list gives null rather than a bean with no items.
            return if (vechicleItems.isNullOrEmpty()) null else VechicleBean(vechicleItems)
        }
    }
}
