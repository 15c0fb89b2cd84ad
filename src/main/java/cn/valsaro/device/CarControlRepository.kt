/*
 * Carries out vehicle commands and queries for a CarControlApiHandler caller: trunk opening, door
 * lock, horn and flash, car info and car status. Each command first resolves the vehicle through
 * getDeviceBean, then passes it through the checkDeviceState gate, then calls MotorDevice or
 * MotorApiSource. Every result goes back through a callback as a status from the companion object
 * plus an error code, with 0 meaning no error. getCarStatus stores the vehicle's pwr value in
 * DeviceDataManager, and checkDeviceState reads that value before each command, so a status fetch
 * can block later commands. The functions are suspend, but results arrive through callbacks, which
 * may run after the function has returned.
 */
package cn.valsaro.device

import android.content.Context
import android.util.Base64

import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.device.appWidget.DeviceWidgetBean
import cn.valsaro.device.appWidget.DeviceWidgetManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.tools.util.readAssetFile
import cn.valsaro.tools.util.EncryptionUtils

import com.valsaro.libopluscarlink.CarControlApiHandler
import com.valsaro.libopluscarlink.bean.CarControlResp

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CarControlRepository : CarControlApiHandler {
    override suspend fun openBoxCover(callback: (Int, Int) -> Unit) {
        val carInfo = getDeviceBean()
        if (carInfo == null) {
            callback(CONTROL_FAILED, ERROR_CODE_VEHICLE_NOT_ONLINE)
            return
        }
        if (!checkDeviceState(carInfo, callback))
            return


        // The throwable is ignored, so every failure of the trunk request is reported as
        // vehicle-not-online.
        MotorDevice.openTrunkQueryStatusByNet(carInfo) { isSuccess: Boolean, _: Throwable? ->
            if (isSuccess) {
                callback(CONTROL_SUCCESS, 0)
            } else {
                callback(CONTROL_FAILED, ERROR_CODE_VEHICLE_NOT_ONLINE)
            }
        }
    }

    override suspend fun controlCarDoor(lock: Boolean, callback: (Int, Int) -> Unit) {
        val carInfo = getDeviceBean()
        if (carInfo == null) {
            callback(CONTROL_FAILED, ERROR_CODE_VEHICLE_NOT_ONLINE)
            return
        }
        if (!checkDeviceState(carInfo, callback))
            return

        val accountProvider = (ProviderManager.getProvider("/account/provider/account") as AccountProvider)
        val uid = accountProvider.getUID()
        // A missing API source or serial number is reported as not-online, and no request is sent.
        val source = MotorApiSource.getInstance(carInfo.vehicleType) ?: run {
            callback(CONTROL_FAILED, ERROR_CODE_VEHICLE_NOT_ONLINE)
            return
        }
        val wnumber = carInfo.wnumber ?: run {
            callback(CONTROL_FAILED, ERROR_CODE_VEHICLE_NOT_ONLINE)
            return
        }
        source.changeEngine(uid, wnumber, lock)
            ?.compose(NBSchedulers.IOToMainThreadSchedulers())
            ?.doOnSubscribe {
            }?.subscribe(object : Observer<Boolean> {
                override fun onSubscribe(
                    d: Disposable
                ) {
                }

                // A lock is reported as succeeded only when success is true. Unlocking is always
                // reported as failed with PRESS_AUTO_KEY.
                override fun onNext(success: Boolean) {
                    if (lock && success) {
                        callback(CONTROL_SUCCESS, 0)
                    } else if (lock) {
                        callback(CONTROL_FAILED, ERROR_CODE_VEHICLE_NOT_ONLINE)
                    } else {
                        callback(CONTROL_FAILED, PRESS_AUTO_KEY)
                    }
                }

                override fun onError(
                    e: Throwable
                ) {
                    // Network or server errors collapse into the same not-online code that a
                    // rejected lock produces.
                    callback(CONTROL_FAILED, ERROR_CODE_VEHICLE_NOT_ONLINE)
                }

                override fun onComplete() {
                }

            })
    }

    override suspend fun hornAndFlash(callback: (Int, Int) -> Unit) {
        val carInfo = getDeviceBean()
        if (carInfo == null) {
            callback(CONTROL_FAILED, ERROR_CODE_VEHICLE_NOT_ONLINE)
            return
        }

        if (!checkDeviceState(carInfo, callback))
            return

        // The same success/failure mapping as the trunk command; the error detail from bell is
        // dropped.
        MotorDevice.bell(carInfo) { isSuccess, _ ->
            if (isSuccess) {
                callback(CONTROL_SUCCESS, 0)
            } else {
                callback(CONTROL_FAILED, ERROR_CODE_VEHICLE_NOT_ONLINE)
            }
        }
    }

    /**
     * Unlike the commands, this query skips checkDeviceState, so it answers even when the vehicle
     * is powered off or asleep.
     */
    override suspend fun getCarInfo(context: Context, callback: (CarControlResp?) -> Unit) {
        val carInfo = getDeviceBean()

        if (carInfo == null) {
            callback.invoke(null)
            return
        }

        val accountProvider = (ProviderManager.getProvider("/account/provider/account") as AccountProvider)
        val uid = accountProvider.getUID()

        val publicKey by lazy { readAssetFile(context, "rsa_public_key.pem") }

        publicKey?.let { key ->
            val uidEncrypted = EncryptionUtils.rsaSegmentedEncrypt(uid, key)

            val carControlResp = CarControlResp()
            carControlResp.uid = Base64.encodeToString(uidEncrypted, Base64.DEFAULT)
            carControlResp.carId = carInfo.wnumber
            carControlResp.name = carInfo.deviceName
            carControlResp.typeName = carInfo.deviceName
            // typeCode takes the first four characters of the serial number, for example
            // "ABCD1234" becomes "ABCD".
            carControlResp.typeCode = carInfo.wnumber?.substring(0, 4)
            carControlResp.image = carInfo.imgUrl

            callback(
                carControlResp
            )
        }
    }

    override suspend fun getCarStatus(callback: (CarControlResp?) -> Unit) {

        val deviceBean = getDeviceBean()
        if (deviceBean == null) {
            callback(null)
            return
        }
        val deviceSN = deviceBean.wnumber
        if (deviceSN == null) {
            callback(null)
            return
        }
        // There is no observeOn, so the callback runs on the thread that delivers the result, not
        // the main thread. The trailing elvis fires only when the source or observable is null and
        // the chain never subscribes.
        MotorApiSource.getInstance(deviceBean.vehicleType)
            ?.getDeviceWidgetInfo(deviceSN)
            ?.subscribeOn(Schedulers.io())?.subscribe(object : NbSubscriber<List<DeviceWidgetBean>>() {
                override fun onSuccess(desc: String, t: List<DeviceWidgetBean>) {
                    if (t.isNotEmpty()) {
                        // Only the first widget entry is used; any further entries are ignored.
                        val widgetBean = t[0]

                        val carControlResp = CarControlResp().apply {
                            carId = widgetBean.sn
                            // chargeState values 1 and 3 count as charging; every other value
                            // counts as not charging.
                            isCharging = (widgetBean.chargeState == 1 || widgetBean.chargeState == 3)
                            // dumpEnergy is a whole percentage turned into a fraction, for example
                            // 85 becomes 0.85.
                            batteryLeftPercent = widgetBean.dumpEnergy.toFloat() / 100
                            // An empty remainChargeTime text maps to -1 rather than passing the
                            // timestamp through.
                            remainChargeTimestamp = if (widgetBean.remainChargeTime.length == 0) {
                                -1
                            } else {
                                widgetBean.remainChargeTimestamp
                            }

                            totalEnduranceMileage =
                                if (widgetBean.isUsePrecisionRange == 2) {
                                    widgetBean.preciseEstimateMileage
                                } else {
                                    widgetBean.estimateMileage
                                }

                            barrellockstatus = widgetBean.barrelLockStatus

                            // A null loc yields 0, the same as a non-acc location.
                            acc = if (widgetBean.loc?.isAcc() == true) 1 else 0

                        }
                        //设置pwr状态
                        val deviceTag = deviceBean.getDeviceTag()
                        // Stores pwr under the device tag that checkDeviceState reads, so the next
                        // command is gated on this value.
                        DeviceDataManager.putValue(
                            deviceTag, "\$pwr", widgetBean.pwr
                        )
                        callback(carControlResp)
                    } else {
                        callback(null)
                    }
                }

                override fun onFailure(error: Throwable?) {
                    // The base handler runs first, then the caller gets null, the same as for an
                    // empty list.
                    super.onFailure(error)
                    callback(null)
                }
            }) ?: callback(null)
    }


    /**
     * Checks run in order: power, network, hibernation, service expiry. The first failing check
     * reports its code and returns false, and the caller then stops without sending anything.
     */
    private fun checkDeviceState(deviceBean: DeviceBean, callback: (status: Int, errorCode: Int) -> Unit): Boolean {
        val deviceTag = deviceBean.getDeviceTag()
        val value = DeviceDataManager.getValue(deviceTag, "\$pwr")
        if (value != null) {
            // A missing or non-Int pwr value passes; only an Int other than 1 fails, for example 0
            // gives 10033.
            if (value is Int && value != 1) {
                //pwr 不为 1 时视为断电
                callback(CONTROL_FAILED, ERROR_CODE_POWER_NOT_ONLINE)
                return false
            }
        }

        if (!checkNetwork()) {
            callback(CONTROL_FAILED, ERROR_CODE_NO_NETWORK)
            return false
        }

        if (StopModeManager.isSleepWhenStopMode()) {
            callback(CONTROL_FAILED, ERROR_CODE_VEHICLE_HIBERNATE)
            return false
        }

        if (deviceBean.isServiceExpired) {
            callback(CONTROL_FAILED, ERROR_CODE_SERVICE_EXPIRED)
            return false
        }

        return true
    }

    /**
     * Returns null when not logged in. Otherwise it prefers the current device, falls back to the
     * cached device whose serial matches the recently shown one, and returns null if neither is
     * found.
     */
    private fun getDeviceBean(): DeviceBean? {

        if (!DeviceWidgetManager.isLogin())
            return null

        return DeviceManager.getCurrentDeviceBean() ?: DeviceManager.cacheDeviceList?.find {
            it.wnumber == DeviceManager.recentShowDeviceSN
        }
    }

    /**
     * The first callback argument takes one of the status values below, and the second takes 0 on
     * success or one of the error codes.
     */
    companion object {
        const val CONTROL_EXECUTING = 0
        const val CONTROL_SUCCESS = 1
        const val CONTROL_FAILED = 2

        //10033 断电
        const val ERROR_CODE_POWER_NOT_ONLINE = 10033

        //6003 无网络
        const val ERROR_CODE_NO_NETWORK = 6003

        //10031 休眠
        const val ERROR_CODE_VEHICLE_HIBERNATE = 10031

        //10032 服务过期
        const val ERROR_CODE_SERVICE_EXPIRED = 10032

        //1016 车机离线
        const val ERROR_CODE_VEHICLE_NOT_ONLINE = 1016

        const val PRESS_AUTO_KEY = 10030
    }
}
