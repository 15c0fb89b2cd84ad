/*
 * Wraps a CustomAlertDialog that holds a comment field and a send button, and shows or hides the
 * soft keyboard along with the dialog. The nested builder inflates the layout, wires the send
 * button and a text watcher, and then build() creates the CustomAlertDialog and hands it to a new
 * CommentDialog. Call inflateView() before setSendButton() and setCommentHint(), because both read
 * the inflated view. The builder also serves as the DialogInterface that the send listener
 * receives, and its cancel and dismiss do nothing.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.valsaro.R;

import java.util.Timer;
import java.util.TimerTask;

public class CommentDialog {
    protected CustomAlertDialog dialog;
    protected Context context;

    public CommentDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns early when no dialog has been set. Otherwise it schedules a one-shot Timer task that
     * runs 200 ms after show() on the Timer's background thread and asks the input method manager
     * to force the keyboard open for the comment field.
     */
    private void showSoftInput() {
        if (getCommentInput() == null || !(getCommentInput() instanceof EditText)) {
            return;
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(getCommentInput(), InputMethodManager.SHOW_FORCED);
            }

        }, 200);
    }

    /**
     * Uses the comment field's window token to close the keyboard. It returns quietly while no
     * dialog is set, so dismiss() before build is harmless.
     */
    private void hideSoftInput() {
        if (getCommentInput() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCommentInput().getWindowToken(), 0);
    }

    public CustomAlertDialog setDialog(CustomAlertDialog dialog) {
        this.dialog = dialog;
        return dialog;
    }

    /**
     * Unlike show() and dismiss(), this has no null check, so call it only after setDialog() has
     * supplied a dialog.
     */
    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            showSoftInput();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            hideSoftInput();
        }
    }

    /**
     * Looks up R.id.edtComment in the dialog's content view on every call rather than caching it,
     * and returns null until a dialog has been set.
     */
    public EditText getCommentInput() {
        if (dialog != null) {
            return ((EditText) dialog.getContentView().findViewById(R.id.edtComment));
        }
        return null;
    }

    public static class CommentDialogBuilder implements DialogInterface {
        /**
         * The builder itself is what the send listener receives as its DialogInterface. Its
         * cancel() and dismiss() are empty, so calling them from the listener does not close the
         * real dialog.
         */
        private DialogInterface dialog = this;
        private Context context;
        private View view;
        private TextView sendView;
        private DialogInterface.OnClickListener sendListener;
        protected CustomAlertDialog.Builder builder;
        private String sendText;


        public CommentDialogBuilder(Context context) {
            this.context = context;
            builder = new CustomAlertDialog.Builder(this.context);
        }

        public CommentDialogBuilder inflateView() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_pubish_comment_v2, null);
            builder.setView(view, 0, 0, 0, 0);
            return this;
        }

        /**
         * Needs inflateView() first, since view is read without a check once sendText is non-null.
         * A null sendText leaves the button untouched and ignores the listener. The button starts
         * disabled and is enabled only by the watcher that setCommentHint() installs. Clicks reach
         * the listener as BUTTON_NEUTRAL.
         */
        public CommentDialogBuilder setSendButton(String sendText, DialogInterface.OnClickListener listener) {
            this.sendText = sendText;
            sendListener = listener;

            if (this.sendText != null) {
                sendView = view.findViewById(R.id.tvCommentSend);
                sendView.setText(this.sendText);
                sendView.setEnabled(false);
                if (sendListener != null) {
                    sendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                }
            }
            return this;
        }

        /**
         * Does nothing until inflateView() has run. An empty or null hint keeps the layout's own
         * hint.
         */
        public CommentDialogBuilder setCommentHint(String commentHint, boolean singleLine) {
            if (view != null) {
                final EditText editText = view.findViewById(R.id.edtComment);
                editText.setVisibility(View.VISIBLE);
                editText.setSingleLine(singleLine);
                if (!TextUtils.isEmpty(commentHint)) {
                    editText.setHint(commentHint);
                }
                editText.requestFocus();
                // The watcher reads sendView when the text changes, not when it is installed, so
                // setSendButton() may come before or after this method. For example, "  " trims to
                // empty and keeps Send disabled, while " hi" enables it.
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (sendView != null) {
                            sendView.setEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
                        }
                    }
                });
            }

            return this;
        }

        public CommentDialogBuilder setCancelable(boolean enable) {
            // Sets only whether the dialog can be cancelled with a key; touches outside the dialog
            // are not configured here.
            builder.setCancelableOnKey(enable);
            return this;
        }

        /**
         * Each call creates a new CustomAlertDialog from everything set on the builder so far and
         * wraps it in a fresh CommentDialog.
         */
        public CommentDialog build() {
            CommentDialog commentDialog = new CommentDialog(context);
            CustomAlertDialog dialog = builder.create();
            commentDialog.setDialog(dialog);
            return commentDialog;
        }

        @Override
        public void cancel() {
        }

        @Override
        public void dismiss() {
        }

    }
}
