package cn.valsaro.moment.data.bean

import cn.valsaro.commonlibs.route.AuthDeviceInfo

object CategoryManager {

    /**
     * Stays null until setCategoryMap is called, so getSubIds returns an empty array and
     * isSameWithAuthList returns false before then.
     */
    private var vehicleCategoryMap: HashMap<String, CategoryId>? = null

    fun setCategoryMap(cMap: HashMap<String, CategoryId>) {
        vehicleCategoryMap = cMap
    }

    fun getSubIds(): Array<String> {
        return vehicleCategoryMap?.let {
            it.values.map { categoryId ->
                categoryId.subId
            }.toTypedArray<String>()
        } ?: emptyArray()
    }

    /**
     * 是否和用户权限一致
     */
    fun isSameWithAuthList(authList: List<AuthDeviceInfo>): Boolean {
        return vehicleCategoryMap?.let {
            // The counts must match first, so duplicate vehicle types in authList can still pass.
            if (authList.size != it.size) {
                return@let false
            }
            val list = ArrayList<AuthDeviceInfo>()
            for (auth in authList) {
                list.add(if (it.containsKey(auth.vehicleType.toString())) {
                    auth
                } else {
                    // An unknown vehicle type stops the loop early, leaving list shorter than
                    // authList so the check below fails.
                    break
                })
            }
            list.size == authList.size
        } ?: false
    }
}
