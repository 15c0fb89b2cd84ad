/*
 * Shows the ride mode dialog with throttling. `showModeDialog` stores the device fields in the
 * singleton and pushes the context into a subject. `throttleLast` emits only the latest context in
 * each 500 ms window. The dialog is then built on the main thread from whatever fields are stored
 * at that moment. `clear()` nulls the tag and the views, so an emission that is still pending
 * shows nothing.
 */
package cn.valsaro.device.kart

import android.content.Context

import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.balance.widget.RideModeDialog
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * 速度模式选择弹窗
 * 每 500ms 内多次调用只显示最后一次的弹窗
 */
object KartSpeedModeManager {

    private var mDeviceServerId: Int = 0
    private var mDeviceTag: String? = null
    private var mSubViews: List<SwitcherViewConfig>? = null

    private const val INTERVAL = 500L

    private val mSubject: PublishSubject<Context> = PublishSubject.create<Context>()

    /**
     * The subscription is made once, when the object is first used.
     */
    init {
        mSubject.throttleLast(INTERVAL, TimeUnit.MILLISECONDS)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe {
                showDialog(it)
            }
    }

    /**
     * Returns without showing anything if any stored field is unset: a server id of 0, an empty
     * tag, or an empty list of views.
     */
    private fun showDialog(context: Context){
        if (mDeviceServerId == 0) {
            return
        }

        val deviceTag = mDeviceTag
        if (deviceTag.isNullOrEmpty()) {
            return
        }

        val subViews = mSubViews
        if (subViews.isNullOrEmpty()) {
            return
        }

        val builder = RideModeDialog.Builder(context)
        builder.deviceId = mDeviceServerId
        builder.deviceTag = deviceTag
        builder.subViews = subViews

        builder.build().show()
    }

    fun showModeDialog(
        context: Context,
        deviceServerId: Int,
        deviceTag: String,
        subViews: List<SwitcherViewConfig>
    ) {
        // These fields are overwritten before the emission. When several calls fall in one window,
        // the last call's context and fields are used.
        mDeviceServerId = deviceServerId
        mDeviceTag = deviceTag
        mSubViews = subViews

        mSubject.onNext(context)
    }

    /**
     * `mDeviceServerId` is kept, but a null tag alone is enough to stop `showDialog`.
     */
    fun clear() {
        mSubViews = null
        mDeviceTag = null
    }

}
