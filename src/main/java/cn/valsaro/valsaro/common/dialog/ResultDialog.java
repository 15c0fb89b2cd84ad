/*
 * Wraps a CustomAlertDialog that reports a result with an image, title, message and one positive
 * button. The nested builder inflates dialog_result, fills those parts through its setters and
 * forwards title, button and cancel settings to CustomAlertDialog.Builder. build() then creates
 * the dialog and wraps it. show() and dismiss() do nothing while no dialog is set, but isShowing()
 * needs one.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.valsaro.R;

public class ResultDialog {
    protected Context context;
    protected CustomAlertDialog dialog;

    public ResultDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog setDialog(CustomAlertDialog dialog) {
        this.dialog = dialog;
        return dialog;
    }

    /**
     * Has no null check, unlike show() and dismiss(), so call it only after a dialog is set.
     */
    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class ResultDialogBuilder implements DialogInterface {
        private DialogInterface dialog = this;
        private Context context;
        private View view;
        protected CustomAlertDialog.Builder builder;

        public ResultDialogBuilder(Context context) {
            this.context = context;
            builder = new CustomAlertDialog.Builder(this.context);
        }

        public ResultDialogBuilder inflateView() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_result, null);
            builder.setView(view, 0, 0, 0, 0);
            return this;
        }

        /**
         * Does nothing before inflateView().
         */
        public ResultDialogBuilder setImage(Drawable drawable) {
            if (view != null) {
                ImageView imageView = view.findViewById(R.id.img_result);
                imageView.setImageDrawable(drawable);
            }
            return this;
        }

        public ResultDialogBuilder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public ResultDialogBuilder setPositiveButton(CharSequence text, OnClickListener onClickListener) {
            builder.setPositiveButton(text, onClickListener);
            return this;
        }

        public ResultDialogBuilder setCancelable(boolean enable) {
            builder.setCancelable(enable);
            return this;
        }

        /**
         * Forces tvMessage visible before setting its text, and does nothing before inflateView().
         */
        public ResultDialogBuilder setMessage(String message) {
            if (view != null) {
                TextView tvMessage = view.findViewById(R.id.tvMessage);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
            }
            return this;
        }

        /**
         * Same as setMessage() but also aligns the text, for example with Gravity.CENTER.
         */
        public ResultDialogBuilder setMessageGravity(String message, int gravity) {
            if (view != null) {
                TextView tvMessage = view.findViewById(R.id.tvMessage);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
                tvMessage.setGravity(gravity);
            }
            return this;
        }

        /**
         * Each call creates a new CustomAlertDialog from the builder's current settings and wraps
         * it in a fresh ResultDialog.
         */
        public ResultDialog build() {
            ResultDialog resultDialog = new ResultDialog(context);
            CustomAlertDialog dialog = builder.create();
            resultDialog.setDialog(dialog);
            return resultDialog;
        }


        /**
         * Empty, so a listener that receives this builder as its DialogInterface cannot close the
         * dialog through it.
         */
        @Override
        public void cancel() {

        }

        @Override
        public void dismiss() {
        }
    }
}
