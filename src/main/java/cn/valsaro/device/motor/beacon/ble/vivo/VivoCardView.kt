/*
 * Shows a card for a car-networking registration tied to the connected Bluetooth device, and hides
 * it unless VivoCarManager reports support. Setting device creates a VivoCar keyed by the device
 * mac. Its registration callback and a one-off availability check both report to setVivoStatus,
 * which keeps the on/off flag and swaps the description text. A click asks for confirmation and
 * unregisters when the flag is set; otherwise it starts registration.
 */
package cn.valsaro.device.motor.beacon.ble.vivo

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.widget.AirlockCommonCardView
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.libvivocar.VivoCar
import com.valsaro.libvivocar.VivoCarManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VivoCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AirlockCommonCardView(context, attrs, defStyleAttr) {

    private var mVivoCar: VivoCar? = null

    init {
        // The card starts hidden. Only the device setter or update can show it, and both require
        // VivoCarManager.isSupportCarNetWorking().
        visibility = View.GONE
        setOnClickListener {
            Tracker.onClick(it)
            // isSetVivo holds the last status given to setVivoStatus and is false until one
            // arrives. Both branches do nothing while mVivoCar is null, that is, before device has
            // been set with a mac on a supported system.
            if (isSetVivo) {
                NbAlertDialog.Builder(context)
                    .setMessage(R.string.vivo_airlock_plus_close_msg)
                    .setGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.airlock_close_dialog_confirm) { dialog, which ->
                        mVivoCar?.unRegisterBle()
                    }
                    .setNegativeButton(R.string.window_cancel) { dialog, which ->
                    }
                    .create()
                    .show()
            } else {
                mVivoCar?.registerVivoCard()
            }
        }
    }

    var device: NbBluetoothDevice? = null
        set(value) {
            field = value
            if (VivoCarManager.isSupportCarNetWorking()) {
                // A null device or null mac keeps the previous mVivoCar and the current
                // visibility.
                val mac = value?.mac ?: return
                mVivoCar = VivoCar(mac, mac).apply {
                    registerCallback = {
                        lifecycleScope.launch(Dispatchers.Main) {
                            setVivoStatus(it)
                        }
                    }
                }

                // Asks once for the current registration state, so the text is correct before any
                // click.
                VivoCarManager.checkCarCardAvailable(mac) {
                    setVivoStatus(it)
                }
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

    private var isSetVivo: Boolean = false
    /**
     * Unlike the device setter, this can hide the card on a supported system. runCatching swallows
     * any exception from the support check or the visibility change.
     */
    fun update(enable: Boolean) {
        runCatching {
            visibility = if (VivoCarManager.isSupportCarNetWorking() && enable) View.VISIBLE else View.GONE
        }
    }

    fun isVivoPlusShow(): Boolean {
        return VivoCarManager.isSupportCarNetWorking()
    }

    fun setVivoStatus(set: Boolean) {
        isSetVivo = set
        // desc comes from AirlockCommonCardView. It shows the opened text when set and the
        // descriptive text otherwise.
        desc = context.getString(if (set) R.string.opened else R.string.vivo_airlock_plus_content)
    }

    fun unregister(){
        mVivoCar?.unRegisterBle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mVivoCar?.release()
    }
}
