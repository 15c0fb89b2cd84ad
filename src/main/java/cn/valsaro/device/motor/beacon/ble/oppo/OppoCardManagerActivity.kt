package cn.valsaro.device.motor.beacon.ble.oppo

import android.view.Gravity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.libopluscarlink.OppoCarLinkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description OPPO车卡统一管理
 */
abstract class OppoCardManagerActivity<T : ViewBinding> : BluetoothActivity<T>() {

    /**
     * 是否显示OPPO入口
     */
    abstract fun isOppoPlusShow(): Boolean

    /**
     * 设置OPPO卡包信息
     */
    abstract fun setOppoCardInfo()

    /**
     * 处理OPPO车卡
     */
    protected fun handleOppoCard() {
        // The key-existence check runs on the IO dispatcher inside lifecycleScope, so it is
        // cancelled if the activity's lifecycle ends before it finishes.
        lifecycleScope.launch(Dispatchers.IO) {
            val cardExist = OppoCarLinkManager.instance.checkKeyExist()
            // Showing a dialog is a view operation, so the choice between dialogs is made back on
            // the main dispatcher.
            withContext(Dispatchers.Main) {
                // If a key already exists, the unbind dialog is offered; otherwise the bind dialog
                // is. This method never shows both.
                if (cardExist) {
                    showUnbindCardDialog()
                } else {
                    showBindCardDialog()
                }
            }
        }
    }

    /**
     * 展示添加OPPO车卡
     */
    protected fun showBindCardDialog() {
        // Only the confirm button starts binding; the cancel button just records the click.
        val dialog = NbAlertDialog.Builder(mContext)
            .setMessage(R.string.bind_oppo_card_dialog_msg)
            .setGravity(Gravity.CENTER)
            .setPositiveButton(R.string.confirm) { dialog, which ->
                Tracker.onClick(dialog, which)
                lifecycleScope.launch(Dispatchers.IO) {
                    // If binding reports false, nothing further happens: no wallet launch, no
                    // saved serial and no UI refresh.
                    if (OppoCarLinkManager.instance.bindBluetoothKey()) {
                        // 绑定成功，进入钱包
                        OppoCarLinkManager.instance.gotoOppoWallet(mContext)
                        // The card id is read only after binding succeeds, and it is stored as the
                        // card serial.
                        OppoCarLinkManager.instance.saveOppoCardSn(OppoCarLinkManager.instance.getCardId())
                        // The subclass's setOppoCardInfo runs on the main dispatcher so it can
                        // update views with the new state.
                        withContext(Dispatchers.Main) { setOppoCardInfo() }
                    }
                }
            }
            .setNegativeButton(R.string.window_cancel) { dialog, which ->
                Tracker.onClick(dialog, which)
            }
            .create()
        dialog.show()
    }

    /**
     * 展示解绑OPPO车卡
     */
    protected fun showUnbindCardDialog() {
        val dialog = NbAlertDialog.Builder(mContext)
            .setMessage(R.string.unbind_oppo_card_dialog_msg)
            .setPositiveButton(R.string.airlock_close_dialog_confirm) { dialog, which ->
                Tracker.onClick(dialog, which)
                // Unbinding starts only from the confirm button; the cancel button just records
                // the click.
                unBindBluetoothKey()
            }
            .setNegativeButton(R.string.window_cancel) { dialog, which ->
                Tracker.onClick(dialog, which)
            }
            .create()
        dialog.show()
    }

    /**
     * 删除OppoPlus车卡
     */
    protected fun unBindBluetoothKey() {
        lifecycleScope.launch(Dispatchers.IO) {
            // The stored serial is cleared and the UI refreshed only when unbinding reports
            // success; a failure leaves both unchanged.
            if (OppoCarLinkManager.instance.unBindBluetoothKey()) {
                OppoCarLinkManager.instance.clearOppoCardSn()
                withContext(Dispatchers.Main) { setOppoCardInfo() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 仅在支持该功能时清理Uri
        if (OppoCarLinkManager.instance.isFeatureSupport()) {
            // cleanUri runs on every resume, but only when the feature is supported.
            OppoCarLinkManager.instance.cleanUri()
        }
    }
}
