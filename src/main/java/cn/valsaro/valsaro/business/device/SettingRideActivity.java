/*
 * Shows and edits a connected vehicle's ride settings: a speed-limit bar, a somatosensory bar,
 * three speed alerts with on/off switches, brake assist and slow mode. initView reads the car type
 * from BluetoothManager to pick which rows appear, wires the listeners, and creates the presenter
 * last. The presenter pushes device values back through the SettingRideView setters, and the
 * user's changes go out through presenter calls when a bar is released or a switch toggles. The
 * speed-limit bar stays disabled until checkActivationRequired passes. When it fails, tapping its
 * row reruns the check with dialogs whose confirm buttons call activate, and teachStatus records
 * the choice so navigateToTeach and startActivationIfNeeded can pick the next screen.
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
import cn.valsaro.libraries.bluetooth.DeviceModel;
import cn.valsaro.libraries.bluetooth.DeviceModelV2;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.utils.StringUtil;
import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.activate.ActivateActivity;
import cn.valsaro.valsaro.business.device.view.SettingRideView;
import cn.valsaro.valsaro.business.device.presenter.impl.RideSettingPresenterImpl;
import cn.valsaro.valsaro.business.device.presenter.contract.RideSettingPresenter;
import cn.valsaro.valsaro.business.device.guide.BaseTeachActivity;
import cn.valsaro.valsaro.business.device.guide.NbMark2VehicleTeach1Activity;
import cn.valsaro.valsaro.business.device.guide.NbMiniVehicleTeachActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.config2.UnitSettings;
import cn.valsaro.valsaro.config2.session.AccountManager;

/**
 * Implements SettingRideView so the presenter can push device values in. teachFlag and activate,
 * used by the activation dialogs, are inherited rather than declared here.
 */
public class SettingRideActivity extends BaseTeachActivity implements SettingRideView{
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvLimitModeSpeedValueUnit)
    TextView mTvLimitModeSpeedValueUnit;
    @BindView(R.id.nsbLimitModeSpeed)
    NbSeekBar mNsbLimitModeSpeed;
    @BindView(R.id.llLimitModeSpeed)
    LinearLayout mLlLimitModeSpeed;
    @BindView(R.id.nsbSomatosensory)
    NbSeekBar mNsbSomatosensory;
    @BindView(R.id.tvSomatosensoryValue)
    TextView mTvSomatosensoryValue;
    @BindView(R.id.nsbAlert1)
    NbSeekBar mNsbAlert1;
    @BindView(R.id.nsbAlert2)
    NbSeekBar mNsbAlert2;
    @BindView(R.id.nsbAlert3)
    NbSeekBar mNsbAlert3;
    @BindView(R.id.tvAlert1)
    TextView mTvAlert1;
    @BindView(R.id.tvAlert2)
    TextView mTvAlert2;
    @BindView(R.id.tvAlert3)
    TextView mTvAlert3;
    @BindView(R.id.svAlert1)
    SwitchView mSvAlert1;
    @BindView(R.id.svAlert2)
    SwitchView mSvAlert2;
    @BindView(R.id.svAlert3)
    SwitchView mSvAlert3;
    @BindView(R.id.llAlertValue1)
    LinearLayout mLlAlertValue1;
    @BindView(R.id.llAlertValue2)
    LinearLayout mLlAlertValue2;
    @BindView(R.id.llAlertValue3)
    LinearLayout mLlAlertValue3;
    @BindView(R.id.tvExplain)
    TextView mTvExplain;
    @BindView(R.id.svBrakeAssist)
    SwitchView mSvBrakeAssist;
    @BindView(R.id.svSlowMode)
    SwitchView mSvSlowMode;
    @BindView(R.id.tvLimitModeSpeedValue)
    TextView mTvLimitModeSpeedValue;

    /**
     * Assigned at the end of initView and read by every listener and lifecycle callback. The
     * switch and alert listeners cast it to RideSettingPresenterImpl, which throws
     * ClassCastException if create returns another type.
     */
    private RideSettingPresenter presenter;

    /**
     * Holds the most recent dialog built by checkActivationRequired; each new dialog replaces the
     * reference.
     */
    private AlertDialog dialog;

    /**
     * Set only through setLocked by the presenter, and passed as the "lock" extra when sensor
     * calibration is opened.
     */
    private boolean locked = false;
    private Context context;

    private int speedOffset;
    /**
     * Loaded from resources in initView; only its first entry is read, as the base that
     * speedOffset is measured from.
     */
    public String[] speedLimitOptions;
    /**
     * Bounds of the speed-limit bar in tenths of the metric value: progress 40 to 100 shows 4.0 to
     * 10.0.
     */
    public float minSpeed = 40;
    public float maxSpeed = 100;

    /**
     * Empty until the user confirms the unfinished-teaching dialog, which sets it to teachFlag.
     * navigateToTeach and startActivationIfNeeded open ActivateActivity only while it is null or
     * empty.
     */
    private String teachStatus = "";

    @Override
    public void initView() {
        speedOffset = 0;
        // Must be set before the AccountManager lookup, the dialogs and the listeners below, which
        // all read it.
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_ride);
        speedLimitOptions = getResources().getStringArray(R.array.settings_speed_limit);
        // The car type chooses the visible rows. Type 4 hides alerts, somatosensory and brake
        // assist. Type 42 shows alerts and brake assist, adds slow mode when the account allows it
        // for this type, and is the only case that binds the switch and alert listeners. Any other
        // type hides only the alert block.
        int carType = BluetoothManager.getInstance().getDeviceInfo().getCarType();
        switch (carType) {
            case 4:
                findViewById(R.id.llAlert).setVisibility(View.GONE);
                findViewById(R.id.llSomatosensory).setVisibility(View.GONE);
                findViewById(R.id.llBrakeAssist).setVisibility(View.GONE);
                break;
            case 42:
                findViewById(R.id.llAlert).setVisibility(View.VISIBLE);
                findViewById(R.id.llBrakeAssist).setVisibility(View.VISIBLE);
                if (AccountManager.getInstance(context).isSlowModeAvailable(carType)) {
                    findViewById(R.id.llSlowMode).setVisibility(View.VISIBLE);
                }
                bindSwitchListeners();
                break;
            default:
                findViewById(R.id.llAlert).setVisibility(View.GONE);
                break;
        }
        // A silent check with no dialogs. When it passes, the bar is usable and the row ignores
        // taps. When it fails, the bar is locked and the row stays clickable, so onClick can rerun
        // the check with dialogs.
        if (checkActivationRequired(false)) {
            mNsbLimitModeSpeed.setEnabled(true);
            mLlLimitModeSpeed.setClickable(false);
        } else {
            mNsbLimitModeSpeed.setEnabled(false);
            mLlLimitModeSpeed.setClickable(true);
        }
        // 单位显示
        if (UnitSettings.getInstance(context).getUnitType() == 1) {
            // Unit type 1 selects the imperial label; every other value falls back to metric.
            mTvLimitModeSpeedValueUnit.setText(R.string.unit_inch_speed);
        } else {
            mTvLimitModeSpeedValueUnit.setText(R.string.unit_metric_speed);
        }
        mNsbLimitModeSpeed.setMin(minSpeed);
        mNsbLimitModeSpeed.setMax(maxSpeed);
        mNsbLimitModeSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Last progress seen, kept so that onStopTrackingTouch sends the value where the drag
            // ended.
            short progressValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progressValue = (short) i;
                if (UnitSettings.getInstance(context).getUnitType() == 1) {
                    // Progress is in tenths of the metric value, scaled by 0.621 for unit type 1.
                    // Progress 80 shows 8.0, or 8.0 × 0.621 = 4.968, formatted as 5.0.
                    mTvLimitModeSpeedValue.setText(String.format("%.1f", progressValue / 10.0f * 0.621f));
                } else {
                    mTvLimitModeSpeedValue.setText(String.format("%.1f", progressValue / 10.0f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release sends a value, and it is always the metric one: progress 80
                // sends 8.0 whatever unit is shown.
                presenter.setLimitSpeed(progressValue / 10.0f);
            }
        });
        mNsbSomatosensory.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            short progressValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progressValue = (short) i;
                // The somatosensory value is shown and sent as the raw progress, without scaling,
                // and only on release.
                mTvSomatosensoryValue.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.setSomatosensory(progressValue);
            }
        });
        // Created after the listeners; they read the presenter field only when they fire, so they
        // reach this instance.
        presenter = RideSettingPresenter.create(this);
    }

    /**
     * Returns true when the speed limit may be edited: the device lacks activation support, or it
     * is activated and either not speed-limited or both teach-finished and grade-unlocked. Every
     * other path returns false, and when alert is true it first shows one dialog explaining the
     * block. Called silently from initView and with dialogs from the row tap.
     */
    public boolean checkActivationRequired(boolean alert) {
        DeviceModel model = BluetoothManager.getInstance().getDevice();
        if (model.isActivationSupported()) {
            if (model.isActivated()) {
                if (model.isSpeedLimited()) {
                    if (model.isTeachFinished()) {
                        if (model.isGradeUnlocked()) {
                            return true;
                        } else {
                            // Teaching is done but the grade is locked: this dialog only informs,
                            // and its confirm button does nothing.
                            if (alert) {
                                dialog = new AlertDialog.Builder(context)
                                        .setCancelable(true)
                                        .setGravity(Gravity.CENTER)
                                        .setMessageRes(R.string.setting_activate_grade_white_dlg)
                                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .create();
                                dialog.show();
                            }
                            return false;
                        }
                    } else {
                        // Teaching is unfinished: confirming sets teachStatus to teachFlag before
                        // calling activate, so a later navigateToTeach opens a teaching screen
                        // instead of ActivateActivity.
                        if (alert) {
                            dialog = new AlertDialog.Builder(context)
                                    .setCancelable(true)
                                    .setGravity(Gravity.CENTER)
                                    .setMessageRes(R.string.setting_activate_no_teach_dlg)
                                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            teachStatus = teachFlag;
                                            // The serial number and car type are read from
                                            // BluetoothManager at click time, not taken from
                                            // initView.
                                            String sn = BluetoothManager.getInstance().getDevice().getSerialNumber();
                                            int carType = BluetoothManager.getInstance().getDeviceInfo().getCarType();
                                            activate(carType, sn, teachFlag);
                                        }
                                    })
                                    .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .create();
                            dialog.show();
                        }
                        return false;
                    }
                } else {
                    // Activated and not speed-limited, so nothing needs unlocking.
                    return true;
                }
            } else {
                // Not activated: confirming calls activate with a null third argument and leaves
                // teachStatus empty, so the follow-up screens go to ActivateActivity.
                if (alert) {
                    dialog = new AlertDialog.Builder(context)
                            .setCancelable(true)
                            .setGravity(Gravity.CENTER)
                            .setMessageRes(R.string.setting_activate_no_dlg)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String sn = BluetoothManager.getInstance().getDevice().getSerialNumber();
                                    int carType = BluetoothManager.getInstance().getDeviceInfo().getCarType();
                                    activate(carType, sn, null);
                                }
                            })
                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    dialog.show();
                }
                return false;
            }
        }
        // Devices without activation support are never blocked.
        return true;
    }

    /**
     * Runs after the base handling. It opens ActivateActivity when no teach mark is set. When
     * teachStatus equals teachFlag, it picks the teaching screen by car type: 3, 6 and 32 get the
     * Mini screen, 4 and 42 the Mark2 first screen, and any other type opens nothing.
     */
    @Override
    public void navigateToTeach() {
        super.navigateToTeach();
        // The null test comes first so that equals is never called on null.
        if (teachStatus == null || teachStatus.equals("")) {
            startActivity(new Intent(context, ActivateActivity.class));
        } else {
            if (teachStatus.equals(teachFlag)) {
                int carType = BluetoothManager.getInstance().getDeviceInfo().getCarType();
                Intent intent = new Intent();
                switch (carType) {
                    case 3:
                    case 6:
                    case 32:
                        intent.setClass(context, NbMiniVehicleTeachActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                    case 42:
                        intent.setClass(context, NbMark2VehicleTeach1Activity.class);
                        startActivity(intent);
                    // Case 42 falls into default, which only breaks, so it behaves the same as
                    // case 4.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adds to the base behaviour only while teachStatus is empty. Once the unfinished-teaching
     * dialog has been confirmed, nothing extra is opened here.
     */
    @Override
    public void startActivationIfNeeded() {
        super.startActivationIfNeeded();
        if (teachStatus == null || teachStatus.equals("")) {
            startActivity(new Intent(context, ActivateActivity.class));
        }
    }

    /**
     * Returns 0 for any string that StringUtil.isNumeric rejects, so a non-numeric first option
     * gives a base of 0.
     */
    private int parseIntOrZero(String numberString) {
        return StringUtil.isNumeric(numberString) ? Integer.valueOf(numberString) : 0;
    }

    /**
     * Wires the brake-assist, slow-mode and three alert controls, each forwarding to
     * RideSettingPresenterImpl. It is called only for car type 42, so on other types this class
     * gives these controls no listeners.
     */
    private void bindSwitchListeners() {
        mSvBrakeAssist.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                ((RideSettingPresenterImpl)presenter).setBrakeAssist(isChecked);
            }
        });

        mSvSlowMode.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Casts the current device to DeviceModelV2 on every toggle; a device of another
                // model class throws ClassCastException here.
                DeviceModelV2 modelV2 = (DeviceModelV2) BluetoothManager.getInstance().getDevice();
                if (modelV2.isSlowModeSupported()) {
                    ((RideSettingPresenterImpl)presenter).setSlowMode(isChecked);
                } else {
                    // The firmware lacks slow mode: the switch is flipped back to its previous
                    // state, then the dialog offers the firmware update screen; cancel only closes
                    // it.
                    mSvSlowMode.setChecked(!isChecked);
                    new AlertDialog.Builder(context)
                            .setGravity(Gravity.CENTER)
                            .setTitle(getString(R.string.window_warn))
                            .setMessage(getString(R.string.setting_fw_not_support))
                            .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(context, FwUpdateActivity.class));
                                }
                            })
                            .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }
            }
        });

        // Alert slots are numbered 0, 1 and 2 for the first, second and third rows, in every
        // presenter call and in setAlertRange and setAlertState.
        mSvAlert1.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                ((RideSettingPresenterImpl)presenter).setAlertEnabled(0, isChecked);
            }
        });
        mNsbAlert1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            short progressValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progressValue = (short) i;
                // Integer division drops the last two digits before the float conversion: progress
                // 2550 gives 25, shown as 25 metric or (int)(25 × 0.621) = 15 imperial.
                float speed = i / 100;
                if (UnitSettings.getInstance(context).getUnitType() == 1) {
                    mTvAlert1.setText((int) (speed * 0.621f) + getString(R.string.unit_inch_speed));
                } else {
                    mTvAlert1.setText((int) speed + getString(R.string.unit_metric_speed));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Sends the raw progress, not the divided speed: a drag ending at 2550 sends 2550 for
            // slot 0.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((RideSettingPresenterImpl)presenter).setAlertValue(0, progressValue);
            }
        });

        mSvAlert2.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                ((RideSettingPresenterImpl)presenter).setAlertEnabled(1, isChecked);
            }
        });
        // Same scaling and release behaviour as the first alert, for slot 1.
        mNsbAlert2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            short progressValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progressValue = (short) i;
                float speed = i / 100;
                if (UnitSettings.getInstance(context).getUnitType() == 1) {
                    mTvAlert2.setText((int) (speed * 0.621f) + getString(R.string.unit_inch_speed));
                } else {
                    mTvAlert2.setText((int) speed + getString(R.string.unit_metric_speed));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((RideSettingPresenterImpl)presenter).setAlertValue(1, progressValue);
            }
        });
        mSvAlert3.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                ((RideSettingPresenterImpl)presenter).setAlertEnabled(2, isChecked);
            }
        });
        // Same scaling and release behaviour as the first alert, for slot 2.
        mNsbAlert3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            short progressValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progressValue = (short) i;
                float speed = i / 100;
                if (UnitSettings.getInstance(context).getUnitType() == 1) {
                    mTvAlert3.setText((int) (speed * 0.621f) + getString(R.string.unit_inch_speed));
                } else {
                    mTvAlert3.setText((int) speed + getString(R.string.unit_metric_speed));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((RideSettingPresenterImpl)presenter).setAlertValue(2, progressValue);
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_ride;
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * Nothing is injected; the presenter comes from RideSettingPresenter.create in initView.
     */
    @Override
    public void injectComponent(ActivityComponent activityComponent) {

    }

    /**
     * Each lifecycle step is forwarded to the presenter built in initView, which must have run
     * before onResume, onPause or onDestroy, or the field is still null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Receives the limit in thousandths of the metric value and converts it to the bar's tenths.
     * For 8050, the metric text is 8.05, the imperial text is 8050 × 0.621 / 1000 = 4.999, shown
     * as 5.0, and the progress is 8050 / 100 = 80 after integer division.
     */
    @Override
    public void setLimitSpeed(int limitSpeed) {
        // The distance from the first option's numeric value, or from 0 when that entry isn't
        // numeric.
        speedOffset = limitSpeed - parseIntOrZero(speedLimitOptions[0]);
        if (UnitSettings.getInstance(context).getUnitType() == 1) {
            mTvLimitModeSpeedValue.setText(String.format("%.1f", (limitSpeed * 0.621f / 1000.0f)));
        } else {
            // Plain float concatenation, so the metric text is not fixed to one decimal like the
            // imperial text and the drag display.
            mTvLimitModeSpeedValue.setText("" + limitSpeed / 1000.0f);
        }
        mNsbLimitModeSpeed.setProgress(limitSpeed / 100);
    }

    /**
     * The presenter supplies this range, unlike the speed-limit bar, whose bounds are fixed in
     * initView.
     */
    @Override
    public void setSomatosensoryRange(int min, int max) {
        mNsbSomatosensory.setMin(min);
        mNsbSomatosensory.setMax(max);
    }

    /**
     * Slot numbers other than 0, 1 or 2 are ignored.
     */
    @Override
    public void setAlertRange(int alertNo, int min, int max) {
        switch (alertNo) {
            case 0:
                mNsbAlert1.setMin(min);
                mNsbAlert1.setMax(max);
                break;
            case 1:
                mNsbAlert2.setMin(min);
                mNsbAlert2.setMax(max);
                break;
            case 2:
                mNsbAlert3.setMin(min);
                mNsbAlert3.setMax(max);
                break;
        }
    }

    /**
     * Syncs one alert row from the device. The switch follows state. When on, the value row is
     * shown and the bar and label take value with the same /100 integer scaling as the drag
     * listener. When off, the value row is hidden. Unknown slot numbers are ignored.
     */
    @Override
    public void setAlertState(int no, boolean state, int value) {
        switch (no) {
            case 0:
                mSvAlert1.setChecked(state);
                if (state) {
                    // Visibility is changed only when it differs from the wanted state.
                    if (mLlAlertValue1.getVisibility() != View.VISIBLE) {
                        mLlAlertValue1.setVisibility(View.VISIBLE);
                    }
                    mNsbAlert1.setProgress(value);
                    // Value 3075 gives speed 30, shown as 30 metric or (int)(30 × 0.621) = 18
                    // imperial.
                    float speed = value / 100;
                    if (UnitSettings.getInstance(context).getUnitType() == 1) {
                        mTvAlert1.setText((int) (speed * 0.621f) + getString(R.string.unit_inch_speed));
                    } else {
                        mTvAlert1.setText((int) speed + getString(R.string.unit_metric_speed));
                    }
                } else {
                    if (mLlAlertValue1.getVisibility() == View.VISIBLE) {
                        mLlAlertValue1.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                mSvAlert2.setChecked(state);
                if (state) {
                    if (mLlAlertValue2.getVisibility() != View.VISIBLE) {
                        mLlAlertValue2.setVisibility(View.VISIBLE);
                    }
                    mNsbAlert2.setProgress(value);
                    float speed = value / 100;
                    if (UnitSettings.getInstance(context).getUnitType() == 1) {
                        mTvAlert2.setText((int) (speed * 0.621f) + getString(R.string.unit_inch_speed));

                    } else {
                        mTvAlert2.setText((int) speed + getString(R.string.unit_metric_speed));
                    }
                } else {
                    if (mLlAlertValue2.getVisibility() == View.VISIBLE) {
                        mLlAlertValue2.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                mSvAlert3.setChecked(state);
                if (state) {
                    if (mLlAlertValue3.getVisibility() != View.VISIBLE) {
                        mLlAlertValue3.setVisibility(View.VISIBLE);
                    }
                    mNsbAlert3.setProgress(value);
                    float speed = value / 100;
                    if (UnitSettings.getInstance(context).getUnitType() == 1) {
                        mTvAlert3.setText((int) (speed * 0.621f) + getString(R.string.unit_inch_speed));
                    } else {
                        mTvAlert3.setText((int) speed + getString(R.string.unit_metric_speed));
                    }
                } else {
                    if (mLlAlertValue3.getVisibility() == View.VISIBLE) {
                        mLlAlertValue3.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }

    /**
     * The bar and label both take the raw value, matching what the drag listener shows.
     */
    @Override
    public void setSomatosensoryValue(int value) {
        mNsbSomatosensory.setProgress(value);
        mTvSomatosensoryValue.setText("" + value);
    }

    /**
     * Only stored here; it is read when sensor calibration is opened.
     */
    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void setBrakeAssist(boolean isOn) {
        mSvBrakeAssist.setChecked(isOn);
    }

    @Override
    public void setSlowMode(boolean isOn) {
        mSvSlowMode.setChecked(isOn);
    }

    /**
     * The back arrow closes the screen, sensor calibration opens with the current lock flag, and
     * the speed-limit row handles taps only while the bar is locked.
     */
    @OnClick({R.id.imgLeft, R.id.llSensorCalibration, R.id.llLimitModeSpeed})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llSensorCalibration:
                Intent intent = new Intent(context, SettingSensorCalibrateActivity.class);
                // Carries the last value from setLocked, or false if the presenter has not sent
                // one yet.
                intent.putExtra("lock", locked);
                startActivity(intent);
                break;
            case R.id.llLimitModeSpeed:
                // The call shows the dialogs when blocked. When the check passes, the bar is
                // enabled and the row stops taking taps.
                if (checkActivationRequired(true)) {
                    mNsbLimitModeSpeed.setEnabled(true);
                    mLlLimitModeSpeed.setClickable(false);
                }
                break;
            default:
                break;
        }
    }
}
