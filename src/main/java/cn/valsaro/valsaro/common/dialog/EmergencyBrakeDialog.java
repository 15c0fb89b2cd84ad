/*
 * Shows a full-screen dialog holding a long-press circle button and a lock image. The constructor
 * only caches the default display. create inflates the layout, marks the lock selected and builds
 * the Dialog. setOnLongPressListener, setLockSelected, show, isShowing and dismiss all use fields
 * that create assigns, so create has to be called first.
 */
package cn.valsaro.valsaro.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.widget.CircleButtonView;

public class EmergencyBrakeDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private CircleButtonView circleView;
    private ImageView lockImage;

    public EmergencyBrakeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is read in create to make the layout at least as wide as the screen.
        display = windowManager.getDefaultDisplay();
    }

    public EmergencyBrakeDialog create() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_kart_emergency_brake, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        circleView = view.findViewById(R.id.circleView);
        lockImage = view.findViewById(R.id.imgLock);
        // The lock starts in the selected state, and setLockSelected changes it later.
        lockImage.setSelected(true);
        dialog = new Dialog(context, R.style.AllView);
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(view);

        return this;
    }

    /**
     * circleView is assigned in create, so this must follow create.
     */
    public EmergencyBrakeDialog setOnLongPressListener(CircleButtonView.LongPressListener longPressListener) {
        circleView.setOnLongPressListener(longPressListener);
        return this;
    }

    public void setLockSelected(boolean selected) {
        lockImage.setSelected(selected);
    }

    public void show() {
        // The window is stretched to MATCH_PARENT in both directions on every show, so the dialog
        // covers the screen whatever size the AllView style gives.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        // Back press and touches outside both close it, and these flags are applied again on each
        // show.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
