/*
 * Builds an alert with an optional title, message, input field and up to two buttons. create
 * inflates the layout with every part hidden. setTitle, setMessage and setPositiveButton set flags
 * and fill in the views. show calls updateButtons, which turns on only the flagged parts and picks
 * the button backgrounds. With no button configured, a single sure button that only dismisses is
 * shown. create must come before any setter.
 */
package cn.valsaro.valsaro.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsaro.valsaro.R;

public class PicAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout layout;
    private TextView txt_title;
    private TextView txt_msg;
    private EditText     edt_info;
    private TextView btn_neg;
    private TextView btn_pos;
    private View divider_line_bottom;

    private Display display;

    /**
     * These flags are set by the setters and read only in updateButtons, when show runs.
     */
    private boolean showTitle = false;
    private boolean showMessage = false;
    private boolean showInput = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;
    private boolean dismissOnClick = false;

    /**
     * A value of 1 places the window top-left, and any other value places it bottom-left; create
     * reads it.
     */
    private int gravity;

    public PicAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        gravity = 0;
        // The positive button closes the dialog after running the caller's listener.
        dismissOnClick = true;
    }

    /**
     * This only ever makes views visible, never hides them, so a part switched on stays on for
     * later shows. Neither button set gives one default button; both set show the divider with
     * left and right backgrounds; a single button gets the single background.
     */
    private void updateButtons() {

        // With neither title nor message set, the title gets the default prompt text but stays
        // hidden.
        if(!showTitle && !showMessage) {
            txt_title.setText(R.string.window_prompt);
            txt_title.setVisibility(View.GONE);
        }
        if(showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if(showMessage) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        if(showInput) {
            edt_info.setVisibility(View.VISIBLE);
        }

        // The default button gets its own listener that dismisses without calling any caller code.
        if(!hasPositive && !hasNegative) {
            btn_pos.setText(R.string.window_sure);
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.dialog_single_selector_v2);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if(hasPositive && hasNegative) {
            divider_line_bottom.setVisibility(View.VISIBLE);
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.dialog_right_selector_v2);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.dialog_left_selector_v2);
        }

        if(hasPositive && !hasNegative) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.dialog_single_selector_v2);
        }

        if(!hasPositive && hasNegative) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.dialog_single_selector_v2);
        }
    }

    public PicAlertDialog create() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_with_pic, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        layout= view.findViewById(R.id.lLayout_bg);
        txt_title= view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg= view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        edt_info= view.findViewById(R.id.edt_info);
        edt_info.setVisibility(View.GONE);
        btn_neg= view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos= view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        divider_line_bottom = view.findViewById(R.id.divider_line_bottom);
        divider_line_bottom.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.V5_AlertDialog);
        dialog.setContentView(view);
        // gravity is 0 from the constructor, so the window lands bottom-left unless gravity was 1
        // before create.
        dialog.getWindow().setGravity(gravity==1?Gravity.TOP | Gravity.LEFT : Gravity.BOTTOM | Gravity.LEFT);

        return this;
    }

    public PicAlertDialog setTitle(String title) {
        this.showTitle = true;
        if (!"".equals(title)) {
            txt_title.setText(title);
        }
        return this;
    }

    public PicAlertDialog setMessage(String message) {
        this.showMessage = true;
        if (!"".equals(message)) {
            txt_msg.setText(message);
        }
        return this;
    }

    public PicAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        this.hasPositive = true;

        // Empty text falls back to the default sure string.
        if ("".equals(text)) {
            btn_pos.setText(R.string.window_sure);
        } else {
            btn_pos.setText(text);
        }

        // The listener runs before the dismiss and is called without a null check, so it must not
        // be null.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if(dismissOnClick) {
                    dialog.dismiss();
                }
            }
        });

        return this;
    }

    public void show() {
        // Visibility and backgrounds are settled before the window appears.
        updateButtons();
        dialog.show();
    }
}
