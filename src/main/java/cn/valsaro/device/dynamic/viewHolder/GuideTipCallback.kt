/*
 * Refreshes guide tips on a timer: setupInterval ticks at once and then every five seconds on the
 * main thread. Each tick hands the tip data and the tick count to the holder while the holder is
 * still referenced.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class GuideTipCallback(
    var holder: WeakReference<DynamicBleGuideTipsViewHolder>,
    val guideTipList: GuideTipBean
) {
    private var mGuideTipsDispose: Disposable? = null

    fun updateTick(time: Long) {
        holder.get()?.showGuideTips(guideTipList, time)
    }

    fun setupInterval() {
        mGuideTipsDispose = Observable.interval(0, 5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateTick(it)
            }, {
                Log.e("BleGuideTips", "startShowConnectBluetoothTips loop error:: $it")
            })
    }

    fun stopLoopShowGuideTips() {
        // A null subscription gives null, which is not false, so both the null and the
        // already-disposed cases return early.
        if (mGuideTipsDispose?.isDisposed != false) return
        mGuideTipsDispose?.dispose()
        mGuideTipsDispose = null
    }
}
