/*
 * Used as an Rx mapping step over a share-list response. On a success code it mutates each item in
 * place, replacing a zero vehicleType with the constructor's type and attaching the api source. It
 * then emits the list, or an empty list when data is null. Any other code becomes an error
 * carrying the server code and desc.
 */
package cn.valsaro.device.motor.sharedevice

import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.motor.sharedevice.bean.ShareDeviceBean
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ServerException
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class MyFunc1(private val vehicleType:Int,val apiSource: MotorApiSource) :
    Function<CommonServerResponse<List<ShareDeviceBean>>, Observable<List<ShareDeviceBean>>> {

    override fun apply(response: CommonServerResponse<List<ShareDeviceBean>>): Observable<List<ShareDeviceBean>> {
        return if (NbResponseCode.SUCCESS == response.code) {
            val data = response.data
            data?.forEach {
                // Zero is the bean's default, so only items the server gave no type keep the
                // caller's type; nonzero server values win.
                if(it.vehicleType==0){
                    it.vehicleType = vehicleType
                }
                it.apiSource=apiSource
            }

            Observable.just(data ?: emptyList())
        } else
            Observable.error(ServerException(response.code, response.desc))
    }
}
