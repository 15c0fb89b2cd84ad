/*
 * Gson-mapped check whose flag is true only when initSnCheck equals 1.
 */
package cn.valsaro.device.bean

import com.google.gson.annotations.SerializedName

class InitSnCheckBean {
    @SerializedName("initSnCheck")
    var initSnCheck = 0
    val isInitSn: Boolean
        get() = initSnCheck == 1
}
