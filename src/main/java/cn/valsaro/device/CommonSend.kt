/*
 * Sends a command body for the current device to the server and reports the outcome through
 * onResult. The flow has two steps: the send response must carry code "1" and a command number,
 * which is then used to query the operation result. Work runs on the IO scheduler, the whole chain
 * times out after 30 seconds, and the result is delivered on the main thread.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceCommandResp
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.lib.network.exception.ServerException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal suspend fun DeviceProviderImpl.commonSendBody(
    onResult: (Result<DeviceCommandResp>) -> Unit,
    cmdBody: String,
    waitResponse: Boolean
) {
    val sn = DeviceManager.currentDeviceBean?.wnumber
    val apiSource = DeviceManager.currentDeviceBean?.vehicleType?.let { MotorApiSource.getInstance(it) }
    // A device without a serial number or a known vehicle type fails at once, without any network
    // call.
    if (sn == null || apiSource == null) {
        onResult(Result.failure(Throwable("sn or apiSource is null")))
        return
    }

    val uid = ProviderManager.getProvider<AccountProvider>("/account/provider/account")!!.getUID()
    // Domestic builds use the default endpoint, others the V1 endpoint
    val request = if (NBAppConfig.isDomestic()) {
        apiSource.commonSend(uid, sn, cmdBody)
    } else {
        apiSource.commonSendV1(uid, sn, cmdBody)
    }
    request.subscribeOn(Schedulers.io()).flatMap { t ->
        t.takeIf { it.code == "1" && !it.data?.cmdNum.isNullOrEmpty() }?.let {
            apiSource.checkCommonOperationResult(
                uid,
                sn,
                it.data?.cmdNum!!,
                waitResponse
            )
        } ?: Observable.error(ServerException(t.code, t.desc))

    }
        .timeout(30L, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            onResult(Result.success(DeviceCommandResp(it.status, null, it.respData)))
        }, {
            // A timeout is reported as the localized generic request error instead of the raw
            // exception; if context is null, the Throwable has a null message.
            if (it is TimeoutException) {
                onResult(Result.failure(Throwable(context?.getString(R.string.request_common_error))))
            } else {
                onResult(Result.failure(it))
            }
        })
}
