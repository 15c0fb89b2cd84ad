/*
 * Walks the user through a three-step sensor calibration, from lock to set to complete, each step
 * showing a tip and an image from a per-device array of three. Progress runs through a Handler:
 * message 1 draws the lock or set step from locked, 2 finishes and shows completion, 3 leaves
 * calibration mode again, and 4 restarts the SensorCalibrator. Button presses and setLocked
 * callbacks share the flags locked, calibrating, waiting and kartMode and queue these messages,
 * usually removing a pending copy first. The calibrator is created and started in init and follows
 * the activity's pause, resume and destroy.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.bluetooth.BluetoothSession;
import cn.valsaro.libraries.bluetooth.DeviceSession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.SensorCalibrateView;
import cn.valsaro.valsaro.business.device.presenter.sensor.SensorCalibrator;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SettingSensorCalibrateActivity extends BaseActivity2 implements SensorCalibrateView {
    @BindView(R.id.tvCalibrateTip)
    TextView mTvCalibrateTip;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.llBtnPanel)
    LinearLayout mLlBtnPanel;
    @BindView(R.id.btnComplete)
    TextView mBtnComplete;


    /**
     * currentStep holds one of these three values; before message 1 is handled it is 0, for which
     * showStep draws nothing and btnPos does nothing.
     */
    private int lockStep = 1;
    private int setStep = 2;
    private int completeStep = 3;

    private int currentStep;
    private boolean locked = false;//记录校准锁定状态
    private boolean kartMode = false;//记录卡丁车模式
    private boolean calibrating = false;//记录上一次是否是发送了校准命令
    /**
     * Set once calibration finishes; while it holds, each setLocked(true) outside calibration
     * queues message 3 again after 200 ms, until setLocked(false) clears it.
     */
    private boolean waiting = false;
    private SensorCalibrator calibrator;

    private Context context;
    /**
     * Entries 0, 1 and 2 are the lock, set and complete images.
     */
    private int[] stepImages;

    private AlertDialog dialog;

    @Override
    public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void init() {
        context = this;
        mTvTitle.setText(R.string.settings_sensor_calibration);

        int deviceType = BluetoothManager.getInstance().getDevice().getType();
        // Device types not listed below keep this three-entry array of zeros.
        stepImages = new int[3];
        switch (deviceType) {
            case 1:
                stepImages = nineImages;
                break;
            case 4:
                stepImages = mark2Images;
                break;
            case 42:
                stepImages = mark3Images;
                break;
            case 3:
            case 32:
                // For types 3 and 32 the image set also depends on the session's model: 2 or 3
                // gives the pro set, and any other model the plain one.
                DeviceSession session = (DeviceSession) BluetoothManager.getInstance().getSession();
                int model = session.getModel();
                switch (model) {
                    case 2:
                    case 3:

                        stepImages = miniProImages;

                        break;
                    default:

                        stepImages = miniImages;
                        break;
                }
                break;
            case 6:
                stepImages = vioImages;
                break;
            case 2:
                stepImages = oneImages;
                break;
        }
        // The starting lock state comes from the "lock" extra and defaults to false; message 1
        // then shows the set step if locked, or the lock step otherwise.
        locked = getIntent().getBooleanExtra("lock", false);
        handler.sendEmptyMessage(1);
        calibrator = new SensorCalibrator(this);
        calibrator.start();
    }

    @Override
    public void injectComponent(ActivityComponent component) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_sensor_calibrate;
    }

    /**
     * At the lock step, the positive button turns calibration mode on, drops any pending redraw
     * and restarts the calibrator after 100 ms; the step advances only when setLocked(true)
     * arrives while calibrating. At the set step, it confirms, cancels a pending restart and
     * finishes with message 2 after 3500 ms (3 × 1000 + 500). The negative button closes only
     * during the first two steps.
     */
    @OnClick({R.id.btnNeg, R.id.btnPos, R.id.imgLeft, R.id.btnComplete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:

                finish();
                break;
            case R.id.btnPos:
                if (currentStep == lockStep) {
                    BluetoothSession session = BluetoothManager.getInstance().getSession();
                    // Without a session the tap does nothing and the step stays put.
                    if (null == session) {
                        return;
                    }
                    calibrating = true;
                    handler.removeMessages(1);
                    session.setCalibrationMode(true);
                    handler.sendEmptyMessageDelayed(4, 100);

                } else if (currentStep == setStep) {
                    calibrator.confirm();
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(2, 1000 * 3 + 500);
                }

                break;
            case R.id.btnNeg:
                if (currentStep == lockStep || currentStep == setStep) {
                    calibrating = false;
                    finish();
                }

                break;
            case R.id.btnComplete:
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    public void onSensorValue(float value) {

    }

    @Override
    public void onCalibrationResult(boolean enabled, int status) {

    }

    @Override
    public void onStatus(boolean connected, int status) {

    }

    @Override
    public void onCalibrateEnabled(boolean locked) {

    }

    /**
     * While calibrating in kart mode, a non-cancellable prompt replaces any one already showing;
     * its confirm button restarts the calibrator, its cancel button does nothing, and calibrating
     * stays true. Otherwise a lock ends calibrating and redraws at once, which shows the set step,
     * and an unlock asks for calibration mode again and restarts after 100 ms, repeating until a
     * lock arrives. Outside calibration only the waiting phase is handled.
     */
    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (calibrating) {
            //卡丁车模式下弹出提示
            if (kartMode) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new AlertDialog.Builder(context)
                        .setGravity(Gravity.CENTER)
                        .setTitle(context.getString(R.string.window_prompt))
                        .setMessage(context.getString(R.string.setting_kart_mode_dlg_menon))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(context.getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                calibrator.start();
                            }
                        })
                        .create();
                dialog.show();

                return;
            }
            if (locked) {
                calibrating = false;
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            } else {
                BluetoothSession session = BluetoothManager.getInstance().getSession();
                if (null != session) {
                    session.setCalibrationMode(true);
                }

                handler.removeMessages(4);
                handler.sendEmptyMessageDelayed(4, 100);
            }
        } else {
            if (waiting) {
                handler.removeMessages(3);
                if (locked) {
                    handler.sendEmptyMessageDelayed(3, 200);
                } else {
                    waiting = false;
                }
            }
        }
    }

    /**
     * The callback returns false, so the Handler's own handleMessage also runs for each message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            BluetoothSession session;
            switch (msg.what) {
                case 1://锁定或者解锁
                    // For example, locked true gives setStep (2), which shows image index 1.
                    currentStep = locked ? setStep : lockStep;
                    showStep(stepImages, currentStep);
                    break;
                // The completion screen is shown even without a session, but calibration mode,
                // calibrating and waiting are then left untouched.
                case 2:
                    currentStep = completeStep;
                    session = BluetoothManager.getInstance().getSession();
                    if (null != session) {
                        session.setCalibrationMode(false);
                        calibrating = false;
                        waiting = true;
                        handler.removeMessages(4);
                        handler.sendEmptyMessageDelayed(4, 100);
                    }
                    showStep(stepImages, currentStep);
                    break;
                case 3:
                    session = BluetoothManager.getInstance().getSession();
                    if (null != session) {
                        session.setCalibrationMode(false);
                        handler.removeMessages(4);
                        handler.sendEmptyMessageDelayed(4, 100);
                    }
                    break;
                case 4:
                    if (null != calibrator) {
                        calibrator.start();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Steps other than the three known values leave the screen unchanged.
     */
    public void showStep(int[] stepImages, int step) {
        if (step == lockStep) {
            mImage.setImageResource(stepImages[0]);
            mTvCalibrateTip.setText(getString(R.string.settings_sensor_tip_lock));
            mLlBtnPanel.setVisibility(View.VISIBLE);
            mBtnComplete.setVisibility(View.GONE);
        } else if (step == setStep) {
            mImage.setImageResource(stepImages[1]);
            mTvCalibrateTip.setText(getString(R.string.settings_sensor_tip));
            mLlBtnPanel.setVisibility(View.VISIBLE);
            mBtnComplete.setVisibility(View.GONE);
        } else if (step == completeStep) {
            mImage.setImageResource(stepImages[2]);
            mTvCalibrateTip.setText(getString(R.string.settings_sensor_tip_success));
            mLlBtnPanel.setVisibility(View.GONE);
            mBtnComplete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read only by setLocked, and only while calibrating.
     */
    @Override
    public void setKartMode(boolean kartMode) {
        this.kartMode = kartMode;
    }

    /**
     * Each set lists its images in lock, set and complete order, matching showStep's indices 0 to
     * 2.
     */
    public int[] nineImages = new int[]{
            R.drawable.calibrate_nine_1,
            R.drawable.calibrate_nine_2,
            R.drawable.calibrate_nine_3
    };
    public int[] oneImages = new int[]{
            R.drawable.calibrate_one_1,
            R.drawable.calibrate_one_2,
            R.drawable.calibrate_one_3
    };
    public int[] miniImages = new int[]{
            R.drawable.calibrate_mini_1,
            R.drawable.calibrate_mini_2,
            R.drawable.calibrate_mini_3
    };
    public int[] miniProImages = new int[]{
            R.drawable.calibrate_mini_pro_1,
            R.drawable.calibrate_mini_pro_2,
            R.drawable.calibrate_mini_pro_3
    };
    public int[] mark2Images = new int[]{
            R.drawable.calibrate_mark2_1,
            R.drawable.calibrate_mark2_2,
            R.drawable.calibrate_mark2_3
    };
    public int[] vioImages = new int[]{
            R.drawable.calibrate_vio_1,
            R.drawable.calibrate_vio_2,
            R.drawable.calibrate_vio_3
    };
    public int[] mark3Images = new int[]{
            R.drawable.calibrate_mark3_1,
            R.drawable.calibrate_mark3_2,
            R.drawable.calibrate_mark3_3
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        calibrator.onDestroy();
        // A queued message 2 or 3 still leaves calibration mode; message 4 then finds no
        // calibrator to restart.
        calibrator = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calibrator pause and resume follow the activity's own.
        calibrator.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        calibrator.onResume();
    }
}
