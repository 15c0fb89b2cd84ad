/*
 * Shows a full-screen Dialog anchored to the bottom that offers left, middle and right option
 * areas and a close image. create() inflates view_publish, stores those views and builds the
 * Dialog, so call it before any listener setter or show(). Those methods use the fields it fills.
 * Tapping the llMain background closes the dialog, while the option listeners do not close it
 * themselves.
 */
package cn.valsaro.valsaro.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valsaro.valsaro.R;

public class PublishDialog {
    private Context context;
    private Display display;
    private LinearLayout leftLayout;
    private LinearLayout middleLayout;
    private LinearLayout rightLayout;
    private ImageView closeImage;
    private Dialog dialog;

    /**
     * Reads the default display once; create() later uses its width as the content's minimum
     * width.
     */
    public PublishDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PublishDialog create() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_publish, null);
        // A minimum width equal to the display width keeps the content as wide as the screen.
        view.setMinimumWidth(display.getWidth());

        leftLayout = view.findViewById(R.id.llLeft);
        middleLayout = view.findViewById(R.id.llMiddle);
        rightLayout = view.findViewById(R.id.llRight);
        closeImage = view.findViewById(R.id.imgPublishClose);

        // Clicks landing on llMain itself close the dialog.
        view.findViewById(R.id.llMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AllView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setContentView(view);
        return this;
    }

    /**
     * The listener gets the tapped view and the dialog stays open, so callers dismiss it
     * themselves if needed. A null listener is not checked here and fails only when the area is
     * tapped. The middle, right and close setters follow the same pattern.
     */
    public PublishDialog setLeftClickListener(final View.OnClickListener listener) {
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        return this;
    }

    public PublishDialog setMiddleClickListener(final View.OnClickListener listener) {
        middleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        return this;
    }

    public PublishDialog setRightClickListener(final View.OnClickListener listener) {
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        return this;
    }

    public PublishDialog setCloseClickListener(final View.OnClickListener listener) {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        return this;
    }

    /**
     * Widens the window to MATCH_PARENT in both directions before showing. Cancel and
     * outside-touch dismissal are switched on each time show() runs.
     */
    public void show() {
        LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
