/*
 * Gson model of one shared-device entry. It also lazily builds a DeviceBean that is marked as
 * shared and copies the SN, type, owner id and nickname.
 */
package cn.valsaro.device.motor.sharedevice.bean

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.bean.DevicePermissionGroup
import cn.valsaro.device.motor.network.MotorApiSource
import com.google.gson.annotations.SerializedName

class ShareDeviceBean {
    //车身编号
    @SerializedName(value = "sn")
    var wnumber: String? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("img_url")
    val img: String? = null

    @SerializedName("content")
    val content: String? = null

    @SerializedName("owner_user_id")
    var userId: String? = null

    @SerializedName("owner_user_nickname")
    var userName: String? = null


    //车型
    @SerializedName("vehicle_type")
    var vehicleType: Int = 0

    @SerializedName("data_id")
    val dataId: String? = null

    //共享数据ID，邀请、拒绝和接受时，必传

    @SerializedName("permissions")
    val permissionGroup: DevicePermissionGroup? = null

    /**
     * Excluded from Gson. MyFunc1 fills it in after parsing.
     */
    @Transient
    var apiSource:MotorApiSource? =null

    /**
     * Built once, on first access, so changes made to vehicleType, wnumber or the owner fields
     * after that are not copied into it.
     */
    val deviceBean: DeviceBean by lazy {
        DeviceBean().also {
            it.isShare = "1"//1是分享过来的车
            it.vehicleType = vehicleType
            it.wnumber = wnumber
            it.authUid = userId
            it.ownerNickname = userName
        }

    }
}
