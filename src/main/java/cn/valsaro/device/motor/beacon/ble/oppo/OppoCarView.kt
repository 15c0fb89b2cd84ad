/*
 * Shows a card that lets the user bind or unbind a key through OppoCarLinkManager, depending on
 * whether the manager reports a key already exists. Tapping the card opens a confirm dialog.
 * Confirming runs the bind or unbind call on the IO dispatcher and, on success, saves or clears
 * the card serial and then calls update(true) on Main to refresh the card. While attached, the
 * view observes its lifecycle owner and clears the manager's URI on each resume.
 */
package cn.valsaro.device.motor.beacon.ble.oppo

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.widget.AirlockCommonCardView
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.libopluscarlink.OppoCarLinkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OppoCarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AirlockCommonCardView(context, attrs, defStyleAttr), LifecycleEventObserver {
    var device: NbBluetoothDevice? = null

    init {
        // The card starts hidden, and only update can make it visible.
        visibility = GONE
        setOnClickListener {
            Tracker.onClick(it)
            // The key check runs on every tap, so the dialog matches the current state even if
            // update has not run since.
            if (isOpen()) {
                showUnbindCardDialog()
            } else {
                showBindCardDialog()
            }
        }

    }

    private fun isOpen(): Boolean {
        return OppoCarLinkManager.instance.checkKeyExist()
    }

    fun update(enable: Boolean) {
        // Both conditions must hold; for example, enable=true with the feature unsupported still
        // gives GONE.
        visibility = if (isOppoPlusShow() && enable) VISIBLE else GONE
        // The description follows key existence whether or not the card is visible.
        desc = if (isOpen()) context.getText(R.string.opened) else context.getText(R.string.oppo_airlock_plus_content)
    }

    private fun isOppoPlusShow(): Boolean {
        if (!OppoCarLinkManager.instance.isFeatureSupport()) return false

        return true
    }

    fun showUnbindCardDialog() {
        val dialog = NbAlertDialog.Builder(context).setMessage(R.string.unbind_oppo_card_dialog_msg)
            .setPositiveButton(R.string.airlock_close_dialog_confirm) { dialogInterface, which ->
                Tracker.onClick(dialogInterface, which)
                unBindBluetoothKey()
            }.setNegativeButton(R.string.window_cancel) { dialogInterface, which ->
                Tracker.onClick(dialogInterface, which)
            }.create()
        dialog.show()
    }

    private fun showBindCardDialog() {
        val dialog = NbAlertDialog.Builder(context).setMessage(R.string.bind_oppo_card_dialog_msg)
            .setGravity(Gravity.CENTER).setPositiveButton(R.string.confirm) { dialogInterface, which ->
                Tracker.onClick(dialogInterface, which)
                // 绑定蓝牙钥匙,先绑定
                lifecycleScope.launch(Dispatchers.IO) {
                    val oppoManager = OppoCarLinkManager.instance
                    val ret = oppoManager.bindBluetoothKey()
                    // When the bind call returns false, nothing else happens: there is no wallet
                    // jump, no saved serial and no refresh.
                    if (ret) {
                        // 跳转钱包
                        oppoManager.gotoOppoWallet(context)
                        oppoManager.saveOppoCardSn(oppoManager.getCardId())
                        // update sets view properties, so it runs on Main as a child of the IO
                        // coroutine.
                        launch(Dispatchers.Main) {
                            update(true)
                        }
                    }
                }
            }.setNegativeButton(R.string.window_cancel) { dialogInterface, which ->
                Tracker.onClick(dialogInterface, which)
            }.create()
        dialog.show()
    }

    fun unBindBluetoothKey() {
        val oppoManager = OppoCarLinkManager.instance
        lifecycleScope.launch(Dispatchers.IO) {
            val ret = oppoManager.unBindBluetoothKey()
            // When the unbind call fails, the stored serial is kept and the card is not refreshed.
            if (ret) {
                oppoManager.clearOppoCardSn()
                launch(Dispatchers.Main) {
                    update(true)
                }
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Events other than ON_RESUME are ignored, and cleanUri runs only when the feature
                // is supported.
                if (OppoCarLinkManager.instance.isFeatureSupport()) {
                    OppoCarLinkManager.instance.cleanUri()
                }
            }
            else -> {}
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If the view tree has no lifecycle owner, no observer is added and onStateChanged never
        // runs.
        this.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the addObserver in onAttachedToWindow so the lifecycle stops referencing
        // this view after detach.
        this.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this)
    }
}
