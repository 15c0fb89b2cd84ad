/*
 * Holds the per-permission integer flags sent for a shared vehicle and answers whether a given
 * permission type is granted. Each flag field carries a DevicePermissions annotation naming its
 * type. isGrant finds that field by reflection and compares it with PERMISSION_GRANT, so a new
 * permission needs both an enum entry and an annotated field.
 */
package cn.valsaro.device.bean

import cn.valsaro.device.R

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DevicePermissionGroup : Serializable {
    /** 车辆位置  */
    @DevicePermissions(key = DevicePermissionType.VIEW_LOCATION)
    @SerializedName("allow_see_location")
    var locationPermission: Int = 0

    /** 运动轨迹  */
    @DevicePermissions(key = DevicePermissionType.VIEW_TRACK)
    @SerializedName("allow_see_history_travel")
    var trackPermission: Int = 0

    @DevicePermissions(key = DevicePermissionType.REMOTE_LOCK)
    @SerializedName("remote_lock")
    private var remoteLockPermission: Int = 0

    @DevicePermissions(key = DevicePermissionType.OPEN_SEAT)
    @SerializedName("open_seat_box")
    private var openSeatPermission: Int = 0

    @DevicePermissions(key = DevicePermissionType.AIR_LOCK)
    @SerializedName("auto_lock")
    private var airlockPermission: Int = 0

    @SerializedName("vehicle_control_settings")
    private val vehicleControlSettings: String = ""

    /**
     * The first declared field whose annotation key matches decides the result. If reading it
     * fails, or no field carries that key (as with REMOTE_LOCK_EBIKE), the answer is false.
     */
    fun isGrant(permission: DevicePermissionType): Boolean {
        for (field in this.javaClass.declaredFields) {
            val annotation = field.getAnnotation(DevicePermissions::class.java)
            if (annotation != null && annotation.key == permission) {
                try {
                    return field.getInt(this) == PERMISSION_GRANT
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
                return false
            }
        }
        return false
    }

    /**
     * Runtime retention is required, because isGrant reads the annotation through getAnnotation
     * while the app runs.
     */
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class DevicePermissions(val key: DevicePermissionType)

    /**
     * Each type carries the icon and label resource ids shown for that permission.
     */
    enum class DevicePermissionType(val icon: Int, val text: Int) {
        VIEW_LOCATION(R.mipmap.nb_ic_location_permission, R.string.view_location),
        VIEW_TRACK(R.mipmap.nb_ic_track_permission, R.string.view_track),
        REMOTE_LOCK(R.mipmap.nb_ic_remote_lock_permission, R.string.remote_lock),
        REMOTE_LOCK_EBIKE(R.mipmap.nb_ic_remote_lock_permission, R.string.remote_lock_ebike),
        OPEN_SEAT(R.mipmap.nb_ic_open_seat_permission, R.string.open_seat),
        AIR_LOCK(R.mipmap.nb_ic_airlock_permission, R.string.air_lock)
    }

    companion object {
        /**
         * Only 1 means granted; 0 and any other value are denied.
         */
        const val PERMISSION_GRANT = 1
    }
}
