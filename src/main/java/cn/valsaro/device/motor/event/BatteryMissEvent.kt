/*
 * Device event for a battery that is already installed in another vehicle. showAlert offers two
 * choices. Reporting the loss opens a routed lost-mode page. Transferring opens a second
 * confirmation whose OK looks up the device bean by wnumber and calls the transfer API for its
 * vehicle type. A loading dialog shows while the request runs, with toasts on success or server
 * error.
 */
package cn.valsaro.device.motor.event

import android.content.Context
import cn.valsaro.commonlibs.dialog.loading.LoadingDialog
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.widget.showClose
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.util.IDeviceEvent
import cn.valsaro.lib.network.exception.ServerException
import com.bytedance.applog.tracker.Tracker
import com.google.gson.JsonNull
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.runBlocking

/**
 * All four fields default to an empty string but accept null. As a data class, its equality comes
 * from these four values.
 */
data class BatteryMissEvent(
    private val strDeviceName: String? = "",
    private val wnumber: String? = "",
    private val battery_sn: String? = "",
    private val use_battery_vehicle_sn: String? = ""
) : IDeviceEvent {

    fun showAlert(context: Context) {
        // The message starts with a newline and is formatted with the device name and battery
        // serial. The dialog is not cancelable, so it closes only through its buttons or close
        // control.
        NbAlertDialog.Builder(context)
            .setMessage("\n${context.getString(R.string.battery_manager_insert_other, strDeviceName, battery_sn)}")
            .setNegativeButton(R.string.battery_manager_transfer) { dialogInterface, which ->
                Tracker.onClick(dialogInterface, which)
                showTransferAlert(context)
            }
            .setPositiveButton(R.string.battery_manager_report_loss) { dialogInterface, which ->
                Tracker.onClick(dialogInterface, which)
                // The escaped dollar sign keeps activation_date as literal text in the route
                // parameters rather than a Kotlin template.
                NBRouterManager.navigate(
                    context,
                    "example://router.example/jumpToPage?destination=RN_PAGE&parameters={\"url\":\"LostMode\",\"parameters\":{\"route\":\"Index\",\"activation_date\":\"\$activation_date\"}}"
                )
            }
            .setCancelable(false)
            .create()
            .showClose()
            .show()
    }


    private fun showTransferAlert(context: Context) {
        NbAlertDialog.Builder(context)
            .setMessage(R.string.battery_manager_transfer_msg)
            .setNegativeButton(R.string.cancel) { dialogInterface, which -> Tracker.onClick(dialogInterface, which) }
            .setPositiveButton(R.string.window_ok) { dialogInterface, which ->
                Tracker.onClick(dialogInterface, which)
                val dialog = LoadingDialog.Builder(context).create()
                // runBlocking waits inside the button callback until the bean lookup returns. The
                // network call itself runs through the scheduler composition.
                runBlocking {
                    // If wnumber is null or no bean matches it, nothing is requested, no message
                    // appears and the loading dialog never shows.
                    val deviceBean = wnumber?.let { DeviceManager.getDeviceBeanWithSn(it) } ?: return@runBlocking
                    val vehicleType = deviceBean.vehicleType
                    // A null API source for this vehicle type means nothing is subscribed.
                    MotorApiSource.getInstance(vehicleType)
                        ?.transferBatteryToOther(
                            vehicleType,
                            wnumber,
                            battery_sn,
                            use_battery_vehicle_sn
                        )
                        ?.compose(NBSchedulers.IOToMainThreadSchedulers())
                        ?.subscribe(object : NbSubscriber<JsonNull>() {
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                // The loading dialog appears as soon as the request is subscribed.
                                dialog.show()
                            }

                            override fun onSuccess(desc: String, t: JsonNull) {
                                ToastUtils.showToast(context, R.string.operation_success)
                            }

                            override fun onServerError(p0: ServerException?) {
                                super.onServerError(p0)
                                // A toast appears only when the server error carries a message.
                                p0?.message?.let { ToastUtils.showToast(context, it) }
                            }

                            override fun onComplete() {
                                super.onComplete()
                                // The loading dialog is dismissed here, once the stream completes.
                                dialog.dismiss()
                            }
                        })
                }
            }
            .setCancelable(false)
            .create()
            .show()

    }

}
