package cn.valsaro.libraries.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import cn.valsaro.libraries.R;

/**
 * Dialog whose content is built by AlertController from a layout id, normally through Builder. It
 * also hides the soft keyboard on dismiss.
 */
public class CustomAlertDialog extends Dialog implements DialogInterface{

    boolean cancelable = true;
    private DismissListener listener;
    private AlertController controller;
    private Context mContext;
    private EditText inputView;

    /**
     * getWindow() is usable here because super() has already created the window. windowGravity goes
     * unchanged to AlertController; create() passes Gravity.BOTTOM here.
     */
    protected CustomAlertDialog(Context context, int alertStyle, int windowGravity) {
        super(context, alertStyle);
        controller = new AlertController(context, this, getWindow(), windowGravity);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the content views from the params that Builder.createDialog applied before the
        // dialog was first shown.
        controller.installContent();
    }

    public void show() {
        // The size is applied once the dialog is showing. The window then spans the full screen
        // width, and its height follows the content.
        super.show();
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // Order matters here. onDismissBefore runs while the window is still attached. The
        // keyboard is hidden before super.dismiss(), while the content view still has a window
        // token. onDismissAfter runs after the window is gone.
        if (listener != null){
            listener.onDismissBefore();
        }
        hideInputMethod();
        super.dismiss();
        if (inputView != null && Builder.inputView == inputView) {
            Builder.inputView = null;
        }
        if (listener != null){
            listener.onDismissAfter();
        }
    }

    /**
     * Null until the controller has installed its content.
     */
    public View getContentView() {
        return controller.getView();
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null turns both hooks off.
     */
    public void setDismissListener(DismissListener listener){
        this.listener = listener;
    }

    public EditText getInputView() {
        return inputView;
    }

    private void hideInputMethod() {
        if (controller.getView() != null) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(controller.getView().getWindowToken(), 0);
        }
    }

    /**
     * Builder class for creating standard dialogs.
     */
    public static class Builder {
        /**
         * Collects every setter's value; nothing reaches a dialog until createDialog calls apply.
         */
        private final AlertController.AlertParams params;
        private Context context;
        public static EditText inputView;
        private EditText input;
        public boolean cancelable = true;

        /**
         * Constructor using a context for the builder.
         */
        public Builder(Context context) {
            this.context = context;
            params = new AlertController.AlertParams(context);
        }

        /**
         * Set the title using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(int titleId) {
            // The text is resolved from resources at call time, not when the dialog is created.
            params.title = params.context.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the {@link Dialog}.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * Set the message to display using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        /**
         * Set the message to display.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * @param iconId
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setIcon(int iconId) {
            params.iconId = iconId;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param textId     The resource id of the text to display in the positive button
         * @param listener   The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param text       The text to display in the positive button
         * @param listener   The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(CharSequence text,
                                         final OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param text       The text to display in the positive button
         * @param color      The color to display in the positive button
         * @param listener   The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(CharSequence text,int color,
                                         final OnClickListener listener) {
            // The flag marks the color as given explicitly. The overloads without a color leave
            // both the color and the flag as they were.
            params.positiveButtonText = text;
            params.positiveTextColor = color;
            params.positiveColorSet = true;
            params.positiveListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param textId     The resource id of the text to display in the negative button
         * @param listener   The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param text       The text to display in the negative button
         * @param listener   The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(CharSequence text,
                                         final OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param text       The text to display in the negative button
         * @param color      The color to display in the negative button
         * @param listener   The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(CharSequence text,int color,
                                         final OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeTextColor = color;
            params.negativeColorSet = true;
            params.negativeListener = listener;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCancelable(boolean cancelable) {
            // In createDialog, true also turns on cancel-on-touch-outside.
            params.cancelable = cancelable;

            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not when click the blank area.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCanceledOnTouchOutside(boolean dismissOnClick) {
            params.dismissOnClick = dismissOnClick;

            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not when click Key_Back of the system.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCancelableOnKey(boolean showTitle) {
            params.showTitle = showTitle;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setItems(CharSequence[] items,
                                final OnClickListener listener) {
            // Each click reports the item's index to the listener.
            params.items = items;
            params.itemClickListener = listener;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener. This should be an array type i.e.
         * R.array.foo.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                                            final OnClickListener listener) {
            // itemsId must name an array resource, or Resources throws NotFoundException.
            params.items = params.context.getResources().getTextArray(itemsId);
            params.itemClickListener = listener;
            // The index of the item shown as checked.
            params.checkedItem = checkedItem;
            params.singleChoice = true;

            return this;

        }


        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setSingleChoiceItems(CharSequence[] items,
                                            int checkedItem, final OnClickListener listener) {
            params.items = items;
            params.itemClickListener = listener;
            params.checkedItem = checkedItem;
            params.singleChoice = true;

            return this;

        }

        /**
         * Set a list of items, adapter, which will be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setSingleChoiceAdapter(ListAdapter adapter,
                                              int checkedItem, final OnClickListener listener) {
            // Only the adapter is set; any items set earlier stay in params.
            params.adapter = adapter;
            params.itemClickListener = listener;
            params.checkedItem = checkedItem;
            params.singleChoice = true;

            return this;

        }

        /**
         * Set a custom view with the given padding to be the contents of the Dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setView(View view, int left,int top,int right,int bottom) {
            // Padding values are raw pixels. customPaddingSet tells them apart from the default of
            // no custom padding.
            params.customPanel = view;
            params.customPaddingSet = true;
            params.customPaddingLeft = left;
            params.customPaddingTop = top;
            params.customPaddingRight = right;
            params.customPaddingBottom = bottom;
            return this;
        }

        /**
         * Use an input field as the content of the Dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setInput(String placeholder,boolean singleLine) {
            return setInput(placeholder,singleLine,1);
        }

        public Builder setInput(String placeholder,boolean singleLine,int line) {
            // Horizontal padding reuses the button panel's dimension, so the field lines up with
            // the buttons. The top is 0, and the bottom uses the custom panel dimension.
            View inputContent = View.inflate(context, R.layout.ml_alert_dialog_input_view, null);
            setView(inputContent,context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_panel_padding_horizontal),0, context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_panel_padding_horizontal),
                    context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_custom_panel_padding_bottom));
            // Any other line value leaves input_text as inflated and keeps the static inputView
            // from an earlier call.
            if (line == 1) {
                inputView = inputContent.findViewById(R.id.input_text);
                input = inputView;
                inputView.setVisibility(View.VISIBLE);
                inputView.setSingleLine(singleLine);
                // A null or empty placeholder keeps whatever hint the layout defines.
                if (!TextUtils.isEmpty(placeholder)) inputView.setHint(placeholder);
                // Makes the field the focused view once the dialog is shown.
                inputView.requestFocus();
            }
            return this;
        }

        /**
         * Set the gravity value kept in the dialog params.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setGravity(int gravity) {
            // Stores the value as params.gravity; it is separate from the windowGravity passed to
            // createDialog.
            params.gravity = gravity;
            return this;
        }

        /**
         * Creates a {@link CustomAlertDialog} with the arguments supplied to this builder. It does not
         * {@link Dialog#show()} the dialog.
         */
        public CustomAlertDialog create() {
            // Fixed theme, with Gravity.BOTTOM passed as the windowGravity argument.
            final int themeResId = R.style.V5_AlertDialog;
            final int windowGravity = Gravity.BOTTOM;
            return createDialog(themeResId,windowGravity);

        }

        public CustomAlertDialog createDialog(int themeResId,int windowGravity) {

            final CustomAlertDialog dialog = new CustomAlertDialog(params.context, themeResId,windowGravity);
            dialog.inputView = input;
            // Params are applied before the cancel settings below, so those settings take effect
            // after anything apply set.
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // Because this runs after apply, a cancelable dialog always cancels on an outside
            // touch. A non-cancelable one cannot be cancelled that way, since Dialog ignores
            // touch-outside while not cancelable.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }
    }


    /**
     * Hooks that run immediately before and after the dialog window is removed.
     */
    public interface DismissListener{
        public void onDismissBefore();
        public void onDismissAfter();
    }
}
