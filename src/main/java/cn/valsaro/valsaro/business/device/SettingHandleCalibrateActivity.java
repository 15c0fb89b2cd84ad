/*
 * Walks the user through handle calibration in four numbered steps (lock, raise, lower, complete).
 * Each step shows one image from markImages, a tip, and either the button panel or a complete
 * button. The starting step comes from the "lock" extra. The positive button then either powers on
 * and waits for fresh flags via setSwitchA, or starts or stops recording and advances after a
 * one-second delay. Step changes happen in the Handler, which redraws through showStep after each
 * message it handles.
 */
package cn.valsaro.valsaro.business.device;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceSwitchListener;
import cn.valsaro.valsaro.business.device.status.FlagToggler;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SettingHandleCalibrateActivity extends DeviceBaseActivity implements DeviceSwitchListener {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.tvCalibrateTip)
    TextView mTvCalibrateTip;
    @BindView(R.id.llBtnPanel)
    LinearLayout mLlBtnPanel;
    @BindView(R.id.btnComplete)
    TextView mBtnComplete;

    /**
     * Step codes 1 to 4, compared against step. step starts at 0, which showStep ignores and the
     * positive button does nothing for.
     */
    private int stepLock = 1;
    private int stepUp = 2;
    private int stepDown = 3;
    private int stepComplete = 4;
    private int step;
    private boolean locked = false;
    /**
     * Set when the lock step sends power-on; the next setSwitchA then recomputes the step once.
     */
    private boolean pending = false;
    private FlagToggler presenter;
    /**
     * Alias of markImages passed to showStep; it needs at least four entries, indexed 0 to 3 by
     * step.
     */
    private int []currentMarks;

    public int[] markImages = {R.drawable.calibrate_handle_mark2_1, R.drawable.calibrate_handle_mark2_2,
            R.drawable.calibrate_handle_mark2_3, R.drawable.calibrate_handle_mark2_4
    };

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_sensor_calibrate;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    @Override
    public void setSwitchA(boolean isLocked) {
        locked = isLocked;

        // Only a power-on from the lock step triggers a redraw here; other flag updates just store
        // the lock state. Removing queued message 1s first leaves exactly one recompute pending.
        if (pending) {
            pending = false;
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void setSwitchB(boolean b) {

    }

    @Override
    public void initView() {
        mTvTitle.setText(R.string.settings_handle_calibrate);
        currentMarks = markImages;
        // Defaults to false, so without the extra the first step is the lock step. The message 1
        // sent next is handled after initView returns, and it picks the step from this value.
        locked = getIntent().getBooleanExtra("lock", false);

        // 初始化校准步骤
        handler.sendEmptyMessage(1);

        presenter = new FlagToggler(this);
        presenter.requestFlags();
    }

    /**
     * Each step sets the image, the tip and which controls show; a step value outside 1 to 4
     * leaves the screen as it was.
     */
    public void showStep(int[] marks, int step) {
        if (step == stepLock) {
            mImage.setImageResource(marks[0]);
            mTvCalibrateTip.setText(getString(R.string.settings_handle_calibrate_tip_lock));

            mLlBtnPanel.setVisibility(View.VISIBLE);
            mBtnComplete.setVisibility(View.GONE);
        } else if (step == stepUp) {
            mImage.setImageResource(marks[1]);
            mTvCalibrateTip.setText(getString(R.string.settings_handle_calibrate_tip_up));

            mLlBtnPanel.setVisibility(View.VISIBLE);
            mBtnComplete.setVisibility(View.GONE);
        } else if (step == stepDown) {
            mImage.setImageResource(marks[2]);
            mTvCalibrateTip.setText(getString(R.string.settings_handle_calibrate_tip_down));

            mLlBtnPanel.setVisibility(View.VISIBLE);
            mBtnComplete.setVisibility(View.GONE);
        } else if (step == stepComplete) {
            mImage.setImageResource(marks[3]);
            mTvCalibrateTip.setText(getString(R.string.settings_handle_calibrate_tip_complete));

            mLlBtnPanel.setVisibility(View.GONE);
            mBtnComplete.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.imgLeft, R.id.btnNeg, R.id.btnPos, R.id.btnComplete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.btnPos:
                // Powers on and asks for flags. pending makes setSwitchA pick the step again:
                // raise if the device now reports locked, lock otherwise. Without a commander
                // nothing happens.
                if (step == stepLock) {
                    DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                    if (commander != null) {
                        pending = true;
                        handler.removeMessages(1);

                        commander.sendPower(true);
                        presenter.requestFlags();
                    }
                } else if (step == stepUp) {
                    presenter.startRecording();
                    // The step advances one second later through message 3.
                    handler.sendEmptyMessageDelayed(3, 1000);
                } else if (step == stepDown) {
                    presenter.stopRecording();
                    // One second later, message 2 marks completion and powers off.
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
                break;
            case R.id.btnNeg:
                // Cancel acts only at the lock and raise steps and is ignored at lower or
                // complete. When it acts, it clears pending and falls through to finish.
                if (step != stepLock && step != stepUp) {
                    break;
                }
                pending = false;
                // fall through
            case R.id.btnComplete:
                finish();
                break;
        }
    }

    /**
     * Each lifecycle hook runs the superclass first and then calls the toggler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onResume2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPause2();
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (locked) {
                        step = stepUp;
                    } else {
                        step = stepLock;
                    }
                    break;
                case 2:
                    // Completion is set and shown even without a commander; only the power-off and
                    // flag request need one.
                    step = stepComplete;
                    DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                    if (commander != null) {
                        commander.sendPower(false);

                        pending = false;
                        presenter.requestFlags();
                    }
                    break;
                case 3:
                    // Guards against repeats. Two quick taps at the raise step queue two message
                    // 3s: the first moves step from 2 to 3, and the second finds step is no longer
                    // 2 and returns without redrawing.
                    if (step != stepUp) {
                        return false;
                    }
                    step++;
                    break;
                default:
                    // Unknown message codes return without redrawing.
                    return false;
            }
            showStep(currentMarks, step);
            // Returning false lets Handler.handleMessage run as well.
            return false;
        }
    });
}
