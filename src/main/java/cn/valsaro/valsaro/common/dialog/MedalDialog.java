/*
 * Shows a full-screen medal dialog with a title, a message, an optional time and an image loaded
 * from a URL, and spins the image with a MedalAnimation on each show. create inflates the layout,
 * finds the views and builds the Dialog. Every setter and show uses those views, so create must
 * come first. Tapping the main container, pressing back or touching outside closes it.
 */
package cn.valsaro.valsaro.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsaro.libraries.image.ImageManager;
import cn.valsaro.libraries.image.ImageRequest;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.anim.MedalAnimation;

public class MedalDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private TextView titleView;
    private TextView messageView;
    private TextView timeView;
    private ImageView imageView;
    private boolean showTime;
    private float centerX;
    private float centerY;
    private MedalAnimation animation;

    public MedalDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public MedalDialog create() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_medal, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        // The view lookups here fill the fields that the setters below write to.
        messageView = (TextView) view.findViewById(R.id.tvMessage);
        timeView = (TextView) view.findViewById(R.id.tvTime);
        imageView = (ImageView)view. findViewById(R.id.imageView);
        // A tap anywhere on the main container also dismisses, not only back or an outside touch.
        view.findViewById(R.id.llMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AllView);
        dialog.setContentView(view);
        return this;
    }
    public MedalDialog setTitle(String title) {
        // An empty string leaves the text the layout already has; the same rule holds in
        // setMessage and setTime.
        if (!"".equals(title)) {
            titleView.setText(title);
        }
        return this;
    }
    public MedalDialog setTimeVisible(boolean visible){
        this.showTime = visible;
        // GONE removes the time row's space from the layout entirely.
        timeView.setVisibility(visible?View.VISIBLE:View.GONE);
        return this;
    }
    public MedalDialog setMessage(String message) {
        if (!"".equals(message)) {
            messageView.setText(message);
        }
        return this;
    }
    public void show() {
        // The window is stretched to MATCH_PARENT in both directions on every show.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Each centre coordinate is half of dipToPx(context, 150), so a result of 300 gives 150
        // for both.
        centerX = StringUtils.dipToPx(context, 150.0F) / 2.0F;
        centerY = StringUtils.dipToPx(context, 150.0F) / 2.0F;
        // A new animation is made on every show, and setFillAfter keeps the image in its final
        // frame once the animation ends.
        animation= new MedalAnimation(centerX, centerY, true);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);

    }

    public MedalDialog setTime(String time) {
        if (!"".equals(time)) {
            timeView.setText(time);
        }
        return this;
    }
    public void dismiss() {
        dialog.dismiss();
    }

    public MedalDialog setImage(String imgUrl) {
        // An empty URL skips loading and keeps the layout's image; otherwise ImageManager loads
        // the URL into imageView.
        if (!"".equals(imgUrl)) {
            ImageManager.getInstance().load(context, new ImageRequest
                    .Builder()
                    .url(imgUrl)
                    .view(imageView)
                    .build());
        }
        return this;
    }
}
