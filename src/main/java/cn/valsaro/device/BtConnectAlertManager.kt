/*
 * Remembers, for each page route, whether that page needs a Bluetooth connection, then decides and
 * shows the alert when a device drops. saveNeedBtConnectState fills the shared map from a view
 * holder's jump targets. shouldShowDisconnectAlert reads that map back, using the current
 * activity's "route_string" extra unless the activity flags the alert itself. showDisconnectDialog
 * uses the activity's own dialog when it offers one. Otherwise it builds a generic dialog whose
 * single button either returns to the scan list or reconnects the device. The map lives in a
 * singleton object, so its entries persist across activities for the life of the process.
 */
package cn.valsaro.device

import android.view.Gravity

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.device.base.BtConnectCheck
import cn.valsaro.device.scan.ScanDeviceListActivity
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig
import cn.valsaro.tools.util.hideSoftInput

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

object BtConnectAlertManager {
    /**
     * Keys are page routes. The key is nullable because lookups use an intent extra that may be
     * absent. A later save for the same route overwrites the earlier value.
     */
    private val needBtConnectMap: MutableMap<String?, Boolean> = HashMap()
    private val pages: MutableList<String> = ArrayList()

    fun saveNeedBtConnectState(viewHolder: DynamicViewHolder<*>) {
        viewHolder.config.jump?.page?.let {
            // The direct jump target and the hyperlink target both get the same value, so a view
            // holder with both marks two routes.
            needBtConnectMap[it] = viewHolder.needBtConnect()
        }
        viewHolder.config.hyperlinks?.jump?.page?.let {
            needBtConnectMap[it] = viewHolder.needBtConnect()
        }
    }

    fun shouldShowDisconnectAlert(): Boolean {
        val baseActivity = AppManager.currentActivity()
        baseActivity?.let { activity ->
            val alert =
                activity as? BtConnectCheck

            // A true activity flag wins outright. A false or missing flag does not block the map
            // lookup: an activity with isAlertBtDisconnect false but route "x" stored as true
            // still yields true.
            val isAlert = if (alert?.isAlertBtDisconnect == true) true else run {
                val route = activity.intent.getStringExtra("route_string")
                needBtConnectMap[route]
            }
            // A route with no map entry gives null here, which falls through to false.
            isAlert?.let {
                return it
            }
        }
        return false
    }

    fun showDisconnectDialog(device: NbBluetoothDevice) {
        val currentActivity = AppManager.currentActivity()
        // The activity's custom dialog is shown only when its flag is set and
        // createDisconnectDialog returns non-null; otherwise the generic dialog below is used.
        if (currentActivity is BtConnectCheck) {
            val dialog = currentActivity.createDisconnectDialog()
            if (currentActivity.isAlertBtDisconnect && dialog != null) {
                dialog.show()
                return
            }
        }
        // Captured once when the dialog is built, so the button handler acts on the page state at
        // that moment, not at click time.
        val isScanPage = AppManager
            .isActivityRunning(ScanDeviceListActivity::class.java)

        val msgResource =
            if (isScanPage) R.string.scan_and_connect_device else R.string.reconnect_to_continue
        val btnResource =
            if (isScanPage) R.string.back else R.string.reconnect


        val baseActivity = AppManager.currentActivity()
        if (baseActivity != null) {
            baseActivity.hideSoftInput()
            if (AppManager.isValidActivity(baseActivity)) {
                if (baseActivity is BaseActivity<*>) {
                    // Any dialog the activity already tracks is dismissed, so two disconnect
                    // alerts never stack. Storing the new dialog at the end lets the next
                    // disconnect dismiss this one.
                    if (baseActivity.dialog != null && baseActivity.dialog!!.isShowing) {
                        baseActivity.dialog!!.dismiss()
                    }
                }
                // The dialog is not cancelable, so the user can only leave it through the single
                // button.
                val dialog =
                    NbAlertDialog.Builder(baseActivity).setTitle(R.string.device_bluetooth_disconnected)
                        .setMessage(msgResource).setPositiveButton(
                            btnResource
                        ) { dialogInterface, which ->
                            Tracker.onClick(dialogInterface, which)
                            if (isScanPage) {
                                AppManager
                                    .backActivity(ScanDeviceListActivity::class.java)
                            } else {
                                // The connect call is chosen by the SDK flag, and the extra true
                                // argument is passed only on the SDK path.
                                if (BleSdkConfig.useBleSdk) {
                                    NbBluetoothClient.connect(device, true)
                                } else {
                                    NbBluetoothClient.connect(device)
                                }
                                DeviceMainFragment.bringToFront()
                            }
                        }.setCancelable(false).setGravity(Gravity.CENTER)
                        .create()

                // Validity is checked again after building, because the activity may have finished
                // while the dialog was being built.
                if (AppManager.isValidActivity(baseActivity)) {
                    dialog.show()
                }
                if (baseActivity is BaseActivity<*>) {
                    baseActivity.dialog = dialog
                }
            }
        }
    }
}
