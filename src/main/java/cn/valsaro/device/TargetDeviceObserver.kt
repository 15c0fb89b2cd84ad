/*
 * Receives device beans from an RxJava stream and passes each one to
 * DeviceManager.enterDeviceDetail, turning the sentinel default bean into null. Errors are logged
 * and sent to the device listeners on the main thread, but only when no current device exists.
 * Completion and subscription need no handling.
 */
package cn.valsaro.device

import android.util.Log
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.tools.util.getTAG
import com.valsaro.logger.NBlog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Emitting the same instance passed as defaultBean stands for "no device", so it reaches
 * enterDeviceDetail as null.
 */
class TargetDeviceObserver(private val defaultBean: DeviceBean) : Observer<DeviceBean> {
    override fun onNext(t: DeviceBean) {
        val bean = if (t == defaultBean) null else t

        // A null bean on domestic builds is handled at once on the emitting thread. Every other
        // case is posted to the main thread and runs after onNext returns.
        if (bean == null && NBAppConfig.isDomestic()) {
            DeviceManager.enterDeviceDetail(bean)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                DeviceManager.enterDeviceDetail(bean)
            }
        }
    }

    override fun onError(e: Throwable) {
        val device = DeviceManager.getCurrentDeviceBean()
        // When a current device is set, the error is dropped without logging or notifying any
        // listener.
        if (device != null) return
        e.printStackTrace()

        NBlog.i(
            getTAG(),
            "列表加载失败。" + Log.getStackTraceString(e)
        )
        // Listeners are called on the main thread, in the order they are kept.
        GlobalScope.launch(Dispatchers.Main) {
            DeviceManager.deviceListeners.forEach {
                it.onLoadDeviceError(e)
            }
        }
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }
}
