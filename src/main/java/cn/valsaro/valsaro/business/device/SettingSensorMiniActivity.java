/*
 * Screen for the connected device's sensor settings: steering sensitivity, riding sensitivity and
 * assist balance, with the two sensitivities either automatic or set by a seek bar. User input
 * from the switches, seek bars and buttons goes to a SensorCalibrator presenter, and the
 * SensorCalibrateView setters redraw the controls from the values passed to them. Which rows are
 * shown, and which checks run before a change is sent, depend on the device type from
 * BluetoothManager and on what a MiniBluetoothSession supports. Before an auto switch is applied,
 * checkActivation may block it and offer an activation or teach flow, whose outcome is handled in
 * onActivityStarted and onActivityResumed through pendingAction.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.bluetooth.BluetoothSession;
import cn.valsaro.libraries.bluetooth.MiniBluetoothSession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.activate.ActivateActivity;
import cn.valsaro.valsaro.business.device.view.SensorCalibrateView;
import cn.valsaro.valsaro.business.device.presenter.setting.SensorCalibrator;
import cn.valsaro.valsaro.business.device.guide.BaseTeachActivity;
import cn.valsaro.valsaro.business.device.guide.DriveGuideVioActivity;
import cn.valsaro.valsaro.business.device.guide.NbMark2VehicleTeach1Activity;
import cn.valsaro.valsaro.business.device.guide.NbMiniVehicleTeachActivity;
import cn.valsaro.valsaro.business.device.guide.NbVioRemoteControlTeachActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SettingSensorMiniActivity extends BaseTeachActivity implements SensorCalibrateView {

    @BindView(R.id.tvAssistBalanceDefault)
    TextView mTvAssistBalanceDefault;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.nsbSensitivity)
    NbSeekBar mNsbSensitivity;
    @BindView(R.id.llSteerSensValue)
    LinearLayout mLlSteerSensValue;
    @BindView(R.id.nsbAssistBalance)
    NbSeekBar mNsbAssistBalance;
    @BindView(R.id.tvSensitivityValue)
    TextView mTvSensitivityValue;
    @BindView(R.id.svSensitivityAuto)
    SwitchView mSvSensitivityAuto;
    @BindView(R.id.svRideSensitivityAuto)
    SwitchView mSvRideSensitivityAuto;
    @BindView(R.id.nsbRideSensitivity)
    NbSeekBar mNsbRideSensitivity;
    @BindView(R.id.llRideSensValue)
    LinearLayout mLlRideSensValue;
    @BindView(R.id.tvRideSensitivityValue)
    TextView mTvRideSensitivityValue;
    @BindView(R.id.tvAssistBalanceValue)
    TextView mTvAssistBalanceValue;

    /**
     * Created in initView; every listener and lifecycle method below dereferences it, so initView
     * must run before any of them.
     */
    private SensorCalibrator presenter;

    /**
     * Default assist balance in whole units for the device type, set in initView: -0.8 for type 6,
     * 3.2 for type 3, otherwise 0. The default button shows it in its dialog and sends it
     * multiplied by ten.
     */
    private float assistBalance = 0.0f;
    /**
     * Lock state passed in through setLocked; its only use is the "lock" extra for the calibration
     * screen.
     */
    private boolean locked = false;
    /**
     * The dialog last opened by showDialog, kept so the next call can dismiss it first.
     */
    private AlertDialog sensorDialog;
    /**
     * Action handed to requestActivation by the activate dialog; empty until the user confirms
     * that dialog, and read by onActivityStarted and onActivityResumed to choose between a teach
     * screen and ActivateActivity.
     */
    private String pendingAction = "";

    /**
     * This activity, stored in initView so the anonymous listeners can build intents and dialogs;
     * null until initView runs.
     */
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_sensor;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setAssistBalance(float balance) {
        // Balance is in tenths: 32 shows as "3.2" and puts the bar at 82, -8 shows as "-0.8" and
        // puts the bar at 42; the assist balance listener subtracts the 50 again.
        mTvAssistBalanceValue.setText(String.format("%.1f", balance / 10F));
        // the seek bar shows the balance offset by 50
        mNsbAssistBalance.setProgress(balance + 50);
    }

    @Override
    public void setAssistBalanceEnabled(boolean enabled) {

    }

    @Override
    public void setLocked(boolean locked) {
        // Only stored; nothing on this screen changes until the calibration row is tapped.
        this.locked = locked;
    }

    @Override
    public void setSensitivity(boolean isAuto, int value) {
        mSvSensitivityAuto.setChecked(isAuto);
        // In auto mode the manual row is hidden and the passed value is ignored; in manual mode
        // both the bar and its label show it.
        if (isAuto) {
            mLlSteerSensValue.setVisibility(View.GONE);
        } else {
            mLlSteerSensValue.setVisibility(View.VISIBLE);
            mNsbSensitivity.setProgress(value);
            mTvSensitivityValue.setText(value + "");
        }
    }

    @Override
    public void setRideSensitivity(boolean isAuto, int value) {
        mSvRideSensitivityAuto.setChecked(isAuto);

        // Same rule as setSensitivity, applied to the riding rows.
        if (isAuto) {
            mLlRideSensValue.setVisibility(View.GONE);
        } else {
            mLlRideSensValue.setVisibility(View.VISIBLE);
            mNsbRideSensitivity.setProgress(value);
            mTvRideSensitivityValue.setText(value + "");
        }
    }

    @Override
    public void setSteerEnabled(boolean enable) {

    }

    @Override
    public void initView() {
        // Set first because the listeners, dialogs and intents built later all use it.
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_sensor);
        // The single-foot-turn row is hidden for every device type.
        findViewById(R.id.llSingleFootTurn).setVisibility(View.GONE);
        setupListeners();
        // Device type picks the default balance and the visible rows; types other than 6, 3 and 32
        // keep the layout as inflated and a default balance of 0.
        int type = BluetoothManager.getInstance().getDevice().getType();
        switch (type) {
            case 6:
                assistBalance = -0.8f;
                break;
            case 3:
                assistBalance = 3.2f;
                BluetoothSession session = BluetoothManager.getInstance().getSession();
                // For type 3 the assist balance row shows only if the session supports ride
                // settings; a session of another class leaves the row as inflated.
                if (session != null && session instanceof MiniBluetoothSession){
                    if ((((MiniBluetoothSession) session).supportsRideSettings())){
                        findViewById(R.id.llAssistBalance).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.llAssistBalance).setVisibility(View.GONE);
                    }
                }
                break;
            // Type 32 hides riding sensitivity, assist balance and calibration, leaving the
            // steering sensitivity rows.
            case 32:{
                findViewById(R.id.llRidingSensitivity).setVisibility(View.GONE);
                findViewById(R.id.llAssistBalance).setVisibility(View.GONE);
                findViewById(R.id.llSensorCalibrationLayout).setVisibility(View.GONE);
            }
        }
        // Built after the listeners are wired and the rows are set, then asked to load the
        // device's current settings.
        presenter = new SensorCalibrator(this);
        presenter.loadSettings();
    }

    private void setupListeners() {
        mSvSensitivityAuto.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                BluetoothSession session = BluetoothManager.getInstance().getSession();
                int type = BluetoothManager.getInstance().getDevice().getType();
                // Types 6 and 32 need only checkActivation; type 3 also needs a
                // MiniBluetoothSession that supports steer settings, else the firmware dialog
                // opens. For a type 3 session of another class, or any other type, nothing is sent
                // and the switch keeps its new position.
                switch (type) {
                    case 6:
                        if (checkActivation(session)) {
                            if (isChecked) {
                                // Switching on sends the fixed value 101, switching off sends 50;
                                // the false flag is passed unchanged in every sensitivity call on
                                // this screen.
                                presenter.setSteerSensitivity(false, (short) 101);
                            } else {
                                presenter.setSteerSensitivity(false, (short) 50);
                            }
                            break;
                        } else {
                            // No value was sent, so the toggle is undone to keep the switch
                            // matching the device.
                            mSvSensitivityAuto.setChecked(!isChecked);
                            break;
                        }
                    case 3:
                        if (session != null && session instanceof MiniBluetoothSession ){
                            if (!((MiniBluetoothSession) session).supportsSteerSettings()){
                                showFwNotSupportedDialog();
                                mSvSensitivityAuto.setChecked(!isChecked);
                            }else {
                                if (checkActivation(session)) {
                                    if (isChecked) {
                                        presenter.setSteerSensitivity(false, (short) 101);
                                    } else {
                                        presenter.setSteerSensitivity(false, (short) 50);
                                    }
                                } else {
                                    mSvSensitivityAuto.setChecked(!isChecked);
                                }
                            }
                        }
                        break;
                    case 32:
                        if (checkActivation(session)) {
                            if (isChecked) {
                                presenter.setSteerSensitivity(false, (short) 101);
                            } else {
                                presenter.setSteerSensitivity(false, (short) 50);
                            }
                            break;
                        } else {
                            mSvSensitivityAuto.setChecked(!isChecked);
                            break;
                        }
                }
            }
        });
        mNsbSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress seen, cast to short; only onStopTrackingTouch sends it, so a drag
            // makes one write at release rather than one per step.
            short value;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value = (short) progress;
                mTvSensitivityValue.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The manual steering value goes to the presenter with no activation or firmware
                // check, unlike the auto switch.
                presenter.setSteerSensitivity(false, value);
            }
        });
        mSvRideSensitivityAuto.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                BluetoothSession session = BluetoothManager.getInstance().getSession();
                int type = BluetoothManager.getInstance().getDevice().getType();
                // Type 6 needs only activation; types 3 and 32 both need a MiniBluetoothSession
                // that supports ride settings, then activation. On is 101 and off is 50, as for
                // steering; if a check fails the switch is flipped back, and any other session
                // class or type leaves it as toggled with nothing sent.
                switch (type) {
                    case 6:
                        if (checkActivation(session)) {
                            if (isChecked) {
                                presenter.setRideSensitivity(false, (short) 101);
                            } else {
                                presenter.setRideSensitivity(false, (short) 50);
                            }
                            break;
                        } else {
                            mSvRideSensitivityAuto.setChecked(!isChecked);
                            break;
                        }
                    case 3:
                    case 32:
                        if (session != null && session instanceof MiniBluetoothSession){
                            if (!((MiniBluetoothSession) session).supportsRideSettings()){
                                showFwNotSupportedDialog();
                                mSvRideSensitivityAuto.setChecked(!isChecked);
                            }else {
                                if (checkActivation(session)) {
                                    if (isChecked) {
                                        presenter.setRideSensitivity(false, (short) 101);
                                    } else {
                                        presenter.setRideSensitivity(false, (short) 50);
                                    }
                                } else {
                                    mSvRideSensitivityAuto.setChecked(!isChecked);
                                }
                            }
                        }
                        break;

                }
            }
        });
        mNsbRideSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            short value;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value = (short) progress;
                mTvRideSensitivityValue.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // As with steering, the released ride value is sent with no activation check.
                presenter.setRideSensitivity(false, value);
            }
        });
        mNsbAssistBalance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            short value;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Undoes the +50 bar offset: progress 42 gives -8, shown as "-0.8"; progress 82
                // gives 32, shown as "3.2".
                value = (short) (progress - 50);
                mTvAssistBalanceValue.setText(String.format("%.1f", value / 10F));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent in tenths, the same scale setAssistBalance displays.
                presenter.setAssistBalance(value);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle steps are forwarded to the presenter; these throw a NullPointerException if
        // initView has not created it.
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();

    }

    @Override
    public void injectComponent(ActivityComponent component) {

    }

    @OnClick({R.id.imgLeft, R.id.llSensorCalibration, R.id.llAssistBalanceDefault})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llSensorCalibration:
                Intent intent = new Intent(context, SettingSensorCalibrateActivity.class);
                // Passes the lock flag last set by setLocked, or false if none came yet.
                intent.putExtra("lock", locked);
                startActivity(intent);
                break;
            case R.id.llAssistBalanceDefault:
                // Asks before resetting, with the default value filled into the title string; only
                // the positive button writes it, and cancel just closes.
                new AlertDialog.Builder(context)
                        .setTitleText(getString(R.string.settings_sensor_assist_balance_dlg, assistBalance))
                        .setGravity(Gravity.CENTER).setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The default is kept in whole units, so it is scaled to tenths and the
                        // short cast truncates toward zero: 3.2f gives 32, -0.8f gives -8, and 0
                        // gives 0.
                        presenter.setAssistBalance((short)(assistBalance*10));
                    }
                }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                break;
            default:
                break;
        }
    }


    public void showDialog(boolean cancelable, int title, int message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Keeps at most one dialog from this method on screen: an open one is dismissed before the
        // new one is built.
        if (sensorDialog != null && sensorDialog.isShowing()){
            sensorDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setGravity(Gravity.CENTER).setCancelable(cancelable);
        // A message of 0 means none, so callers pass 0 to show only the title.
        if (message != 0) {
            builder.setMessage(message);
        }
        // A null listener leaves that button out, as in the grade dialog of checkActivation, which
        // has only a confirm button.
        if (positive != null) {
            builder.setPositiveButton(R.string.window_sure, positive);
        }
        if (negative != null) {
            builder.setNegativeButton(R.string.window_cancel, negative);
        }
        sensorDialog = builder.create();
        sensorDialog.show();
    }


    @Override
    public void onActivityStarted() {
        super.onActivityStarted();
        // A non-empty pendingAction equal to teachAction opens the teach screen for the device
        // type; any other non-empty value does nothing; null or empty opens ActivateActivity.
        if (pendingAction != null && !pendingAction.equals("")) {
            if (pendingAction.equals(teachAction)) {
                int type = BluetoothManager.getInstance().getDevice().getType();
                Class<?> cls;
                // Types 32 and 3 use NbMiniVehicleTeachActivity and type 4 uses
                // NbMark2VehicleTeach1Activity; any other type returns without starting anything.
                switch (type) {
                    case 32:
                        cls = NbMiniVehicleTeachActivity.class;
                        break;


                    case 3:
                        cls = NbMiniVehicleTeachActivity.class;
                        break;
                    case 4: {
                        cls = NbMark2VehicleTeach1Activity.class;
                        break;
                    }
                    case 6: {
                        BluetoothSession session = BluetoothManager.getInstance().getSession();
                        // Type 6 goes to the first step not yet done: remote teach, then vehicle
                        // teach, then the drive guide.
                        if (!session.isRemoteTeachDone()) {
                            cls = NbVioRemoteControlTeachActivity.class;
                        } else if (!session.isVehicleTeachDone()) {
                            cls = NbMiniVehicleTeachActivity.class;
                        } else {
                            cls = DriveGuideVioActivity.class;
                        }
                        break;
                    }
                    default:
                        return;
                }
                Intent intent = new Intent();
                intent.setClass(context, cls);
                intent.putExtra("from", true);
                startActivity(intent);

            }
        } else {
            Intent intent = new Intent(context, ActivateActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResumed() {
        super.onActivityResumed();
        // Same empty check as onActivityStarted: with no pending action it opens ActivateActivity,
        // and with one set it does nothing here, so only onActivityStarted launches a teach
        // screen.
        if (pendingAction != null && !pendingAction.equals("")) {

        } else {
            Intent intent = new Intent(context, ActivateActivity.class);
            startActivity(intent);
        }
    }

    public void showActivateDialog() {
        // Only type 6 picks its title from teach progress: vehicle teach done gives
        // activate_not_safe_vio, else remote teach done gives activate_not_teach_vio, else
        // activate_not_remote_vio; every other type uses activate_not_teach.
        int type = BluetoothManager.getInstance().getDevice().getType();
        int activeType;

        switch (type) {
            case 6: {
                BluetoothSession session = BluetoothManager.getInstance().getSession();
                if (session.isVehicleTeachDone()) {
                    activeType = R.string.activate_not_safe_vio;
                } else {
                    if (session.isRemoteTeachDone()) {
                        activeType = R.string.activate_not_teach_vio;
                    } else {
                        activeType = R.string.activate_not_remote_vio;
                    }
                }
                break;
            }
            default:
                activeType = R.string.activate_not_teach;
                break;
        }

        showDialog(true, activeType, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before the request, so onActivityStarted then sees teachAction instead of an
                // empty value.
                pendingAction = teachAction;
                BluetoothSession session = BluetoothManager.getInstance().getSession();
                // The session's serial number and the device type are what the activation request
                // is given.
                String valsaroNo = session.getSerialNumber();
                int deviceType = BluetoothManager.getInstance().getDevice().getType();
                requestActivation(deviceType, valsaroNo, pendingAction);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }


    public void showFwNotSupportedDialog(){
        showDialog(true, R.string.setting_fw_not_support, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm opens the firmware update screen; cancel only closes the dialog.
                context.startActivity(new Intent(context, FwUpdateActivity.class));
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }


    public boolean checkActivation(BluetoothSession session) {
        // Checks in order: activated, teach completed, required grade. Returns true when
        // activation is not required or every check passes; each failure shows one dialog and
        // returns false, which the switch listeners take as a cue to flip the switch back.
        if (session.isActivationRequired()) {
            if (session.isActivated()) {
                if (session.isTeachCompleted()) {
                    if (session.hasRequiredGrade()) {
                        return true;
                    } else {
                        // Grade too low: an information dialog whose single confirm button only
                        // closes it.
                        showDialog(true, R.string.setting_activate_grade_white_dlg,
                                0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, null);
                    }
                } else {
                    // Activated but teach unfinished: offer the teach flow through
                    // showActivateDialog.
                    showActivateDialog();
                }
            } else {
                // Not activated: confirming requests activation with a null action and leaves
                // pendingAction as it was.
                showDialog(true, R.string.setting_activate_no_dlg,
                        0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String valsaroNo = BluetoothManager.getInstance().getSession().getSerialNumber();
                                int deviceType = BluetoothManager.getInstance().getDevice().getType();
                                requestActivation(deviceType, valsaroNo, null);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
            return false;
        }
        return true;
    }
}
