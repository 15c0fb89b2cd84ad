/*
 * Builds a loading dialog. The Builder setters record the message, the cancel flags and a cancel
 * listener. create inflates dialog_loading, fills or hides tvMessage, and applies those settings
 * to a new LoadingDialog with the LoadingDialog style. After that, setMessage on the dialog can
 * change the text. It needs the content view set by create, because it looks up tvMessage there.
 */
package cn.valsaro.commonlibs.dialog.loading

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import cn.valsaro.commonlibs.R

class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * 设置消息体
     */
    fun setMessage(msg: CharSequence?) {
        val tvMsg = findViewById<TextView>(R.id.tvMessage)
        // A null or empty message hides the text view instead of showing blank text.
        if (!msg.isNullOrEmpty()) {
            tvMsg.visibility = View.VISIBLE
            tvMsg.text = msg
        } else {
            tvMsg.visibility = View.GONE
        }
    }

    /**
     * Builder类
     *
     */
    class Builder(val context: Context) {

        private var cancelListener: DialogInterface.OnCancelListener? = null

        /**
         * Guards message: create reads the lateinit message only when this is true, and setMessage
         * sets both together.
         */
        private var isShowMessage = false

        private lateinit var message: CharSequence

        /**
         * By default the back key cancels the dialog and a touch outside does not.
         */
        private var isCancelable = true
        private var isCancelOutside = false
        /**
         * 设置消息
         */
        fun setMessage(msg: CharSequence?): Builder {
            // A null msg is ignored, so any earlier message is kept. An empty msg still turns on
            // isShowMessage, so create shows an empty visible line, unlike the dialog's own
            // setMessage, which hides it.
            msg?.apply {
                isShowMessage = true
                this@Builder.message = msg
            }
            return this
        }


        /**
         * 设置按返回键是否取消
         */
        fun setCancelable(cancelable: Boolean): Builder {
            this.isCancelable = cancelable
            return this
        }

        /**
         * 设置Dialog取消后的监听
         */
        fun setOnCancelListener(listener: DialogInterface.OnCancelListener): Builder {
            cancelListener = listener
            return this
        }

        fun setCanceledOnTouchOutside(isCanceledOnTouchOutside: Boolean) : Builder {
            isCancelOutside = isCanceledOnTouchOutside
            return this
        }

        /**
         * 创建Dialog
         */
        fun create(): LoadingDialog {
            // Inflated without a parent, then passed to setContentView below.
            val inflater = View.inflate(context, R.layout.dialog_loading, null)

            val loadingDialog = LoadingDialog(context, R.style.LoadingDialog)
            val tvMsg: TextView = inflater.findViewById(R.id.tvMessage)

            // 设置消息体
            if (isShowMessage) {
                tvMsg.text = message
                tvMsg.visibility = View.VISIBLE
            } else {
                tvMsg.visibility = View.GONE
            }

            loadingDialog.setContentView(inflater)
            loadingDialog.setCancelable(isCancelable)
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside)
            // The listener is attached only if one was given.
            cancelListener?.apply {
                loadingDialog.setOnCancelListener(this)
            }
            return loadingDialog
        }
    }

}
