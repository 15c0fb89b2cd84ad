/*
 * Wraps a CustomAlertDialog whose content view holds a text view and a checkbox, and builds it
 * through the nested builder. The builder's createView inflates the checkbox layout and hands it
 * to CustomAlertDialog.Builder with padding. The other builder setters pass title, message,
 * buttons and cancel flags straight to that builder. create or createWithStyle then builds the
 * dialog, and the protected constructor looks up the text view and checkbox in its content view.
 * setCheckBox works on the inflated view itself, so it must run after createView or it does
 * nothing.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.valsaro.R;

public class CheckBoxDialog {
    protected CustomAlertDialog dialog;
    protected Context context;
    protected TextView textView;
    protected CheckBox checkBox;
    /**
     * Protected, so instances come from the builder; the two widget fields are found in whatever
     * view getContentView returns for the built dialog.
     */
    protected CheckBoxDialog(Context context, CustomAlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        View view = dialog.getContentView();
        textView = view.findViewById(R.id.text_view);
        checkBox = view.findViewById(R.id.checkbox);

    }
    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class CheckBoxDialogBuilder {

        private Context context;
        private View view;
        protected CustomAlertDialog.Builder dialogBuilder;

        public CheckBoxDialogBuilder(Context context) {
            this.context = context;
            this.dialogBuilder = new CustomAlertDialog.Builder(context);
        }

        public CheckBoxDialogBuilder createView() {
            // Inflated with a null parent, so the root's layout params from XML are not applied at
            // this point.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.view = inflater.inflate(R.layout.dialog_checkbox, null);
            // Left and right padding both use the button panel horizontal dimen, the top is 0, and
            // the bottom uses the custom panel bottom dimen.
            dialogBuilder.setView(view, context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_panel_padding_horizontal), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_panel_padding_horizontal), context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_custom_panel_padding_bottom));
            return this;
        }

        public CheckBoxDialogBuilder setTitle(@StringRes int title) {
            dialogBuilder.setTitle(title);
            return this;
        }

        public CheckBoxDialogBuilder setMessage(@StringRes int message) {
            dialogBuilder.setMessage(message);
            return this;
        }

        public CheckBoxDialogBuilder setPositiveButton(CharSequence text, @ColorInt int textColor, DialogInterface.OnClickListener onClickListener) {
            dialogBuilder.setPositiveButton(text, textColor, onClickListener);
            return this;
        }

        public CheckBoxDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
            dialogBuilder.setNegativeButton(text, onClickListener);
            return this;
        }

        /**
         * Before createView, view is null and the call just returns this. When visibility is false
         * the checkbox becomes INVISIBLE and keeps its space, and its text, checked state and
         * listener are left as they were. Null or empty text keeps the layout's own label.
         */
        public CheckBoxDialogBuilder setCheckBox(CharSequence checkBoxText, boolean checked, boolean visibility, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
            if (view != null) {
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                if (visibility) {
                    checkBox.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(checkBoxText)) checkBox.setText(checkBoxText);
                    checkBox.setChecked(checked);
                    checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
                }
                else checkBox.setVisibility(View.INVISIBLE);
            }
            return this;
        }

        public CheckBoxDialogBuilder setCancelable(boolean cancelable) {
            dialogBuilder.setCancelable(cancelable);
            return this;
        }
        
        /**
         * The style and gravity go to createDialog, and the wrapper constructor then reads the
         * widgets out of the resulting content view.
         */
        public CheckBoxDialog createWithStyle(@StyleRes int style, int gravity) {
            CustomAlertDialog dialog = dialogBuilder.createDialog(style, gravity);
            CheckBoxDialog customAlertDialog = new CheckBoxDialog(context, dialog);
            return customAlertDialog;
        }

        public CheckBoxDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            dialogBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return this;
        }

        /**
         * The default is the V5_AlertDialog style anchored to the bottom of the screen.
         */
        public CheckBoxDialog create() {
            return createWithStyle(R.style.V5_AlertDialog, Gravity.BOTTOM);
        }
    }
}
