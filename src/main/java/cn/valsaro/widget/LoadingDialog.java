package cn.valsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal dialog with a spinner and a message, shown while a request runs.
 * The back key cancels it only when {@link #setBackCancelable} or {@link #setCancelListener} allow it.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;
    private boolean backCancelable;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** Shows the dialog with the message. */
    public void show(Context context, String message) {
        messageView.setText(message);
        if (!isShowing()) {
            show();
        }
    }

    /** Whether the back key cancels the dialog; listener hears the cancel. */
    public void setBackCancelable(boolean cancelable, OnCancelListener listener) {
        backCancelable = cancelable;
        setOnCancelListener(listener);
    }

    public void setCancelListener(boolean cancelable, OnCancelListener listener) {
        setBackCancelable(cancelable, listener);
    }

    public void setCancelEnabled(boolean enabled) {
        backCancelable = enabled;
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backCancelable) {
                cancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
