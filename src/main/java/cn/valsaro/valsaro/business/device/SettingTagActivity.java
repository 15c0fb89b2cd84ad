/*
 * Runs the remote-control settings screen for a device reached over Bluetooth, showing control
 * speed on a seek bar, battery level, mileage and the current function. It is the view for a
 * TagPresenter, which pushes values in through the SettingView callbacks and gets speed and
 * function changes back, and the activity's pause, resume and destroy events are passed on to it.
 * Choosing a function is gated: when the presenter says activation is needed and the device is not
 * taught, activated or grade-passed, a dialog explains why and may start activation. mNextActivity
 * records which page openNextPage opens after that.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.bluetooth.BluetoothSession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.activate.ActivateActivity;
import cn.valsaro.valsaro.business.device.view.SettingView;
import cn.valsaro.valsaro.business.device.presenter.tag.TagPresenter;
import cn.valsaro.valsaro.business.device.guide.BaseTeachActivity;
import cn.valsaro.valsaro.business.device.guide.NbMiniVehicleTeachActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.config.UnitSettings;

/**
 * 遥控设置
 */
public class SettingTagActivity extends BaseTeachActivity implements SettingView {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.sbControlSpeed)
    NbSeekBar mSbControlSpeed;
    @BindView(R.id.tvBattery)
    TextView mTvBattery;
    @BindView(R.id.tvControlSpeed)
    TextView mTvControlSpeed;
    @BindView(R.id.tvControlSpeedTip)
    TextView mTvControlSpeedTip;
    @BindView(R.id.tvControlSpeedTip2)
    TextView mTvControlSpeedTip2;
    @BindView(R.id.tvFunc)
    TextView mTvFunc;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    /**
     * Target page after activation: null or empty means the activation screen, and the base
     * class's mTeachPage means the teaching screen.
     */
    private String mNextActivity = null;
    //功能列表
    private String[] mFuncs;
    //当前功能索引
    private int mCurrentFuncIndex = 0;
    /**
     * Function picker, built on first use and reused on later taps.
     */
    private AlertDialog mDlgFuncSetting;
    private TagPresenter mPresenter;
    private Context mContext;

    @Override
    public int getContentLayout() {
        return R.layout.activity_tag_setting;
    }

    @Override
    public int getTitleBarLayout() {
        return R.layout.action_bar_title;
    }

    /**
     * Left empty, so nothing is injected and the presenter is built directly in initViews.
     */
    @Override
    public void bindComponent(ActivityComponent activityComponent) {
    }

    @Override
    public void initViews() {
        mTvTitle.setText(R.string.device_setting_menu_remote_control);
        mFuncs = getResources().getStringArray(R.array.setting_tag_funcs);
        // Every later presenter call is guarded by a null check, because the presenter exists only
        // from this point on.
        mPresenter = new TagPresenter(this);
        mContext = this;
        mSbControlSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mPresenter != null) {
                    mPresenter.setSpeed(progress);
                    // Seek bar progress holds speed in thousandths, so progress 2500 reads as 2.5.
                    float ms = progress / 1000f;
                    String text = null;
                    // 1: imperial units
                    if (UnitSettings.getInstance(mContext).getUnit() == 1) {
                        // With progress 2500 this shows 2.5 × 0.621 = 1.5525, formatted to one
                        // decimal as "1.6", followed by the imperial speed unit.
                        text = String.format("%.1f", ms * 0.621f) + getString(R.string.unit_inch_speed);
                    } else {
                        text = String.format("%.1f", ms) + getString(R.string.unit_metric_speed);
                    }
                    mTvControlSpeed.setText(text);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPresenter != null) {
                    // Dragging only updates the presenter's speed, and the value is saved once,
                    // when the finger is lifted.
                    mPresenter.saveSpeed();
                }
            }
        });
    }

    @Override
    public void setSpeedRange(int min, int max) {
        // A range where min is not below max, such as (5, 5), is ignored and the previous range is
        // kept.
        if (min < max) {
            //设置速度范围
            mSbControlSpeed.setMin(min);
            mSbControlSpeed.setMax(max);
        }
    }

    @Override
    public void showSpeed(float speed) {
        // Reverses the thousandths scale used by the listener, so a speed of 1.2 becomes progress
        // 1200.
        mSbControlSpeed.setProgress(speed * 1000);
        String text = null;
        if (UnitSettings.getInstance(this).getUnit() == 1) {
            text = String.format("%.1f", speed * 0.621f) + getString(R.string.unit_inch_speed);
        } else {
            text = String.format("%.1f", speed) + getString(R.string.unit_metric_speed);
        }
        mTvControlSpeed.setText(text);
    }

    @Override
    public void setCurrentFunc(int funcIndex) {
        // If the index is out of range, the label is cleared but mCurrentFuncIndex keeps its old
        // value.
        if (funcIndex >= 0 && funcIndex < mFuncs.length) {
            mTvFunc.setText(mFuncs[funcIndex]);
            mCurrentFuncIndex = funcIndex;
        } else {
            mTvFunc.setText("");
        }
    }

    @Override
    public void setBatteryLevel(boolean isConnected, int level) {
        // When disconnected, the level argument is ignored and a disconnect tip is shown instead.
        if (!isConnected) {
            mTvBattery.setText(R.string.tag_tip_disconnect);
            return;
        }
        mTvBattery.setText(level + "%");
    }

    @Override
    public void showMileage(float mileage) {
        String text = null;
        if (1 == UnitSettings.getInstance(mContext).getUnit()) {
            text = String.format("%.1f", mileage * 0.621f) + getString(R.string.unit_inch_mileage);
        } else {
            text = String.format("%.1f", mileage) + getString(R.string.unit_metric_mileage);
        }
        // The formatted mileage, converted by the same 0.621 factor in imperial mode, is inserted
        // into the second explanation string.
        mTvControlSpeedTip2.setText(getString(R.string.tag_tip_control_speed_explain2, text));
    }

    @OnClick({R.id.imgLeft, R.id.llFunc})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llFunc:
                if (mPresenter != null) {
                    AlertDialog dlg = null;
                    // Gates the picker: when activation is needed and any of taught, activated or
                    // grade-passed is false, an explanation dialog is shown instead.
                    if (mPresenter.needsActivation() && (!mPresenter.isTaught() || !mPresenter.isActivated() || !mPresenter.isGradePassed())) {
                        // Reached only when the grade check is the one that failed, so the dialog
                        // just informs and its OK button does nothing.
                        if (mPresenter.isTaught() && mPresenter.isActivated()) {
                            dlg = new AlertDialog.Builder(this)
                                    .setMessage(R.string.setting_activate_grade_white_dlg)
                                    .setMessageGravity(Gravity.CENTER).setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create();
                        } else {
                            // An activated device here must be untaught, so the message asks for
                            // teaching; otherwise it asks for activation.
                            int msg = (mPresenter.isActivated()) ? R.string.setting_activate_no_teach_dlg
                                    : R.string.setting_activate_no_dlg;
                            dlg = new AlertDialog.Builder(this).setMessage(msg).setMessageGravity(Gravity.CENTER)
                                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BluetoothSession bs = BluetoothManager.getInstance().getSession();
                                            // Without a Bluetooth session there is no serial
                                            // number to activate with, so the tap does nothing.
                                            if (bs == null) {
                                                return;
                                            }
                                            String vin = bs.getSerialNumber();
                                            int productType = BluetoothManager.getInstance().getDevice().getProductType();
                                            if (mPresenter != null) {
                                                String nextPage;
                                                // Activation comes first: when not activated, no
                                                // follow-up page is set, and openNextPage then falls
                                                // back to ActivateActivity.
                                                if (!mPresenter.isActivated()) {
                                                    mNextActivity = null;
                                                    nextPage = null;
                                                } else if (!mPresenter.isTaught()) {
                                                    // Activated but untaught, so the teaching page is
                                                    // stored both for openNextPage and as the page
                                                    // passed to activate.
                                                    mNextActivity = mTeachPage;
                                                    nextPage = mTeachPage;
                                                } else {
                                                    // Both checks passing cannot happen in this branch,
                                                    // but if it did, nothing is started.
                                                    return;
                                                }
                                                activate(productType, vin, nextPage);
                                            }
                                        }
                                    }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create();
                        }
                    } else {
                        if (mDlgFuncSetting == null) {
                            // Because the dialog is built only once, its preselected item is the
                            // index that was current on first open.
                            mDlgFuncSetting = new AlertDialog.Builder(this)
                                    .setCancelable(true)
                                    .setSingleChoiceItems(R.array.setting_tag_funcs, mCurrentFuncIndex, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mPresenter != null) {
                                                // Only the presenter is told about the choice, and
                                                // the label changes only when setCurrentFunc is
                                                // called.
                                                mPresenter.setFunc(which);
                                            }
                                            mDlgFuncSetting.dismiss();
                                        }
                                    }).create();
                        }
                        dlg = mDlgFuncSetting;
                    }
                    // dlg is assigned on every branch above, so it is never null here.
                    dlg.show();
                }
                break;
        }
    }

    @Override
    protected void openNextPage() {
        // The base behaviour runs first, then this screen chooses the page from mNextActivity.
        super.openNextPage();
        Intent intent = null;
        if (mNextActivity == null || mNextActivity.equals("")) {
            intent = new Intent(this, ActivateActivity.class);
        } else if (mNextActivity.equals(mTeachPage)) {
            intent = new Intent(this, NbMiniVehicleTeachActivity.class);
        }
        // A value that is neither empty nor the teaching page leaves intent null, so no page is
        // opened.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Releases the presenter after the base class has finished tearing down.
            mPresenter.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            // Pauses the presenter together with the screen.
            mPresenter.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            // Resumes the presenter when the screen returns to the foreground.
            mPresenter.resume();
        }
    }
}
