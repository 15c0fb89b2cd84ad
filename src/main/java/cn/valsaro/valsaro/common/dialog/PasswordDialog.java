/*
 * Wraps a CustomAlertDialog whose content holds a password field, a message TextView and a
 * checkbox. On construction it looks these views up in the content view. Any edit to the field
 * clears and collapses the message, so a message that callers put up through getTextView()
 * disappears as soon as the user types. The nested builder inflates dialog_password and forwards
 * title, buttons and cancel settings to CustomAlertDialog.Builder. create() or build() then yields
 * the wrapper, and build() uses the V5_AlertDialog style with bottom gravity.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.widget.EditTextWithDel;
import cn.valsaro.valsaro.R;

public class PasswordDialog {
    protected Context context;
    protected CustomAlertDialog dialog;
    protected EditTextWithDel inputText;
    protected TextView textView;
    protected CheckBox checkBox;

    /**
     * Only the builder's create() calls this. The dialog must be non-null, and its content view
     * must contain input_text, because the listener is attached straight away.
     */
    protected PasswordDialog(Context context, CustomAlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        View view = dialog.getContentView();
        inputText = view.findViewById(R.id.input_text);
        textView = view.findViewById(R.id.text_view);
        checkBox = view.findViewById(R.id.checkbox);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only while the message is visible, so ordinary typing costs nothing. GONE,
                // unlike INVISIBLE, also releases the space the message took.
                if (textView.getVisibility() == View.VISIBLE) {
                    textView.setText("");
                    textView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public TextView getTextView() {
        return textView;
    }

    public EditText getInputText() {
        return inputText;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public static class PasswordDialogBuilder {
        private Context context;
        private View view;
        protected CustomAlertDialog.Builder builder;

        public PasswordDialogBuilder(Context context) {
            this.context = context;
            builder = new CustomAlertDialog.Builder(this.context);
        }

        public PasswordDialogBuilder inflateView() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_password, null);
            // Pads the view by the horizontal button-panel padding on the left and right, zero on
            // top, and the custom-panel bottom padding below.
            builder.setView(view,
                    context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_panel_padding_horizontal),
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_panel_padding_horizontal),
                    context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_custom_panel_padding_bottom));
            return this;
        }

        public PasswordDialogBuilder setTitle(int title) {
            builder.setTitle(title);
            return this;
        }

        public PasswordDialogBuilder setCancelable(boolean enable) {
            builder.setCancelable(enable);
            return this;
        }

        public PasswordDialogBuilder setCanceledOnTouchOutside(boolean enable) {
            builder.setCanceledOnTouchOutside(enable);
            return this;
        }

        public PasswordDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
            builder.setPositiveButton(text, onClickListener);
            return this;
        }

        public PasswordDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
            builder.setNegativeButton(text, onClickListener);
            return this;
        }

        /**
         * Does nothing before inflateView(). With show false the box becomes INVISIBLE, so it
         * still takes up its space. An empty checkText keeps the layout's label. The listener is
         * attached only when show is true.
         */
        public PasswordDialogBuilder setCheckBox(String checkText, boolean ckeched, boolean show, CompoundButton.OnCheckedChangeListener changeListener) {
            if (view != null) {
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                if (show) {
                    checkBox.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(checkText)) {
                        checkBox.setText(checkText);
                    }
                    checkBox.setChecked(ckeched);
                    checkBox.setOnCheckedChangeListener(changeListener);
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                }
            }

            return this;
        }

        /**
         * Builds the dialog with the given style resource and window gravity; the wrapper's
         * constructor then binds the views.
         */
        public PasswordDialog create(int resId, int gravity) {
            CustomAlertDialog dialog = builder.createDialog(resId, gravity);
            return new PasswordDialog(context, dialog);
        }

        /**
         * Shorthand for create() with the V5_AlertDialog style, anchored to the bottom of the
         * screen.
         */
        public PasswordDialog build() {
            return create(R.style.V5_AlertDialog, Gravity.BOTTOM);
        }
    }
}
