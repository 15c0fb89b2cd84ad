/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a title, a message, an SVGA
 * animation and one button, all set up through the nested Builder. The constructor inflates the
 * layout, sizes the window and applies the builder's cancel flag. The dialog keeps a reference to
 * the same builder and reads its text and animation fields only when onCreate runs. Builder
 * setters just store a value and return the builder so calls can be chained.
 */
package cn.valsaro.device.sps.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.commonlibs.widget.loadNet
import cn.valsaro.device.R
import cn.valsaro.device.databinding.DialogSpsAccBinding
import com.bytedance.applog.tracker.Tracker
import java.util.concurrent.TimeUnit

/**
 *用于sps的动画式提醒对话框
 */
class SpsSsvAccDialog @JvmOverloads constructor(builder: Builder, themeResId: Int = R.style.V6_AlertDialog) : Dialog(builder.context, themeResId) {

    /**
     * Read only in init when the window attributes are set, so changing it after construction has
     * no effect on placement.
     */
    private var mGravity: Int = Gravity.BOTTOM
    private var mBinding: DialogSpsAccBinding

    var mBuilder: Builder

    init {
        val view = layoutInflater.inflate(R.layout.dialog_sps_acc, null)
        mBinding = DialogSpsAccBinding.bind(view)
        setContentView(mBinding.root)
        window?.run {
            attributes?.run {
                width = MATCH_PARENT
                height = WRAP_CONTENT
                gravity = mGravity
            }
        }

        mBuilder = builder
        // Both flags take the same value, so a dialog that cannot be cancelled also ignores
        // touches outside it.
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelable)
    }

    fun updateTitle(text: CharSequence) {
        // Skips the assignment when the displayed text already equals the new text, so repeated
        // identical updates leave the view untouched.
        if (mBinding.tvTittle.text != text) {
            mBinding.tvTittle.text = text
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val builder = mBuilder
        val dialog = this
        // The dialog is dismissed before closeListener runs, so the callback always sees an
        // already dismissed dialog and receives BUTTON_POSITIVE as the button id.
        mBinding.btnPositive.setOnClickListener {
            Tracker.onClick(it)
            dialog.dismiss()
            builder.closeListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        }

        // An empty builder value leaves whatever text the layout already shows.
        if (builder.tittle.isNotEmpty()) {
            mBinding.tvTittle.text = builder.tittle
        }
        if (builder.message.isNotEmpty()) {
            mBinding.tvMessage.text = builder.message
        }

        //如何加载svg
        if (builder.svgaName.isNotEmpty()) {//本地资源
            // Only one source is loaded, checked in the order name, url, file path; with both
            // svgaName and svgaUrl set, only svgaName is used, and with all three empty nothing is
            // loaded.
            mBinding.svgaView.load(builder.svgaName, true)
        } else if (builder.svgaUrl.isNotEmpty()) {//网络链接
            mBinding.svgaView.loadNet(builder.svgaUrl, true)
        } else if (builder.svgaFilePath.isNotEmpty()) {//本地路径
            mBinding.svgaView.loadFile(builder.svgaFilePath, true)
        }
    }

    class Builder(val context: Context) {
        var tittle = ""
        var svgaName = "" //本地 svga 资源名
        var svgaUrl = "" //svga 在线 url
        var svgaFilePath = "" //svga 文件路径

        var message = ""
        var cancelable = true
        var autoCloseDelayTime: Long = -1 //自动关闭的时间
        var autoCloseDelayTimeUnit: TimeUnit = TimeUnit.SECONDS//自动关闭的单位 秒
        var closeListener: DialogInterface.OnClickListener? = null


        fun setCloseListener(closeListener: DialogInterface.OnClickListener?): Builder {
            this.closeListener = closeListener
            return this
        }

        fun setSVGA(svgaName: String): Builder {
            this.svgaName = svgaName
            return this
        }

        fun setSVGAUrl(svgaUrl: String): Builder {
            this.svgaUrl = svgaUrl
            return this
        }

        fun setSVGAFilePath(svgaFilePath: String): Builder {
            this.svgaFilePath = svgaFilePath
            return this
        }


        fun setTittle(tittle: String): Builder {
            this.tittle = tittle
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * timeUnit has no default, so leaving out delay needs a named argument, e.g.
         * setAutoCloseTime(timeUnit = TimeUnit.MINUTES) stores -1 and MINUTES.
         */
        fun setAutoCloseTime(delay: Long = -1, timeUnit: TimeUnit): Builder {
            this.autoCloseDelayTime = delay
            this.autoCloseDelayTimeUnit = timeUnit
            return this
        }

        /**
         * Uses the default theme from the constructor, and does not show the dialog.
         */
        fun build(): SpsSsvAccDialog {
            return SpsSsvAccDialog(this)
        }


    }
}
