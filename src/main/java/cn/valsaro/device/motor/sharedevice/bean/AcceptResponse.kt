/*
 * Gson model of a share-accept reply that carries the BLE address and name, the owner phone,
 * vehicle name, permissions, light and dark images, and the BLE pairing secret.
 */
package cn.valsaro.device.motor.sharedevice.bean

import cn.valsaro.device.bean.DevicePermissionGroup
import com.google.gson.annotations.SerializedName

class AcceptResponse {
    /**
     * 1 2 共用使用
     */
    @SerializedName("and_mac")
    val macAddress: String? = null

    //蓝牙设备名称
    @SerializedName("ble_name")
    val name: String? = null

    /**
     * 1 2 共用使用
     */
    @SerializedName("owner_user_phone")
    val ownerPhone: String? = null

    /**
     * Defaults to 1 when the key is missing, because Gson builds the object with the no-arg
     * constructor, which runs these initializers.
     */
    @SerializedName("common_user_vehicle_index")
    val commonUserIndex: Int = 1

    @SerializedName("vehicle_name")
    val vehicleName: String? = null

    /**
     * Also defaults to 1 when absent from the JSON.
     */
    @SerializedName("common_user_version")
    val sharedUserVersion: Int = 1

    //end 1 2 共用使用


    @SerializedName("permissions")
    val permissionGroup: DevicePermissionGroup? = null


    //begin 2 共用使用
    //light
    @SerializedName("v6_light_img_url")
    val imgUrl: String? = null

    //深色主題图片
    @SerializedName("v6_dark_img_url")
    val darkImgUrl: String? = null


    //end 2 共用使用

    @SerializedName("blue_secret")
    val blePairPassword: String? = null
}
