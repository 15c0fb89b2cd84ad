/*
 * Lets the user type a device code by hand and passes it on to QRConnectActivity. initView picks a
 * dark or light background and makes both the back icon and the switch-to-scan link close the
 * screen. It limits the field with NbLengthFilter(17) and a letters-and-digits pattern, then
 * attaches a watcher that shows the clear icon for any non-blank text and enables confirm only
 * from 17 trimmed characters. The confirm and clear buttons call onConfirmClick and onClickClear.
 */
package cn.valsaro.device.scan;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.valsaro.commonlibs.base.BaseActivity;
import cn.valsaro.commonlibs.util.NbLengthFilter;
import cn.valsaro.commonlibs.util.PatternFilter;
import cn.valsaro.commonres.CommFuncKt;
import cn.valsaro.device.R;
import cn.valsaro.tools.util.KeyboardUtilsKt;

import com.bytedance.applog.tracker.Tracker;

public class ManualInputCodeActivity extends BaseActivity {
    EditText etDeviceCode;
    ImageView ivClear;
    View btnConfirm;

    @Override
    public int getTitleViewId() {
        // Returns 0 instead of a view id; initView shows the title and back views this screen uses
        // itself.
        return 0;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_manual_input_code;
    }

    @Override
    public void initView() {
        final boolean isDark = CommFuncKt.isDarkMode(this);

        findViewById(R.id.root)
                .setBackgroundResource(isDark
                        ? R.mipmap.coolplay_detail_bg_dark
                        : R.mipmap.coolplay_detail_bg_light
                );

        findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
        findViewById(R.id.imgBack).setVisibility(View.VISIBLE);
        findViewById(R.id.imgBack).setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
        findViewById(R.id.tvSwitchToScan).setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });

        // Tapping anywhere in the container focuses the input and opens the keyboard
        findViewById(R.id.etDeviceCode_container).setOnClickListener(v -> {
            Tracker.onClick(v);
            // The lambda reads etDeviceCode only when tapped, so it works even though the field is
            // assigned further down in initView.
            etDeviceCode.requestFocus();
            KeyboardUtilsKt.showSoftInput(ManualInputCodeActivity.this, etDeviceCode);
        });

        etDeviceCode = findViewById(R.id.etDeviceCode);
        ivClear = findViewById(R.id.ivClear);
        btnConfirm = findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(v -> {
            Tracker.onClick(v);
            onConfirmClick();
        });

        ivClear.setOnClickListener(v -> {
            Tracker.onClick(v);
            onClickClear();
        });

        // The regex accepts only ASCII letters and digits, and its star also lets the empty string
        // match, so clearing the field is never blocked.
        etDeviceCode.setFilters(new InputFilter[]{
                new NbLengthFilter(17),
                new PatternFilter("^[0-9A-Za-z]*$")
        });

        etDeviceCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both checks below use the trimmed field text, so blank space alone neither shows
                // the clear icon nor counts toward the length.
                String input = etDeviceCode.getText().toString().trim();

                boolean isTextEmpty = TextUtils.isEmpty(input);
                ivClear.setVisibility(isTextEmpty ? View.GONE : View.VISIBLE);
                // Example: 16 characters leave confirm disabled, the 17th enables it, and deleting
                // back to 16 disables it again.
                btnConfirm.setEnabled(input.length() >= 17);
            }
        });
        // Setting empty text runs afterTextChanged once, so the clear icon starts hidden and
        // confirm starts disabled before any typing.
        etDeviceCode.setText("");
    }

    public void onConfirmClick() {
        Intent i = new Intent(this, QRConnectActivity.class);
        // Sends the untrimmed field text under the key "name", unlike the trimmed text the watcher
        // checks.
        i.putExtra("name", etDeviceCode.getText().toString());
        startActivity(i);
    }

    public void onClickClear() {
        // Going through setText makes the watcher hide the clear icon and disable confirm again.
        etDeviceCode.setText("");
    }
}
