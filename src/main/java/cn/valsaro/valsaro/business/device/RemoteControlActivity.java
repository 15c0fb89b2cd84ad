/*
 * Runs a remote-control screen for the connected Bluetooth device: a joystick whose touches go to
 * a RemoteControlPresenter, a seek bar that sets the maximum speed, and readouts of current speed
 * and mileage. initView creates and starts the presenter. If creation returns null, it instead
 * shows a non-cancelable dialog that finishes the activity and leaves presenter null, so every
 * later presenter call checks for null. The presenter calls back through the RemoteControlView
 * methods to set the speed range, show speeds and mileage, report device states that open warning
 * dialogs, and toggle a lock. During the lock the stick is disabled and mirrors positions from
 * updateRudder. Speeds arrive in km/h and are shown in mph, using a factor of 0.621, when the unit
 * setting is 1.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.RemoteControlView;
import cn.valsaro.valsaro.business.device.presenter.RemoteControlPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.joystick.NbJoyStick;
import cn.valsaro.valsaro.config2.UnitSettings;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.k;

public class RemoteControlActivity extends BaseActivity2 implements RemoteControlView, NbJoyStick.OnStickTouchListener {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvSpeedInt)
    TextView mTvSpeedInt;
    @BindView(R.id.tvSpeedDecimal)
    TextView mTvSpeedDecimal;
    @BindView(R.id.tvSpeedUnit)
    TextView mTvSpeedUnit;
    @BindView(R.id.sbMaxSpeed)
    NbSeekBar mSbSeekBar;
    @BindView(R.id.jsRudder)
    NbJoyStick mJsRudder;
    @BindView(R.id.tvMaxSpeed)
    TextView mTvMaxSpeed;

    private RemoteControlPresenter presenter;
    /**
     * Mirrors the last lock state from onLockStateChanged, so the toast and joystick enable switch
     * run only when the state actually flips; updateRudder moves the stick only while this is
     * true.
     */
    private boolean touchLocked;
    /**
     * Last device state handled by onStateChanged. It starts at 0, so a first report of 0 is
     * ignored. Dialog buttons set it to -1 so the same state can raise its dialog again.
     */
    private int lastState;
    /**
     * Shared by the not-supported dialog and the state warning dialogs, so a new state dismisses
     * whatever dialog is still showing before opening its own.
     */
    private AlertDialog dialog;
    private Context context;
    private String mileageText = "";

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_control;
    }

    @Override
    public void setupActivityComponent(ActivityComponent activityComponent) {

    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_menu_ble);
        mTvSpeedInt.setTypeface(BaseApplication.typeface);
        mTvSpeedDecimal.setTypeface(BaseApplication.typeface);
        mTvSpeedUnit.setTypeface(BaseApplication.typeface);
        // Only a device whose model is 6 gets the info panel that opens the mileage explanation
        // dialog; every other model hides it.
        if (BluetoothManager.getInstance().getCurrentDevice().getModel() == 6)
            findViewById(R.id.llInfo).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.llInfo).setVisibility(View.GONE);
        mJsRudder.setOnStickTouchListener(this);

        // Seek bar values are thousandths of a km/h, so this range of 2000 to 7000 means 2.0 to
        // 7.0 km/h.
        mSbSeekBar.setMin(2000.0F);
        mSbSeekBar.setMax(7000.0F);
        mSbSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener is registered before the presenter is created below, so any
                // progress change reported before then is neither sent nor shown.
                if (presenter != null) {
                    presenter.setMaxSpeed(progress);

                    // Example: progress 4500 gives 4.5, shown as "4.5" in metric or, with unit 1,
                    // as 4.5 × 0.621 = 2.79, formatted to "2.8".
                    float speed = progress / 1000f;
                    String text;
                    if (UnitSettings.getInstance(context).getUnit() == 1) {
                        text = String.format("%.1f", speed * 0.621f) + getString(R.string.unit_inch_speed);
                    } else {
                        mTvSpeedUnit.setText(R.string.unit_metric_speed);
                        text = String.format("%.1f", speed) + getString(R.string.unit_metric_speed);
                    }
                    mTvMaxSpeed.setText(text);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        presenter = RemoteControlPresenter.create(this);

        // no presenter means the connected device does not support remote control
        if (presenter == null) {
            dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.window_warn).setMessage(R.string.device_not_support).setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();
            dialog.show();
            return;
        }

        // Starting happens only after the seek bar and joystick listeners are in place, so early
        // callbacks from the presenter find the views ready.
        presenter.start();
    }

    @OnClick({R.id.imgLeft, R.id.llInfo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llInfo:
                // mileageText is set only by showMileage. Until that is called, it is still empty
                // when formatted here.
                new AlertDialog.Builder(context).setMessage(getString(R.string.tag_tip_control_speed_explain2, mileageText)).setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                break;
        }
    }

    /**
     * Rebuilds the max-speed label and unit text from the seek bar's current progress and the
     * current unit setting, without sending anything to the presenter.
     */
    public void updateMaxSpeedText() {
        String text;
        float progress = mSbSeekBar.getProgress();
        if (UnitSettings.getInstance(this).getUnit() == 1) {
            mTvSpeedUnit.setText(R.string.unit_inch_speed);
            text = String.format("%.1f", progress / 1000f * 0.621f) + getString(R.string.unit_inch_speed);
        } else {
            mTvSpeedUnit.setText(R.string.unit_metric_speed);
            text = String.format("%.1f", progress / 1000f) + getString(R.string.unit_metric_speed);
        }
        mTvMaxSpeed.setText(text);
    }

    @Override
    public void setSpeedRange(final int min, final int max) {
        // A range where min is not below max, such as (5000, 5000), is ignored and the seek bar
        // keeps its previous bounds.
        if (min >= max) {
            return;
        }
        mSbSeekBar.setMin(min);
        mSbSeekBar.setMax(max);
    }

    @Override
    public void showMaxSpeed(float speed) {
        // The incoming speed is in km/h and the seek bar counts thousandths, so 3.5 becomes
        // progress 3500.
        mSbSeekBar.setProgress(speed * 1000);

        String text;
        if (UnitSettings.getInstance(this).getUnit() == 1) {
            text = String.format("%.1f", speed * 0.621f) + getString(R.string.unit_inch_speed);
        } else {
            mTvSpeedUnit.setText(R.string.unit_metric_speed);
            text = String.format("%.1f", speed) + getString(R.string.unit_metric_speed);
        }
        mTvMaxSpeed.setText(text);
    }

    @Override
    public void showSpeed(float speed) {
        float absSpeed = Math.abs(speed);
        // convert km/h to mph for imperial units
        if (UnitSettings.getInstance(this).getUnit() == 1)
            absSpeed = absSpeed * 0.621f;
        // The value is cut down to tenths, not rounded. Example: -12.37 becomes 12.37, then tenths
        // 123, shown as "12" and ".3". With unit 1, 7.68 becomes tenths 76, shown as "07" and
        // ".6".
        int tenths = (int) (absSpeed * 10f);
        int intPart = tenths / 10;
        int decimalPart = tenths % 10;
        mTvSpeedInt.setText(String.format("%02d", intPart));
        mTvSpeedDecimal.setText("." + decimalPart);
    }

    @Override
    public void onStateChanged(int type) {
        // A repeated report of the same state returns early, so a warning dialog is built once per
        // state change and not on every update.
        if (lastState != type) {
            lastState = type;
        } else {
            return;
        }
        // -1 is the reset value the dialog buttons write, so reporting it only records it and
        // opens nothing.
        if (lastState != -1) {
            AlertDialog.Builder builder = null;
            switch (lastState) {
                case 1:
                    // State 1 only closes any open warning and shows nothing new.
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    return;
                case 2:
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    builder = new AlertDialog.Builder(context)
                            .setMessage(R.string.remote_control_warn_locked)
                            .setCancelable(false)
                            .setGravity(Gravity.CENTER)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Asks the presenter to unlock, then resets lastState so a
                                    // later state 2 report opens this dialog again.
                                    if (presenter != null) presenter.setUnlock(true);
                                    lastState = -1;
                                }
                            }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    lastState = -1;
                                }
                            });
                    break;
                case 3:
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    builder = new AlertDialog.Builder(context)
                            .setMessage(R.string.remote_control_warn_removehandler)
                            .setCancelable(false)
                            .setGravity(Gravity.CENTER)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    lastState = -1;
                                    finish();
                                }
                            });
                    break;
                case 4:
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    builder = new AlertDialog.Builder(context)
                            .setMessage(R.string.remote_control_warn_getoff)
                            .setCancelable(false)
                            .setGravity(Gravity.CENTER)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    lastState = -1;
                                }
                            }).setNegativeButton(R.string.remote_control_exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    break;
                case 5:
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    builder = new AlertDialog.Builder(context)
                            .setMessage(R.string.remote_control_warn_lift)
                            .setGravity(Gravity.CENTER)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    lastState = -1;
                                }
                            });
                    break;
                // Unknown states return before builder is used, so every path that reaches create
                // has a non-null builder.
                default:
                    return;
            }
            // Keeping the new dialog in the field lets the next state change dismiss it.
            dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // The joystick is disabled while locked, and the toast tells the user which way the lock
        // changed.
        if (touchLocked != isLocked) {
            touchLocked = isLocked;
            mJsRudder.setTouchEnable(!touchLocked);
            ToastUtils.showToast(this, touchLocked ? R.string.remote_control_warn_tag : R.string.remote_control_warn_tag_exit);
        }
    }

    @Override
    public void showMileage(float mileage) {
        // Only stores the formatted text, for example 10.0 in unit 1 becomes "6.2" plus the
        // imperial mileage unit. The llInfo dialog shows it the next time it opens.
        if (1 == UnitSettings.getInstance(context).getUnit())
            mileageText = String.format("%.1f", mileage * 0.621f) + getString(R.string.unit_inch_mileage);
        else mileageText = String.format("%.1f", mileage) + getString(R.string.unit_metric_mileage);
    }

    @Override
    public void onTouchDown(float locationX, float locationY) {
        // Down and move send the raw stick coordinates unchanged; without a presenter, touches are
        // dropped.
        if (presenter != null) presenter.sendControl(locationX, locationY);
    }

    @Override
    public void onTouchMove(final float locationX, final float locationY) {
        if (presenter != null) presenter.sendControl(locationX, locationY);
    }

    @Override
    public void onTouchUp(final float locationX, final float locationY) {
        if (presenter != null) {
            // On release the x coordinate is kept and y is sent as 0.
            presenter.sendControl(locationX, 0);
        }
    }

    @Override
    public void updateRudder(final float locationX, final float locationY) {
        // while touch is locked the stick follows the position reported by the device
        if (touchLocked) {
            // The stick position is set only in the subscriber's onCompleted callback; onNext and
            // onError do nothing, and nothing is set while touch is unlocked.
            Observable.c().a(AndroidSchedulers.mainThread()).b(new k<Object>() {
                @Override
                public void onCompleted() {
                    mJsRudder.setStickPosition(locationX, locationY);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed only when it was created, since it stays null when the device
        // is unsupported.
        if (presenter != null) presenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null)
            presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the max-speed label from the seek bar on every resume, so it matches the
        // current unit setting, before resuming the presenter.
        updateMaxSpeedText();
        if (presenter != null)
            presenter.resume();
    }
}
