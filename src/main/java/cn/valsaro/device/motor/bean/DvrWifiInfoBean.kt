/*
 * Read-only Wi-Fi name and password, parsed from wifi_name and wifi_pwd.
 */
package cn.valsaro.device.motor.bean

import com.google.gson.annotations.SerializedName

class DvrWifiInfoBean (@SerializedName("wifi_name") val wifiName : String? = null, @SerializedName("wifi_pwd")val wifiPwd : String?= null)
