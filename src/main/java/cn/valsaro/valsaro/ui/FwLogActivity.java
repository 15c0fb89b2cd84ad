/*
 * Shows a firmware update log passed in the "extra_log" intent extra, in a scrollable text view.
 * Both the back arrow and the confirm button close the screen.
 */
package cn.valsaro.valsaro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.R;

/**
 * 显示固件更新日志
 */
public class FwLogActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;  //标题
    private TextView logView;  //显示的日志
    private Button sureButton; //确定按钮
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fw_log);

        // Must run before the log is set, because logView is only assigned inside initViews.
        initViews();
        Intent intent = getIntent();
        String log = intent.getStringExtra("extra_log");
        // A null or blank log leaves whatever text the layout already gives the view.
        if (log != null && ! "".equals(log.trim())) {
            logView.setText(log);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
            // Back and confirm fall through to the same finish, so they behave identically.
            case R.id.btnSure:
                finish();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        titleView = this.findViewById(R.id.tvTitle);
        logView = this.findViewById(R.id.tvLog);
        sureButton = this.findViewById(R.id.btnSure);
        backButton = this.findViewById(R.id.imgBack);

        titleView.setText(R.string.update_log_title);
        // Lets a log longer than the view scroll inside it.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        backButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }
}
