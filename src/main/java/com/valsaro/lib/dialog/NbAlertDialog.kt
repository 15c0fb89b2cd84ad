package com.valsaro.lib.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The app's alert dialog: a title, a message, an optional custom view and up to three buttons
 * (positive, negative, neutral), laid out by R.layout.layout_dialog_style_vertical_button.
 * A button click calls its listener and then dismisses the dialog, unless the builder turned
 * auto dismiss off.
 */
open class NbAlertDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Told before and after the dialog goes away.
     */
    interface DismissCallBack {
        fun beforeDismissCallBack()

        fun afterDismissCallBack()
    }

    private var dismissCallBack: DismissCallBack? = null

    fun setDismissCallBack(callBack: DismissCallBack?) {
        dismissCallBack = callBack
    }

    override fun dismiss() {
        dismissCallBack?.beforeDismissCallBack()
        super.dismiss()
        dismissCallBack?.afterDismissCallBack()
    }

    open class Builder(val context: Context) {
        private var title: CharSequence? = null
        private var customTitle: View? = null
        private var message: CharSequence? = null
        private var messageGravity: Int = Gravity.CENTER
        private var cancelable = true
        private var autoDismiss = true
        private var view: View? = null
        private var viewPadding = IntArray(4)
        private val buttons = arrayOfNulls<Button>(3)

        private class Button(
            val text: CharSequence?,
            val color: ColorStateList?,
            val listener: DialogInterface.OnClickListener?
        )

        open fun setTitle(titleId: Int): Builder = setTitle(context.getText(titleId))

        open fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        open fun setCustomTitle(view: View?): Builder {
            customTitle = view
            return this
        }

        open fun setMessage(messageId: Int): Builder = setMessage(context.getText(messageId))

        open fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        /**
         * Gravity of the message text.
         */
        open fun setGravity(gravity: Int): Builder {
            messageGravity = gravity
            return this
        }

        open fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder =
            setPositiveButton(context.getText(textId), listener)

        open fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder =
            setPositiveButton(text, null, listener)

        open fun setPositiveButton(
            text: CharSequence?, color: ColorStateList?, listener: DialogInterface.OnClickListener?
        ): Builder {
            buttons[POSITIVE] = Button(text, color, listener)
            return this
        }

        open fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder =
            setNegativeButton(context.getText(textId), listener)

        open fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder =
            setNegativeButton(text, null, listener)

        open fun setNegativeButton(
            text: CharSequence?, color: ColorStateList?, listener: DialogInterface.OnClickListener?
        ): Builder {
            buttons[NEGATIVE] = Button(text, color, listener)
            return this
        }

        open fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder =
            setNeutralButton(context.getText(textId), listener)

        open fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder {
            buttons[NEUTRAL] = Button(text, null, listener)
            return this
        }

        open fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * With false, a button click leaves the dialog open; the listener closes it.
         */
        open fun setAutoDismiss(autoDismiss: Boolean): Builder {
            this.autoDismiss = autoDismiss
            return this
        }

        open fun setView(view: View?): Builder = setView(view, 0, 0, 0, 0)

        open fun setView(view: View?, left: Int, top: Int, right: Int, bottom: Int): Builder {
            this.view = view
            viewPadding = intArrayOf(left, top, right, bottom)
            return this
        }

        open fun create(): NbAlertDialog = create(Gravity.CENTER)

        /**
         * @param gravity where the window sits on the screen
         */
        open fun create(gravity: Int): NbAlertDialog =
            create(R.style.V6_AlertDialog, gravity, R.layout.layout_dialog_style_vertical_button)

        open fun create(themeResId: Int, gravity: Int, layoutId: Int): NbAlertDialog {
            val dialog = NbAlertDialog(context, themeResId)
            val root = LayoutInflater.from(context).inflate(layoutId, null, false)
            bind(dialog, root)
            dialog.setContentView(root)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            dialog.window?.setGravity(gravity)
            return dialog
        }

        private fun bind(dialog: NbAlertDialog, root: View) {
            val titleView = root.findViewById<TextView>(R.id.tvTitle)
            val titleTemplate = root.findViewById<ViewGroup>(R.id.title_template)
            when {
                customTitle != null && titleTemplate != null -> {
                    titleTemplate.removeAllViews()
                    (customTitle!!.parent as? ViewGroup)?.removeView(customTitle)
                    titleTemplate.addView(customTitle)
                }
                title.isNullOrEmpty() -> {
                    titleView?.visibility = View.GONE
                    titleTemplate?.visibility = View.GONE
                }
                else -> titleView?.text = title
            }

            root.findViewById<TextView>(R.id.message)?.apply {
                if (message.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    text = message
                    gravity = messageGravity
                }
            }

            val custom = root.findViewById<FrameLayout>(R.id.custom)
            val customView = view
            if (customView != null && custom != null) {
                (customView.parent as? ViewGroup)?.removeView(customView)
                custom.setPadding(viewPadding[0], viewPadding[1], viewPadding[2], viewPadding[3])
                custom.addView(customView)
            } else {
                root.findViewById<View>(R.id.customPanel)?.visibility = View.GONE
            }

            root.findViewById<LinearLayout>(R.id.buttonPanel)?.let { panel ->
                if (!isVertical && panel.orientation != LinearLayout.HORIZONTAL) {
                    panel.orientation = LinearLayout.HORIZONTAL
                    for (i in 0 until panel.childCount) {
                        panel.getChildAt(i).layoutParams =
                            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    }
                }
            }
            bindButton(dialog, root.findViewById(R.id.btnPos), buttons[POSITIVE], DialogInterface.BUTTON_POSITIVE)
            bindButton(dialog, root.findViewById(R.id.btnNeg), buttons[NEGATIVE], DialogInterface.BUTTON_NEGATIVE)
            bindButton(dialog, root.findViewById(R.id.btnNeu), buttons[NEUTRAL], DialogInterface.BUTTON_NEUTRAL)
        }

        private fun bindButton(dialog: NbAlertDialog, view: TextView?, button: Button?, which: Int) {
            view ?: return
            if (button == null || button.text.isNullOrEmpty()) {
                view.visibility = View.GONE
                return
            }
            view.visibility = View.VISIBLE
            view.text = button.text
            button.color?.let { view.setTextColor(it) }
            view.setOnClickListener {
                button.listener?.onClick(dialog, which)
                if (autoDismiss) {
                    dialog.dismiss()
                }
            }
        }
    }

    companion object {
        private const val POSITIVE = 0
        private const val NEGATIVE = 1
        private const val NEUTRAL = 2

        /**
         * Button layout of every dialog built afterwards: stacked (true) or side by side.
         */
        @Volatile
        private var isVertical = true

        @JvmStatic
        fun init(isVertical: Boolean) {
            this.isVertical = isVertical
        }
    }
}
