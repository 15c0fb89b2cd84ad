/*
 * Holds a tab's data as Gson maps it from JSON, with several snake_case names mapped by
 * SerializedName. The boolean properties below turn its string codes into checks against the
 * constants in TabKt.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Tab(
    val id: String,
    val title: String,
    val key: String,
    val type: String = "",
    val tabType: String = "",//h5：web页面
    val linkUrl: String = "",
    val sort: String,
    @SerializedName("default_tab_index")
    val defaultTabIndex: String,
    @SerializedName("is_fixed")
    val fix: String = "0",
    @SerializedName("category_id")
    val categoryId: String? = null,
    val icon: String,
    // edit_position: 1 代表隐藏; 0 代表非隐藏
    @SerializedName("edit_position")
    var editPosition: Int,
    @SerializedName("sub_tab_list")
    val subTabList: List<SubTab>?,
    val tabProperty: TabProperty? = null
) : Serializable {
    // 角标图片的资源 id
    var cornerIcon = 0

    /**
     * Reads and writes editPosition: true stores 1 and false stores 0. Any other stored value,
     * such as 2, reads as not hidden.
     */
    var isHidden: Boolean
        get() = (editPosition == 1)
        set(isHidden) {
            if (isHidden) {
                editPosition = 1
            } else {
                editPosition = 0
            }
        }

    /**
     * Only the exact string "1" counts as fixed, so the default "0" does not.
     */
    val isFixed get() = "1" == fix

    val isH5 get() = KEY_H5 == tabType

    val isHot get() = KEY_RECOMMEND == key

    val isLocal get() = KEY_NEARBY == key

    val isVehicle get() = KEY_VEHICLE == key

    val isLabel get() = KEY_LABEL == key

    val isOfficial get() = KEY_OFFICIAL == key

}
