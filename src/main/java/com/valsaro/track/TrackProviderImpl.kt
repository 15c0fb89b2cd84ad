/*
 * Implements the route-level TrackProvider by delegating to the TrackClient singleton and
 * TrackApplication. Callers' view listeners are wrapped in TrackViewListenerWrapper and stored in
 * a copy-on-write list, so notify loops can run while listeners are added or removed. Each wrapper
 * is also registered with TrackClient, either normally or persistently. trackView attaches a
 * TrackFragment to the caller's container and reuses one already present under the same tag.
 */
package com.valsaro.track

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.route.TrackView
import cn.valsaro.commonlibs.route.TrackViewListener

import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.track.ui.TrackFragment

import java.util.concurrent.CopyOnWriteArrayList

class TrackProviderImpl : TrackProvider {

    /**
     * Returns true and shows a dialog that offers to open the tracking screen when a track is
     * running, so the caller can stop its own action. Returns false when no track is running or
     * there is no current activity.
     */
    override fun checkTracking(): Boolean {
        val currentActivity = AppManager.currentActivity() ?: return false
        if (TrackClient.getsInstance().isRunning) {//当前有轨迹是的状况，要截断去处理轨迹
            NbAlertDialog.Builder(currentActivity)
                .setMessage(R.string.alert_tracking)
                .setPositiveButton(R.string.go_finish) { dialog, which ->
                    currentActivity.startActivity(Intent(currentActivity,TrackApplication.trackActivityClass))
                }
                .setNegativeButton(R.string.window_cancel, null)
                .create()
                .show()
            return true
        }
        return false
    }

    override fun isRunning(): Boolean {
        return TrackClient.getsInstance().isRunning
    }

    private val trackListeners = CopyOnWriteArrayList<TrackViewListener>()

    override fun init(context: Context) {
    }

    override fun exitMainPage() {
        TrackApplication.exitMainPage()
    }

    override fun trackView(activity: FragmentActivity, containerId: Int, deviceSn: String, vehicleType: Int): TrackView {
        val fragmentManager = activity.supportFragmentManager

        val bundle = Bundle().apply {
            putString("sn", deviceSn)
            putInt("vehicleType", vehicleType)
        }
        return create<TrackView>(fragmentManager, containerId, bundle, "TrackFragment") {
            TrackFragment()
        }
    }

    override fun toTrackDetail(context: Context, deviceModel: Int, sn: String, id: String) {

    }

    override fun toTrackHistory(context: Context, deviceModel: Int, sn: String) {
    }

    override fun addTrackViewListener(listener: TrackViewListener, persistent: Boolean) {
        // Wrappers are matched by the listener they hold. Adding the same listener twice therefore
        // replaces the old wrapper instead of adding a duplicate, and the old wrapper is also
        // detached from TrackClient.
        trackListeners.find {
            if (it is TrackViewListenerWrapper) {
                it.listener == listener
            } else {
                it == listener
            }
        }?.let {
            trackListeners.remove(it)
            if (it is TrackListener) {
                TrackClient.getsInstance().removeTrackListener(it)
            }
        }
        val trackViewListenerWrapper = TrackViewListenerWrapper(listener)
        trackListeners.add(trackViewListenerWrapper)
        if (persistent){
            TrackClient.getsInstance().addTrackListenerPersistent(trackViewListenerWrapper)
        }else{
            TrackClient.getsInstance().addTrackListener(trackViewListenerWrapper)
        }
    }

    override fun removeTrackViewListener(listener: TrackViewListener) {
        trackListeners.find {
            if (it is TrackViewListenerWrapper) {
                it.listener == listener
            } else {
                it == listener
            }
        }?.also {
            trackListeners.remove(it)
        }?.takeIf {
            it is TrackListener
        }?.also {
            TrackClient.getsInstance().removeTrackListener(it as TrackListener)
        }
    }

    override fun notifyNotificationClick() {
        trackListeners.forEach { it.onNotificationClick() }
    }

    internal fun notifyTrackFinish(success: Boolean) {
        trackListeners.forEach { it.onTrackFinish(success) }
    }

    override fun setDeviceSpeed(speed: Float?) {
        TrackClient.getsInstance().setDeviceSpeed(speed)
    }

    override fun getTrackingDeviceSn(): String {
        // Falls back to an empty string when TrackClient has no track result.
        return TrackClient.getsInstance().trackResult?.deviceSN ?: ""
    }

    private inline fun <reified T> create(
        fragmentManager: FragmentManager, boundViewId: Int, args: Bundle, tag: String,
        creator: () -> Fragment
    ): T {
        // Looks up the tag first. An existing fragment of type T is returned without changing its
        // arguments. Otherwise the new fragment gets args and is added with
        // commitAllowingStateLoss, so the call does not throw after state has been saved. The new
        // fragment must implement T for the final cast.
        return fragmentManager.findFragmentByTag(tag) as? T ?: creator().apply {
            arguments = args
            fragmentManager.beginTransaction().add(
                boundViewId,
                this, tag
            ).commitAllowingStateLoss()
        } as T
    }
}
