/*
 * DeviceWidgetManager drives the app widgets for the user's current vehicle. It decides which
 * DeviceWidgetBean a widget should show, runs lock, bell and seat commands, and refreshes vehicle
 * data from the server, adding a shortened street address when the position changes. Lock and seat
 * commands go over Bluetooth when MotorDevice.getDevice returns a device, and over the network
 * otherwise. Bell always goes over the network. Every result goes to WidgetUIManager for display,
 * and resolved beans are saved through WidgetSingleConfigManager, so later calls can fall back to
 * the last saved bean. Commands and refreshes run in GlobalScope coroutines and report back
 * through callbacks and toasts.
 */
package cn.valsaro.device.appWidget

import android.content.Context
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.isEbike
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.tools.util.isNetworkAvailable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A singleton with no fields of its own; the widget state it uses lives in
 * WidgetSingleConfigManager and WidgetUIManager.
 */
object DeviceWidgetManager {


    /**
     * Always returns a non-null bean, falling back to an empty DeviceWidgetBean. A known widget id
     * reuses the saved bean. An unknown id builds the bean from the current device while the main
     * activity is running, and otherwise reads the saved bean. The not-logged-in check only
     * switches the UI to the logout state, and resolution continues.
     */
    fun getTargetWidgetBean(context: Context, appWidgetId: Int): DeviceWidgetBean {
        if (!isLogin()) {
            WidgetUIManager.logout(context)
        }
        val containsWidgetId = WidgetSingleConfigManager.isContainsWidgetId(appWidgetId)
        var targetWidgetBean: DeviceWidgetBean = DeviceWidgetBean()
        try {
            if (containsWidgetId) {
                targetWidgetBean = WidgetSingleConfigManager.getWidgetBean() ?: DeviceWidgetBean()
            } else {
                // Class.forName throws if the name from getMainClassName cannot be loaded; the
                // catch below then returns the saved bean.
                val isActivityRun = AppManager.isActivityRunning(Class.forName(getMainClassName()))
                // 是否在app内
                if (isActivityRun) {
                    val mDeviceData = DeviceManager.getCurrentDeviceBean()
                    log("getTargetWidgetBean:  $mDeviceData")
                    // Only motor or ebike devices are copied into the bean and saved. Anything
                    // else shows the NoMotor state and clears the saved bean, so the empty default
                    // is returned.
                    if (mDeviceData != null&& (mDeviceData.isMotor || mDeviceData.isEbike)) {
                        targetWidgetBean.sn = mDeviceData.wnumber
                        targetWidgetBean.bleName = mDeviceData.name
                        targetWidgetBean.devType = mDeviceData.vehicleType
                        targetWidgetBean.deviceBean = mDeviceData
                        WidgetSingleConfigManager.saveBean(targetWidgetBean)
                    } else {
                        WidgetUIManager.updateUnBind(context, UnInfoType.NoMotor)
                        WidgetSingleConfigManager.clearBean()
                    }
                } else {
                    // 不在app内
                    targetWidgetBean = WidgetSingleConfigManager.getWidgetBean() ?: DeviceWidgetBean()
                }
                 // Runs only on the branch where isContainsWidgetId was false, after the bean has
                 // been resolved.
                 WidgetSingleConfigManager.saveWidgetIds(WidgetUIManager.getWidgetIds(context))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // 可能崩溃
            targetWidgetBean = WidgetSingleConfigManager.getWidgetBean() ?: DeviceWidgetBean()
        }
        log("getTargetWidgetBean inner: $targetWidgetBean")
        return targetWidgetBean
    }

    /**
     * An ebike lock request is refused with a tip before anything is sent. With a Bluetooth
     * device, the command is sent and the method returns without the network or stop-mode checks,
     * and callback is not invoked on that path. The sn and vehicleType parameters are used only by
     * the network path.
     */
    fun lock(context: Context, vehicleType: Int, sn: String, isLock: Boolean, callback: ((Boolean) -> Unit)? = null) {
        val currentDeviceBean = DeviceManager.getCurrentDeviceBean()
        if (currentDeviceBean?.isEbike == true && isLock) {
            context.showToast(R.string.native_close_acc_tips)
            return
        }
        val device = MotorDevice.getDevice(currentDeviceBean)
        if (device != null && currentDeviceBean != null) {
            GlobalScope.launch {
                // The third argument is null for ebikes or when NBAppConfig.isDomestic() is true,
                // and the string tag otherwise. Only a result of exactly 1 updates the lock icon
                // and shows a toast; null or any other value changes nothing.
                val changeEngineByBt = MotorDevice.changeEngineByBt(
                    currentDeviceBean, isLock,
                    if (currentDeviceBean.isEbike || NBAppConfig.isDomestic()) null
                    else "openAcc_os"
                )
                if (changeEngineByBt != null && changeEngineByBt == 1) {
                    WidgetUIManager.updateLock(context, isLock)
                    if (isLock) {
                        context.showToast(R.string.widget_locked)
                    } else {
                        context.showToast(R.string.widget_unlock_toast)
                    }
                }
            }
            return
        }
        if (!isNetworkAvailable(context)) {
            context.showToast(R.string.network_unavailable)
            return
        }
        if (StopModeManager.isSleepWhenStopMode()) {
            context.showToast(R.string.stop_mode_warning)
            return
        }
        GlobalScope.launch {
            val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
            // With no API source for this vehicleType, the coroutine ends without any toast or
            // callback.
            val motorApiSource = MotorApiSource.getInstance(vehicleType) ?: return@launch
            val doobservable = motorApiSource.changeEngine(uid, sn, isLock).compose(NBSchedulers.IOToMainThreadSchedulers())
            // doOnSubscribe shows the processing toast as soon as the request is subscribed,
            // before any response arrives.
            doobservable.doOnSubscribe { context.showToast(R.string.widget_processing) }.subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(value: Boolean) {
                    // callback receives the emitted value; the lock icon and the toast change
                    // only when value is true.
                    callback?.invoke(value)
                    if (value) {
                        WidgetUIManager.updateLock(context, isLock)
                        if (isLock) {
                            context.showToast(R.string.widget_locked)
                        } else {
                            context.showToast(R.string.widget_unlock_toast)
                        }
                    }
                }

                // On error, callback is not invoked; the only feedback is the throwable's message,
                // if it has one.
                override fun onError(e: Throwable) {
                    onResponseError(e)
                }

                private fun onResponseError(e: Throwable) {
                    log("lock-> $e")
                    e.message?.let { context.showToast(it) }
                }

                override fun onComplete() {

                }
            })
        }
    }

    /**
     * 时间片更新
     */
    fun timeIntervalUpdate(context: Context, widgetBean: DeviceWidgetBean?) {
        // A timed refresh passes fromUser = false, so it shows no refresh spinner, no offline
        // toast and no server-error toast.
        getDeviceInfo(context, widgetBean)
    }


    /**
     * Bell has no Bluetooth path: it checks the network and stop mode, then asks MotorDevice.bell.
     * A true response lights the widget; a false one turns it off and shows the error message.
     */
    fun bell(context: Context, device: DeviceBean) {
        if (!isNetworkAvailable(context)) {
            context.showToast(R.string.network_unavailable)
            return
        }
        if (StopModeManager.isSleepWhenStopMode()) {
            context.showToast(R.string.stop_mode_warning)
            return
        }
        GlobalScope.launch {
            MotorDevice.bell(device) { response, error ->
                log("bell-> $response , $error")
                if (response) {
                    context.showToast(R.string.widget_bell_flashing)
                    WidgetUIManager.updateLight(context, true)
                } else {
                    WidgetUIManager.updateLight(context, false)
                    error?.message?.let { context.showToast(it) }
                }
            }
            // The processing toast is issued after the bell request has been started in the same
            // coroutine.
            context.showToast(R.string.widget_processing)
        }
    }


    /**
     * Same split as lock. The Bluetooth path skips the network and stop-mode checks and shows no
     * processing toast. The network path runs both checks, then opens the trunk and queries its
     * status.
     */
    fun seat(context: Context, device: DeviceBean) {
        val motorDevice = MotorDevice.getDevice(device)
        if (motorDevice != null) {
            GlobalScope.launch {
                MotorDevice.openTrunkByBt(device) { response, error ->
                    if (response) {
                        WidgetUIManager.updateSeat(context, true)
                    } else {
                        WidgetUIManager.updateSeat(context, false)
                        error?.message?.let { context.showToast(it) }
                    }
                }
            }
            return
        }
        if (!isNetworkAvailable(context)) {
            context.showToast(R.string.network_unavailable)
            return
        }
        if (StopModeManager.isSleepWhenStopMode()) {
            context.showToast(R.string.stop_mode_warning)
            return
        }
        GlobalScope.launch {
            MotorDevice.openTrunkQueryStatusByNet(device) { response, error ->
                if (response) {
                    WidgetUIManager.updateSeat(context, true)
                } else {
                    WidgetUIManager.updateSeat(context, false)
                    error?.message?.let { context.showToast(it) }
                }
            }
            context.showToast(R.string.widget_processing)
        }

    }

    /**
     * 获取最新的车辆数据
     */
    fun getDeviceInfo(context: Context, widgetBean: DeviceWidgetBean?, fromUser: Boolean = false) {
        // Guards run in this order: logged out, then a null bean (NONE state), then a non-motor
        // device (saved and shown as NoMotor). Being offline blocks only user-started refreshes;
        // timed ones still send the request and rely on onFailure.
        if (!isLogin()) {
            WidgetUIManager.logout(context)
            return
        }
        if (widgetBean == null) {
            WidgetUIManager.updateUnBind(context, UnInfoType.NONE)
            return
        }

        if (widgetBean.deviceBean?.isEbike != true &&  widgetBean.deviceBean?.isMotor != true) {
            WidgetSingleConfigManager.saveBean(widgetBean)
            WidgetUIManager.updateUnBind(context, UnInfoType.NoMotor)
            return
        }
        println("widget-dev-info:" + widgetBean.sn)
        if (!isNetworkAvailable(context) && fromUser) {
            context.showToast(R.string.network_unavailable)
            return
        }
        GlobalScope.launch {
            // Only user refreshes turn the spinner on; both onSuccess and onFailure turn it off.
            if (fromUser)
                WidgetUIManager.setRefreshing(context, true)
            MotorApiSource.getInstance(widgetBean.devType)?.getDeviceWidgetInfo(widgetBean.sn!!)
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(object : NbSubscriber<List<DeviceWidgetBean>>() {
                    override fun onSuccess(desc: String, data: List<DeviceWidgetBean>) {
                        WidgetUIManager.setRefreshing(context, false)
                        WidgetUIManager.updateTime(context, "")
                        if (data.isNotEmpty()) {
                            // Only the first element is used. devType, deviceBean, widgetType and
                            // the last resolved address are copied from the old bean, so an
                            // unchanged position keeps its address without a new lookup.
                            val newWidgetBean = data[0]
                            newWidgetBean.devType = widgetBean.devType
                            newWidgetBean.deviceBean = widgetBean.deviceBean
                            newWidgetBean.widgetType = widgetBean.widgetType
                            newWidgetBean.address = widgetBean.address
                            // Example: old and new loc have equal lat and lon, and the address is
                            // already set. isNeedUpdateLocation returns false, so the bean is
                            // rendered and saved at once with the copied address.
                            if (WidgetUIManager.isNeedLocation(context) && isNeedUpdateLocation(widgetBean, newWidgetBean)) {
                                getLocation(newWidgetBean) {
                                    newWidgetBean.address = it
                                    WidgetUIManager.processReceive(context, newWidgetBean)
                                    WidgetSingleConfigManager.saveBean(newWidgetBean)
                                }
                            } else {
                                WidgetUIManager.processReceive(context, newWidgetBean)
                                WidgetSingleConfigManager.saveBean(newWidgetBean)
                            }
                        } else {
                            // An empty list renders the old bean with sn cleared. That bean is not
                            // saved, so the stored bean keeps its sn.
                            widgetBean.sn = null
                            WidgetUIManager.processReceive(context, widgetBean)
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        super.onFailure(e)
                        WidgetUIManager.setRefreshing(context, false)
                        log("getDeviceInfo-> $e")
                        // 给出提示
                        if (fromUser && e is ServerException) e.message?.let { context.showToast(it) }
                        // Only a ServerException switches the widget to the Normal unbind state.
                        // Other failures leave the display as it was, apart from the spinner.
                        if (e is ServerException) {
                            WidgetUIManager.updateUnBind(context, UnInfoType.Normal)
                        }
                    }
                })
        }

    }

    /**
     * A missing new loc never triggers a lookup. A missing old bean, old address or old loc always
     * does. Otherwise, any lat or lon that is not equal triggers one. Example: old (30.1, 120.2)
     * and new (30.1, 120.3) returns true.
     */
    fun isNeedUpdateLocation(widgetBean: DeviceWidgetBean?, newWidgetBean: DeviceWidgetBean): Boolean {
        return when {
            newWidgetBean.loc == null -> false
            widgetBean?.address == null -> true
            widgetBean.loc == null -> true
            widgetBean.loc?.lon != newWidgetBean.loc?.lon
                    || widgetBean.loc?.lat != newWidgetBean.loc?.lat -> true
            else -> false
        }

    }

    /**
     * Returns without calling callback when loc is null. getDeviceInfo only calls this after
     * isNeedUpdateLocation, which is false for a null loc, so that render is never skipped.
     */
    fun getLocation(widgetBean: DeviceWidgetBean, callback: (address: String) -> Unit) {
        if (widgetBean.loc == null) return
        try {
            val mNBLocation = NBLocation()
            // A null lat or lon, or one that cannot convert to Double, throws here and is caught
            // below, so callback receives an empty address.
            mNBLocation.latitude = widgetBean.loc?.lat!!.toDouble()
            mNBLocation.longitude = widgetBean.loc?.lon!!.toDouble()
            mNBLocation.coordinateType = 1
            // If no map client or location manager exists, an empty address is reported.
            val locationManager = NBMap.mapClient?.locationManager
            if (locationManager == null) {
                callback("")
                return
            }
            locationManager.applyAddress(mNBLocation) {
                var address = mNBLocation.address
                if (address?.isNotEmpty() == true) {
                    // Each prefix is removed only while the address is still longer than 10
                    // characters, checked again before each step. Example: a 14-character address
                    // with a 3-character province becomes 11 characters, so a 2-character city is
                    // also removed, leaving 9; district and township then stay.
                    if (address.length > 10 && mNBLocation.province?.isNotEmpty() == true) {
                        address = address.replaceFirst(mNBLocation.province!!, "")
                    }
                    if (address.length > 10 && mNBLocation.city?.isNotEmpty() == true) {
                        address = address.replaceFirst(mNBLocation.city!!, "")
                    }
                    if (address.length > 10 && mNBLocation.district?.isNotEmpty() == true) {
                        address = address.replaceFirst(mNBLocation.district!!, "")
                    }
                    if (address.length > 10 && mNBLocation.township?.isNotEmpty() == true) {
                        address = address.replaceFirst(mNBLocation.township!!, "")
                    }
                    callback(address)
                } else {
                    callback("")
                }
            }
        } catch (e: Throwable) {
            callback("")
        }
    }

    /**
     * Reads the login state from the account provider on every call; nothing is cached here.
     */
    fun isLogin(): Boolean {
        return (ProviderManager.getProvider("/account/provider/account") as AccountProvider).isLogin()
    }

}
