/*
 * Screen of "other" device settings built on the shared activity_setting_other layout. initView
 * hides rows that never apply here, then shows or hides rows by the connected device's type. It
 * wires the switches either to open the password and PIN screens or to send settings through a
 * StatusHandler presenter, and only then creates that presenter. The show* callbacks write
 * reported states into the switches and the name text. onResume registers event listeners and
 * refreshes, onPause unregisters them, onDestroy releases the presenter, and row clicks open
 * sub-screens or finish.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.OneProtocol;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceTextListener;
import cn.valsaro.valsaro.business.device.status.StatusHandler;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

/**
 * MARK2 设置
 */

public class SettingOtherMark2Activity extends DeviceBaseActivity implements DeviceTextListener {

    /**
     * Assigned by SettingOtherMark2Activity_ViewBinding from the id in each annotation.
     */
    @BindView(R.id.svPassword)
    SwitchView mSvPassword;
    @BindView(R.id.svOperationBackground)
    SwitchView mSvOperationBackground;
    @BindView(R.id.tvDeviceName)
    TextView mTvDeviceName;
    @BindView(R.id.svBtPinCode)
    SwitchView mSvBtPinCode;
    @BindView(R.id.svTransMode)
    SwitchView mSvTransMode;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    /**
     * Created at the end of initView and left null when initView returns early for a missing
     * device, which is why every lifecycle hook below checks it before use.
     */
    StatusHandler presenter;

    private Context mContext;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_other;
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setupActivityComponent(ActivityComponent activityComponent) {
    }

    @Override
    public void initView() {
        mContext = this;
        mTvTitle.setText(R.string.device_setting_menu_other);
        // The shared layout carries shutdown, lock, reset and nine-setting rows, and all four are
        // hidden for every device on this screen.
        findViewById(R.id.llSettingDeviceClose).setVisibility(View.GONE);
        findViewById(R.id.llSettingLock).setVisibility(View.GONE);
        findViewById(R.id.llSettingReset).setVisibility(View.GONE);
        findViewById(R.id.llSettingOtherNine).setVisibility(View.GONE);     //  进入哪版隐藏哪版

        // With no connected device the method stops here: no switch listener is attached and
        // presenter stays null.
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();

        if(device==null) {
            return;
        }
        int type = device.getDeviceType();

        // Types other than 2, 42 and 4 leave the trans-mode, password, PIN and SN rows at their
        // layout visibility.
        switch (type){
            // Type 2 shows the SN row without consulting isSnSupported, and hides trans mode and
            // the password row.
            case 2:
                findViewById(R.id.llSettingTransMode).setVisibility(View.GONE);
                findViewById(R.id.llSettingDevicePassword).setVisibility(View.GONE);
                findViewById(R.id.llSettingDeviceSn).setVisibility(View.VISIBLE);
                break;
            // Type 42 hides trans mode and PIN code; the SN row follows isSnSupported for this
            // type.
            case 42:
                findViewById(R.id.llSettingTransMode).setVisibility(View.GONE);
                findViewById(R.id.llSettingPinCode).setVisibility(View.GONE);
                if (BaseApplication.appComponent.isSnSupported(type)) {
                    findViewById(R.id.llSettingDeviceSn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llSettingDeviceSn).setVisibility(View.GONE);
                }
                break;
            // Type 4 requires the current protocol to be a OneProtocol (the cast throws
            // ClassCastException otherwise), and the boolean returned by cancelTimeout() decides
            // whether the trans-mode row appears.
            case 4:
                boolean isTransSupport = ((OneProtocol) ScooterManager.getInstance().getProtocol()).cancelTimeout();
                if (isTransSupport) {
                    findViewById(R.id.llSettingTransMode).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llSettingTransMode).setVisibility(View.GONE);
                }
                findViewById(R.id.llSettingPinCode).setVisibility(View.GONE);
                if (BaseApplication.appComponent.isSnSupported(type)) {
                    findViewById(R.id.llSettingDeviceSn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llSettingDeviceSn).setVisibility(View.GONE);
                }
                break;
        }

        // The password switch changes nothing itself: it opens SettingDevicePasswordActivity with
        // the new switch position as the boolean extra "state".
        mSvPassword.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(final boolean state) {
                Intent intent = new Intent();
                intent.putExtra("state", state);
                intent.setClass(mContext, SettingDevicePasswordActivity.class);
                startActivity(intent);
            }
        });


        // Same pattern for the Bluetooth PIN switch, targeting SettingBluetoothPinCodeActivity.
        mSvBtPinCode.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(final boolean state) {
                Intent intent = new Intent();
                intent.putExtra("state", state);
                intent.setClass(mContext, SettingBluetoothPinCodeActivity.class);
                startActivity(intent);
            }
        });

        // Operation-background goes through presenter.saveSetting and trans mode through
        // presenter.sendSetting; both listeners read presenter only when fired, so they rely on
        // the assignment at the end of initView.
        mSvOperationBackground.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean state) {
                presenter.saveSetting(state);
            }
        });

        mSvTransMode.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean state) {
                presenter.sendSetting(state);
            }
        });

        // Created last, passed this activity, which implements DeviceTextListener.
        presenter = StatusHandler.create(this);
    }

    @Override
    public void showDeviceName(String text) {
        mTvDeviceName.setText(text);
    }

    @Override
    public void showIdleJitter(boolean state) {
        //无此项
    }

    /**
     * One reported password state drives both the password and the Bluetooth PIN switches.
     */
    @Override
    public void showPasswordState(boolean state) {
        mSvPassword.setChecked(state);
        mSvBtPinCode.setChecked(state);
    }

    @Override
    public void showPowerOffLock(boolean state) {
        //无此项
    }

    @Override
    public void showAlarmLock(boolean state) {
        //无此项
    }

    @Override
    public void showOperationBackground(boolean state) {
        mSvOperationBackground.setChecked(state);
    }

    @Override
    public void showLockState(boolean state) {
        // 此项无调用
    }

    @Override
    public void showNineSettingState(boolean state) {
        // 此项无调用
    }

    @Override
    public void showExtraSettingState(boolean state) {
        // 此项无调用
    }

    @Override
    public void showTransMode(boolean state) {
        mSvTransMode.setChecked(state);
    }

    /**
     * llSettingDeviceClose and llSettingReset are bound here but land in the default branch, so
     * clicking them does nothing; only the four navigation rows reach startActivity.
     */
    @OnClick({R.id.llSettingDeviceName, R.id.llSettingDeviceSn, R.id.llSettingBlackBox, R.id.llSettingDeviceClose,
            R.id.llSettingReset, R.id.llUnit, R.id.imgLeft})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llSettingDeviceName:
                intent = new Intent(this, SettingDeviceNameActivity.class);
                break;
            case R.id.llSettingDeviceSn:
                intent = new Intent(this, SettingSnActivity.class);
                break;
            case R.id.llUnit:
                intent = new Intent(this, SettingUnitActivity.class);
                break;
            case R.id.llSettingBlackBox:
                intent = new Intent(this, SettingBlackBoxActivity.class);
                break;
            // The back arrow finishes the screen and returns before startActivity, since no intent
            // was built.
            case R.id.imgLeft:
                finish();
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter == null) {
            return;
        }
        presenter.release();
    }

    /**
     * Hardware listeners are removed before software ones, the reverse of the registration order
     * in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (presenter == null) {
            return;
        }
        presenter.unregisterHardwareEvents(); // 取消监听
        presenter.unregisterSoftwareEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter == null) {
            return;
        }
        // refreshState runs only after both registrations, each time the screen returns to the
        // foreground.
        presenter.registerSoftwareEvents(); // 注册软件事件监听
        presenter.registerHardwareEvents();  // 注册硬件事件监听
        presenter.refreshState();
    }

}
