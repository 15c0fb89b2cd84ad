/*
 * Declares an ARouter IProvider contract for car-link features: checking and opening a vendor
 * find-car flow with device identifiers, querying and removing the vehicle binding, and setting or
 * removing a nullable callback that gets an Int unbind result.
 */
package cn.valsaro.commonlibs.route

import com.alibaba.android.arouter.facade.template.IProvider

interface CarLinkProvider : IProvider {

    /**
     * oppo寻车是否可用
     */
    fun isOppoCarAvailable(): Boolean

    /**
     * 跳转OPPO寻车
     */
    fun openOPPOCar()

    /**
     * 跳转OPPO寻车设备页
     * @param vendorId 供应商ID
     */
    fun toOPPOFindCar(bluetoothId: String?, vendorId: String?, productId: String?, serialNumber: String?)

    /**
     * 是否绑定车辆
     */
    fun hasCarBinding(): Boolean

    /**
     * 车辆解绑
     */
    fun accountUnbind()

    /**
     * 监听车辆解绑状态
     */
    fun setAuthResultListener(callback: ((success: Int) -> Unit)?)

    /**
     * 注销监听解绑状态
     */
    fun removeAuthResultListener()
}
