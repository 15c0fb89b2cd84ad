/*
 * A full-width, bottom-anchored dialog that shows an SVGA animation, an optional message and a
 * checkbox, configured through its nested Builder. The Builder collects options and build() passes
 * it to the constructor, which inflates the layout and sets the window size. On first show,
 * onCreate reads the Builder to attach listeners and pick one animation source, so Builder values
 * must be set before then. show() starts an optional auto-close timer, and dismiss() disposes it
 * so it cannot fire after the dialog has closed.
 */
package cn.valsaro.device.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager.LayoutParams.MATCH_PARENT
import android.view.WindowManager.LayoutParams.WRAP_CONTENT
import android.widget.CompoundButton
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.commonlibs.widget.loadNet
import cn.valsaro.device.R
import cn.valsaro.device.databinding.DialogMotorAccBinding
import com.bytedance.applog.tracker.Tracker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 提示电机加速的dialog
 */
class MotorAccDialog @JvmOverloads constructor(builder: Builder, style: Int = R.style.V6_AlertDialog) : Dialog(builder.context, style) {
    /**
     * Bound once in init from dialog_motor_acc, and every view access goes through it.
     */
    private var mBinding: DialogMotorAccBinding
    private var mGravity = Gravity.BOTTOM
    /**
     * Holds the current auto-close timer so that a later show() or dismiss() can cancel it.
     */
    private var observable: Disposable? = null

    var mBuilder: Builder

    init {
        val view = layoutInflater.inflate(R.layout.dialog_motor_acc, null)
        mBinding = DialogMotorAccBinding.bind(view)
        setContentView(mBinding.root)
        // The window fills the width, takes its height from the content, and is anchored by
        // mGravity, which is bottom.
        window?.attributes?.width = MATCH_PARENT
        window?.attributes?.height = WRAP_CONTENT
        window?.attributes?.gravity = mGravity
        mBuilder = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.apply {
            // The close button dismisses first and then reports BUTTON_NEGATIVE to closeListener;
            // auto-close never calls closeListener.
            ivClose.setOnClickListener {
                Tracker.onClick(it)
                dismiss()
                mBuilder.closeListener?.onClick(this@MotorAccDialog, DialogInterface.BUTTON_NEGATIVE)
            }
            mBuilder.checkListener?.let {
                checkbox.setOnCheckedChangeListener(it)
            }
            // An empty message leaves the layout's own text in place.
            if (mBuilder.message.isNotEmpty()) {
                tvMessage.text = mBuilder.message
            }
            // Only one source is loaded, in the order asset name, then URL, then file path; if
            // both svgaName and svgaUrl are set, only the name is used.
            if (mBuilder.svgaName.isNotEmpty()){
                svgaView.load(mBuilder.svgaName, true)
            }else if (mBuilder.svgaUrl.isNotEmpty()){
                svgaView.loadNet(mBuilder.svgaUrl, true)
            }else if(mBuilder.svgaFilePath.isNotEmpty()){
                svgaView.loadFile(mBuilder.svgaFilePath, true)
            }
        }
    }

    override fun show() {
        super.show()
        handleAutoClose()
    }

    private fun handleAutoClose(){
        // A zero or negative delay, including the default of -1, turns auto-close off.
        if(mBuilder.autoCloseDelayTime <= 0){
            return
        }
        // Disposing the previous timer makes repeated show() calls restart the countdown instead
        // of adding a second timer.
        observable?.dispose()
        observable = Observable.timer(mBuilder.autoCloseDelayTime, mBuilder.autoCloseDelayTimeUnit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
               // The Builder context is cast to Activity here, so auto-close needs an Activity
               // context; it dismisses only if the dialog is still showing and that Activity is
               // neither destroyed nor finishing.
               if(isShowing && !(mBuilder.context as Activity).isDestroyed && !(mBuilder.context as Activity).isFinishing){
                   dismiss()
               }
            }
    }

    override fun dismiss() {
        // This runs for every close path (button, timer or an outside call), so no timer stays
        // pending after the dialog is gone.
        observable?.dispose()
        super.dismiss()
    }

    /**
     * Fields are public vars, so callers can set them directly or through the setters, each of
     * which returns this for chaining.
     */
    class Builder(val context: Context) {
        var svgaName: String = ""
        var svgaUrl: String = ""
        var svgaFilePath: String = ""
        var message: String = ""
        var checkListener: CompoundButton.OnCheckedChangeListener? = null
        var closeListener: DialogInterface.OnClickListener? = null
        var autoCloseDelayTime = -1L
        var autoCloseDelayTimeUnit = TimeUnit.SECONDS

        fun setCloseListener(closeListener: DialogInterface.OnClickListener?): Builder {
            this.closeListener = closeListener
            return this
        }

        fun setCheckListener(checkListener: CompoundButton.OnCheckedChangeListener?): Builder {
            this.checkListener = checkListener
            return this
        }


        fun setSVGA(name: String): Builder {
            svgaName = name
            return this
        }

        fun setSVGAUrl(url: String): Builder {
            svgaUrl = url
            return this
        }

        fun setSVGAFilePath(path: String): Builder {
            svgaFilePath = path
            return this
        }


        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }


        /**
         * AutoClose Time
         * @param delay such as 3
         * @param timeUnit such as TimeUnit.SECONDS
         */
        fun setAutoCloseTime(delay: Long = -1, timeUnit: TimeUnit): Builder {
            // For example, setAutoCloseTime(3, TimeUnit.SECONDS) dismisses the dialog three
            // seconds after each show().
            this.autoCloseDelayTime = delay
            this.autoCloseDelayTimeUnit = timeUnit
            return this
        }

        fun build(): MotorAccDialog {
            // Uses the default style, V6_AlertDialog.
            return MotorAccDialog(this)
        }
    }
}
