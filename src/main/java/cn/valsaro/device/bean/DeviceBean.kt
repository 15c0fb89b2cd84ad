/*
 * Models one vehicle as Gson maps it from the server's JSON, along with local flags for
 * auto-connect, connection and scan state. Most members are plain fields. The derived getters
 * combine raw strings and codes into usable answers: share status, support, auth age, image URL
 * and the pairing password bytes. The Bluetooth model and the connected device are looked up in
 * NbBluetoothClient's global state on every read, never stored. Setting the service days also
 * publishes an availability flag to DeviceDataManager under this device's tag.
 */
package cn.valsaro.device.bean

import android.content.Context
import android.text.TextUtils

import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.util.onFieldChanged
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.nbbluetooth.DeviceModel
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.DateUtils
import cn.valsaro.tools.util.hexString

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * 设备实体
 */
class DeviceBean : Serializable {
    @SerializedName("dev_id")
    val devId: String? = null

    /**
     * 设备Mac地址
     */
    @SerializedName("and_mac")
    var macAddress: String? = null

    /** 车辆序列号 */
    @SerializedName("wnumber")
    var wnumber: String? = null

    /** 车辆车架号  */
    @SerializedName("vin")
    var vin: String? = null

    /** 车辆名称  */
    @SerializedName("vehicle_name")
    var vehicleName: String? = null

    /** 智能服务剩余天数，小于0表示服务已过期  */
    @SerializedName("smart_service_surplus_days")
    var serviceSurplusTime: Long = 0
        set(value) {
            // The listener gets the new value and the old field before assignment, so it can
            // compare them.
            onFieldChanged(DeviceBean::serviceSurplusTime, value, field)
            field = value
            // Zero days still counts as available and only negatives do not, which matches
            // isServiceExpired.
            DeviceDataManager.putValue(getDeviceTag(), "\$is_service_available", value >= 0)
        }
    /** the timestamp of authorize date */
    /**
     * 得到授权日期
     */
    @SerializedName("auth_date")
    var authDate: String? = null
    @SerializedName("auth_email")
    val authEmail: String? = null
    /** 是否为分享车辆  */
    /**
     * 是否是分享车辆
     */
    @SerializedName("is_common_user")
    var isShare: String? = null

    /**
     * 分享设备的权限
     */
    @SerializedName("common_user_permissions")
    var permissionGroup: DevicePermissionGroup? = null

    @SerializedName("common_user_vehicle_index")
    var sharedUserIndex: Int = 0

    /**
     * 车辆颜色
     */
    @SerializedName("color")
    var color: String? = null

    /**
     * 里程数
     */
    @SerializedName("total_mileage")
    val totalMileage: String? = null

    @SerializedName("auth_nickname")
    var authNickname: String? = null

    /** auth_uid */
    @SerializedName("auth_uid")
    var authUid: String? = null

    /**
     * 蓝牙名称
     */
    @SerializedName("ble_name")
    var name: String? = null

    /** 未下发图片时使用车辆索引图片 */
    @SerializedName("v6_dark_img_url")
    var imgUrlDark: String? = null
        get() = field ?: imgUrlDarkVehicleIndex

    /**
     * When the server sends no light image, the getter falls back to imgUrlVehicleIndex;
     * imgUrlDark falls back to imgUrlDarkVehicleIndex the same way.
     */
    @SerializedName("v6_light_img_url")
    var imgUrl: String? = null
        get() = field ?: imgUrlVehicleIndex

    @SerializedName("vehicle_name_zh")
    var vehicleNameZh: String? = null

    @SerializedName("vehicle_name_en")
    var vehicleNameEn: String? = null

    @SerializedName("owner_user_nickname")
    var ownerNickname: String? = null

    @SerializedName("owner_user_phone")
    var ownerUserPhone: String? = null

    @SerializedName("vehicle_type")
    var vehicleType = -1

    @SerializedName("blue_secret")
    var blePairPassword: String? = null

    @SerializedName("is_auto_vehicle")
    val dynamic: String? = null

    @SerializedName("businessType")
    var businessType = -1

    @SerializedName("support")
    private val _support: String? = null

    @SerializedName("latest_support")
    private val _latestSupport: String? = null

    var imgUrlVehicleIndex: String? = null

    var imgUrlDarkVehicleIndex: String? = null

    @SerializedName("device_name")
    var deviceName: String? = null

    /**
     * Reads as 1 unless configSupportShareVersionV2 is true, so a stored 2 only shows once that
     * flag is set.
     */
    @SerializedName("common_user_version")
    var sharedUserVersion: Int = 1
        get() = if (configSupportShareVersionV2) field else 1

    @SerializedName("iov_type")
    val iovType: Int? = null

    var configSupportShareVersionV2: Boolean = false

    /**
     * True unless support is exactly "0", and latest_support "1" overrides that. For example, null
     * gives true, "0" with "1" gives true, and "0" with null gives false.
     */
    fun getSupport(): Boolean {
        return _support != "0" || _latestSupport == "1"
    }

    /**
     * Only the exact string SHARE ("1") marks a shared vehicle; null or any other value means not
     * shared.
     */
    val isShareDevice: Boolean
        get() = SHARE == isShare

    val isDynamicDevice: Boolean
        get() = true

    /**
     * Returns the first supported model whose id equals vehicleType; the default -1 finds none
     * unless some model uses that id.
     */
    val model: DeviceModel?
        get() = NbBluetoothClient.getSupportDeviceModels().firstOrNull { it.id == vehicleType }
    var autoConnect: Boolean = true

    var connected: Boolean = false

    var needScanConnect: Boolean = false

    /**
     * 得到授权时间戳(s)
     */
    fun getAuthDateTime(): Long {
        // Treats authDate as epoch seconds; an empty or non-numeric value returns 0.
        if (!TextUtils.isEmpty(authDate)) {
            try {
                return authDate!!.toLong()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return 0
    }

    fun getAuthDays(): Long {
        // Current millis are divided by 1000 to match the seconds unit, and 1 is added so the auth
        // day counts as day one; with no valid date the result is 0.
        return if (getAuthDateTime() > 0) DateUtils.differentNaturalDays(getAuthDateTime(), System.currentTimeMillis() / 1000) + 1 else 0
    }

    fun getConnectedDevice(): NbBluetoothDevice? {
        val connectedDevice = NbBluetoothClient.connectedDevice
        // Returns the global connection only when its serial matches wnumber; a connection to
        // another vehicle yields null.
        return if (connectedDevice?.sn == wnumber) connectedDevice else null
    }

    /**
     * The JvmName keeps this getter's JVM signature from clashing with the getConnectedDevice()
     * method above.
     */
    val connectedDevice: NbBluetoothDevice?
        @JvmName("connectedDevice") get() = getConnectedDevice()

    /**
     * Hex string of the pairing password bytes, or null when there is no password.
     */
    fun getBlePairPasswordHex(): String? {
        val blePairPassword_2 = getBlePairPassword_2()
        return if (blePairPassword_2 != null) {
            blePairPassword_2.hexString()
        } else null
    }

    /**
     * Encodes the password as US-ASCII, falling back to UTF-8 in the catch; a null password gives
     * null.
     */
    fun getBlePairPassword_2(): ByteArray? {
        return try {
            if (blePairPassword != null) blePairPassword!!.toByteArray(Charset.forName("US-ASCII")) else null
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            if (blePairPassword != null) blePairPassword!!.toByteArray(Charsets.UTF_8) else null
        }

    }

    val isServiceExpired: Boolean
        get() = serviceSurplusTime < 0

    fun getImageUrl(context: Context): String? {
        // Picks the dark or light URL by the context's theme; each side has its own vehicle-index
        // fallback.
        return if (context.isDarkMode()) imgUrlDark else imgUrl
    }

    /** 设备名为空时返回蓝牙名称 */
    val deviceOrBleName: String?
        get() = if (!deviceName.isNullOrEmpty()) deviceName else name

    /**
     * Lists identity and sharing fields but leaves out the pairing password and the owner's phone.
     */
    override fun toString(): String {
        return "DeviceBean(wnumber=$wnumber, authUid=$authUid, authDate=$authDate, isShare=$isShare, isShareDevice=$isShareDevice, name=$name, deviceName=$deviceName, mac = $macAddress)"
    }
}
