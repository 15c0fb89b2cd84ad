/*
 * Builds a confirmation dialog with a message and an optional legal line, each able to carry one
 * clickable link span. The builder inflates the layout into CustomAlertDialog.Builder with zero
 * padding. setMessageText, setMessageLink and setLegalLink edit the inflated views directly and
 * return early before inflateView. create builds the CustomAlertDialog and attach caches the
 * message and legal views from its content view. A link tap calls the caller's listener with the
 * builder as the DialogInterface and BUTTON_NEUTRAL as the button.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.widget.LinkSpan;

/**
 * 合法性跳转确认框
 */
public class LegalDialog {
    TextView messageView;
    TextView legalView;
    protected CustomAlertDialog dialog;
    protected Context context;

    public LegalDialog(Context context) {
        this.context = context;
    }

    /**
     * Caches the two text views from the dialog's content view and returns the dialog unchanged.
     */
    public CustomAlertDialog attach(CustomAlertDialog dialog) {
        this.dialog = dialog;
        View view = dialog.getContentView();
        messageView = view.findViewById(R.id.message);
        legalView = view.findViewById(R.id.legal);
        return dialog;
    }

    /**
     * Unlike show and dismiss, this has no null check and needs attach to have run.
     */
    public boolean isShowing() {
        return dialog.isShowing();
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

    /**
     * Implements DialogInterface only so it can be passed to link listeners; its cancel and
     * dismiss are empty, so a listener calling them does not close the dialog.
     */
    public static class LegalDialogBuilder implements DialogInterface{

        private Context context;
        private View view;
        /**
         * This self-reference is the DialogInterface handed to link click callbacks.
         */
        private DialogInterface dialog = this;
        /**
         * Only setMessageLink assigns this, and setMessageGravity reads it.
         */
        private TextView messageView;
        private CustomAlertDialog.Builder dialogBuilder;

        public LegalDialogBuilder(Context context) {
            this.context = context;
            this.dialogBuilder = new CustomAlertDialog.Builder(context);
        }

        public LegalDialogBuilder inflateView() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.view = inflater.inflate(R.layout.dialog_alert_legal, null);
            dialogBuilder.setView(view, 0, 0, 0, 0);
            return this;
        }

        public LegalDialogBuilder setTitle(@StringRes int title) {
            dialogBuilder.setTitle(title);
            return this;
        }

        public LegalDialogBuilder setTitle(CharSequence title) {
            dialogBuilder.setTitle(title);
            return this;
        }

        public LegalDialogBuilder setPositiveButton(CharSequence text, @ColorInt int textColor, DialogInterface.OnClickListener onClickListener) {
            dialogBuilder.setPositiveButton(text, textColor, onClickListener);
            return this;
        }

        public LegalDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
            dialogBuilder.setNegativeButton(text, onClickListener);
            return this;
        }

        /**
         * Replaces the message text but leaves any movement method that an earlier setMessageLink
         * set.
         */
        public LegalDialogBuilder setMessageText(String message) {
            if(view == null) {
                return this;
            }
            TextView contentText = view.findViewById(R.id.message);
            contentText.setText(message);
            return this;
        }

        /**
         * When linkText is non-null, msg must be non-null, because indexOf is called on it. Only
         * the first match is linked. For example, msg "Read the Terms now" with linkText "Terms"
         * gives index 9 and a span from 9 to 14. If there is no match, the plain text set just
         * below stays.
         */
        public LegalDialogBuilder setMessageLink(String msg, String linkText, final DialogInterface.OnClickListener onClickListener) {
            if(view == null) {
                return this;
            }
            messageView = view.findViewById(R.id.message);
            // The plain text is set first so the message shows even when no link applies.
            messageView.setText(msg);
            if (linkText != null) {
                int index = msg.indexOf(linkText);
                if (index < 0) {
                    // 不设置
                } else {
                    // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the
                    // span is not added to the link.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
                    ssb.setSpan(new LinkSpan(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickListener != null) {
                                onClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            }
                        }
                    }), index, index + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without LinkMovementMethod the TextView does not pass taps to the clickable
                    // span.
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());// 设置movement method
                    messageView.setText(ssb);
                }
            }
            return this;
        }

        public LegalDialogBuilder setCancelable(boolean cancelable) {
            dialogBuilder.setCancelable(cancelable);
            return this;
        }

        /**
         * This only works after setMessageLink has stored messageView; called earlier or after
         * setMessageText alone, it does nothing.
         */
        public LegalDialogBuilder setMessageGravity(int gravity) {
            if (messageView != null) {
                messageView.setGravity(gravity);
            }
            return this;
        }
        /**
         * Makes the legal line visible on any call after inflateView, then applies the same
         * first-match link logic as setMessageLink to the legal view.
         */
        public LegalDialogBuilder setLegalLink(String msg, String linkText, final DialogInterface.OnClickListener onClickListener) {
            if(view == null) {
                return this;
            }
            TextView legalText = view.findViewById(R.id.legal);
            legalText.setVisibility(View.VISIBLE);
            legalText.setText(msg);
            if (linkText != null) {
                int index = msg.indexOf(linkText);
                if (index < 0) {
                    // 不设置
                } else {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
                    ssb.setSpan(new LinkSpan(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickListener != null) {
                                onClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            }
                        }
                    }), index, index + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    legalText.setMovementMethod(LinkMovementMethod.getInstance());// 设置movement method
                    legalText.setText(ssb);
                }
            }
            return this;
        }


        public LegalDialog create() {
            LegalDialog legalpDialog = new LegalDialog(context);
            // Built with the plain create, with no style or gravity argument.
            CustomAlertDialog dialog = dialogBuilder.create();
            legalpDialog.attach(dialog);
            return legalpDialog;
        }

        @Override
        public void cancel() {

        }

        @Override
        public void dismiss() {

        }
    }
}
