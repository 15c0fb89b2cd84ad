/*
 * Adapts the dynamic switcher holder: server keys are nested under a data prefix, option labels
 * get their unit appended, and link text is mirrored onto the view when it is a LinkView.
 * showLoading and dismissLoading share one loading dialog, shown only while the hosting activity
 * is alive.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import cn.valsaro.commonlibs.dialog.loading.LoadingDialog
import cn.valsaro.commonres.widget.LinkView
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

abstract class CustomDynamicSwitchViewHolder<T : SwitcherViewConfig>(
    context: Context, view: View,
    config: T, deviceServerId: Int, deviceTag: String,
) : DynamicSwitcherViewHolderImpl<T>(context, view, config, deviceServerId, deviceTag) {
    private var loadingDialog: LoadingDialog? = null

    override fun getServerKey(): String? {
        // A parent key of speed becomes data.speed; a null parent key stays null.
        return super.getServerKey()?.run {
            "data.${this}"
        }
    }


    fun getOptionContent(option: ListOption): String {
        return getString(option.text) + getUnit(option.unitConfig)
    }

    fun Context.getValidActivity(): Activity? {
        // Only a live Activity is returned; any other context, or a finishing or destroyed
        // activity, yields null.
        return when (this) {
            is Activity -> if (this.isDestroyed || this.isFinishing) null else this
            is Fragment -> if (this.activity?.isFinishing == true || this.activity?.isDestroyed == true) null else this.activity
            else -> null
        }
    }

    override fun showLoading(message: String?) {
        val validActivity = context.getValidActivity()
        if (validActivity == null) return
        // The dialog is built once and reused; a null message keeps the text set earlier.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder(context).create().apply {
                if (message != null) {
                    this.setMessage(message)
                }
            }
        } else if (message != null) {
            loadingDialog?.setMessage(message)
        }
        loadingDialog?.show()
    }

    override fun dismissLoading() {
        super.dismissLoading()
        // Exceptions thrown while dismissing are swallowed.
        runCatching { loadingDialog?.dismiss() }
    }

    override fun setLink(title: String, clickListener: View.OnClickListener?) {
        super.setLink(title, clickListener)
        if (view is LinkView) {
            (view as LinkView).setLink(title, clickListener)
        }
    }
}
