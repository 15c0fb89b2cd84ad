/*
 * Dialog anchored to the bottom of the screen with no title, which spans the full screen width
 * once shown. Builder gathers the content view and the cancel flags, and create() applies them
 * with the V6_AlertDialog style.
 */
package cn.valsaro.moment.question.holder

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.valsaro.lib.dialog.R

class TransportCustomDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    override fun show() {
        // The size is written back through window.attributes after super.show(). A null window
        // skips the resize.
        super.show()
        // Full width, height wrapping the content
        window?.let { window ->
            var winParam = window.attributes
            winParam.width = WindowManager.LayoutParams.MATCH_PARENT
            winParam.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = winParam
        }

    }

    class Builder(val context: Context) {
        /**
         * Must be set before create(), or reading it throws UninitializedPropertyAccessException.
         */
        private lateinit var view: View
        /**
         * By default, touching outside does not cancel, but the dialog stays cancelable.
         */
        private var isCancelOutside = false

        private var isCancelable = true

        fun setCancelable(cancelable: Boolean): Builder {
            this.isCancelable = cancelable
            return this
        }

        fun setContentView(view: View): Builder {
            this.view = view
            return this
        }

        fun setCanceledOnTouchOutside(isCanceledOnTouchOutside: Boolean): Builder {
            this.isCancelOutside = isCanceledOnTouchOutside
            return this
        }

        fun create(): TransportCustomDialog {
            val customDialog = TransportCustomDialog(context, R.style.V6_AlertDialog)
            var window = customDialog.window
            window?.setGravity(Gravity.BOTTOM)
            // Android rejects feature requests once content is set, so this must precede
            // setContentView.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            customDialog.setContentView(view)
            customDialog.setCancelable(isCancelable)
            customDialog.setCanceledOnTouchOutside(isCancelOutside)
            return customDialog
        }
    }
}
