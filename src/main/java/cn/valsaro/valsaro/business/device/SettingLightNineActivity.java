/*
 * Shows and edits the head and handlebar light settings of a device screen: mode, period, auto
 * switch and manual brightness. User input from switches, seek bars and single-choice dialogs goes
 * to a ProtectionConfig presenter. The device's reported state comes back through the
 * DeviceGearListener callbacks (setGearA/B/C and setGearFlagA/B). After initData, those callbacks
 * are the only code here that rewrites the three selection labels. Index fields keep the current
 * choices so each dialog opens with that choice checked. The presenter is built in initView and is
 * passed pause, resume and destroy from the matching lifecycle methods.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceGearListener;
import cn.valsaro.valsaro.business.device.presenter.other.ProtectionConfig;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.AppComponent;

/**
 * 九号机设置大灯
 */

public class SettingLightNineActivity extends DeviceBaseActivity implements DeviceGearListener {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvFrontMode)
    TextView mTvFrontMode;
    @BindView(R.id.tvFrontPeriod)
    TextView mTvFrontPeriod;
    @BindView(R.id.svFrontLightAuto)
    SwitchView mSvFrontLightAuto;
    @BindView(R.id.nsbFrontLight)
    NbSeekBar mNsbFrontLight;
    @BindView(R.id.tvFrontLightValue)
    TextView mTvFrontLightValue;
    @BindView(R.id.llFrontLightValue)
    LinearLayout mLlFrontLightValue;
    @BindView(R.id.tvHandlerMode)
    TextView mTvHandlerMode;
    @BindView(R.id.svHandlerLightAuto)
    SwitchView mSvHandlerLightAuto;
    @BindView(R.id.nsbHandlerLight)
    NbSeekBar mNsbHandlerLight;
    @BindView(R.id.tvHandlerLightValue)
    TextView mTvHandlerLightValue;
    @BindView(R.id.llHandlerLightValue)
    LinearLayout mLlHandlerLightValue;

    /**
     * Full list of light mode names from resources. The front mode dialog and getModeText both
     * index into it, and handlerModes copies its first four entries.
     */
    private String[] modes;
    private String[] periods;
    private String[] handlerModes;
    /**
     * Current choices, written both by dialog picks and by device callbacks. Each one is passed as
     * the preselected item when its dialog opens.
     */
    private int frontModeIndex;
    private int frontPeriodIndex;
    private int handlerModeIndex;
    ProtectionConfig presenter;
    /**
     * The most recently built dialog. Each choice listener dismisses it through this field,
     * because the listener's own parameter shadows the name.
     */
    private CustomAlertDialog dialog;
    private Context context;


    @Override
    public void initView() {
        context = this;

        mTvTitle.setText(R.string.device_setting_menu_light);

        initData();

        // initData has already registered listeners that call presenter. They read the field only
        // when they fire, so it must be assigned here before any user input arrives.
        presenter = new ProtectionConfig(this);
    }

    public void initData() {

        handlerModes = new String[4];
        // The mode array must hold at least four entries, or the copy below throws
        // ArrayIndexOutOfBoundsException.
        modes = getResources().getStringArray(
                R.array.setting_light_mode
        );

        // the handlebar light offers only the first four modes
        for (int i=0; i<4; i++) {
            handlerModes[i] = modes[i];
        }

        periods = getResources().getStringArray(
                R.array.settings_light_front_period
        );

        // Every label starts at the first entry of its list until the device reports its state
        // through the setGear callbacks.
        frontModeIndex = 0;
        frontPeriodIndex = 0;
        handlerModeIndex = 0;
        mTvFrontMode.setText(modes[frontModeIndex]);
        mTvFrontPeriod.setText(periods[frontPeriodIndex]);
        mTvHandlerMode.setText(handlerModes[handlerModeIndex]);

        mSvFrontLightAuto.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean z) {
                // Turning auto on sends the fixed level 101 and turning it off sends 50. The
                // brightness row's visibility is not changed here; only setGearFlagA changes it.
                if (z) {
                    presenter.setFrontLight(true, (short) 101);
                } else {
                    presenter.setFrontLight(false, ((short) 50));
                }
            }
        });

        mNsbFrontLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Last progress seen during the drag, cast to short so it can be sent on release.
            short value;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                value = (short) i;
                mTvFrontLightValue.setText(i+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release sends a command. Dragging from 20 to 80 relabels every step but
                // calls setFrontLight(false, 80) once.
                presenter.setFrontLight(false, value);
            }
        });


        mSvHandlerLightAuto.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean z) {
                if (z) {
                    // Same fixed values as the front switch, routed to setHandlerLight. Row
                    // visibility here follows setGearFlagB.
                    presenter.setHandlerLight(true, (short) 101);
                } else {
                    presenter.setHandlerLight(false, ((short) 50));
                }
            }
        });

        mNsbHandlerLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            short value;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                value = (short) i;
                mTvHandlerLightValue.setText(i+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends only the final handlebar level on release, the same way the front seek bar
                // does.
                presenter.setHandlerLight(false, value);
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_light;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * The back arrow closes the screen. Each row opens a single-choice dialog preselected with its
     * stored index.
     */
    @OnClick({R.id.imgLeft, R.id.llFrontMode, R.id.llFrontPeriod, R.id.llHandlerMode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llFrontMode:

                dialog = new CustomAlertDialog.Builder(context)
                        .setGravity(Gravity.START)
                        .setSingleChoiceItems(modes, frontModeIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The index is stored and sent, but the label is not touched here.
                                // After initData, only setGearA rewrites mTvFrontMode.
                                frontModeIndex = which;
                                presenter.setFrontMode(which);

                                SettingLightNineActivity.this.dialog.dismiss();
                            }
                        }).create();

                dialog.show();

                break;
            case R.id.llFrontPeriod:

                dialog = new CustomAlertDialog.Builder(context)
                        .setGravity(Gravity.START)
                        .setSingleChoiceItems(periods, frontPeriodIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                frontPeriodIndex = which;
                                presenter.setFrontPeriod(which);

                                SettingLightNineActivity.this.dialog.dismiss();
                            }
                        }).create();

                dialog.show();
                break;
            case R.id.llHandlerMode:

                dialog = new CustomAlertDialog.Builder(context)
                        .setGravity(Gravity.START)
                        .setSingleChoiceItems(handlerModes, handlerModeIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                handlerModeIndex = which;
                                presenter.setHandlerMode(which);

                                SettingLightNineActivity.this.dialog.dismiss();
                            }
                        }).create();

                dialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are passed to the presenter after the base class has run.
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    /**
     * Returns the mode name at mode. It returns "Error" when the list is not loaded or the index
     * is out of range, and an empty string for an in-range index above 6. For example, with nine
     * modes, 8 gives "" while 9 gives "Error".
     */
    private String getModeText(int mode) {
        if (modes == null || mode < 0 || mode >= modes.length) {
            return "Error";
        }
        switch (mode) {
            case 0: return modes[0];
            case 1: return modes[1];
            case 2: return modes[2];
            case 3: return modes[3];
            case 4: return modes[4];
            case 5: return modes[5];
            case 6: return modes[6];
        }
        return "";
    }

    @Override
    public void setGearA(int index) {
        frontModeIndex = index;
        mTvFrontMode.setText(getModeText(index));
    }

    @Override
    public void setGearB(int index) {
        frontPeriodIndex = index;
        // index must lie inside the period list, because it is used without a range check.
        mTvFrontPeriod.setText(periods[index]);
    }

    @Override
    public void setGearC(int index) {
        handlerModeIndex = index;
        // Reads from the full mode list, not handlerModes. For indexes 0 to 3 the text is the
        // same, because handlerModes copies those entries.
        mTvHandlerMode.setText(getModeText(index));
    }

    @Override
    public void setDataSnapshot(AppComponent component) {
    }




    @Override
    public void setGearFlagA(boolean auto, int progress) {
        mSvFrontLightAuto.setChecked(auto);

        // When auto is true, the manual brightness row is hidden. Otherwise the row is shown and
        // the seek bar and its label take the reported progress; for example, (false, 40) shows
        // 40.
        if (auto == true) {
            mLlFrontLightValue.setVisibility(View.GONE);
        } else {
            mLlFrontLightValue.setVisibility(View.VISIBLE);
            mNsbFrontLight.setProgress(progress);
            mTvFrontLightValue.setText("" + progress);
        }
    }

    @Override
    public void setGearFlagB(boolean auto, int progress) {
        // Same logic as setGearFlagA, applied to the handlebar light.
        mSvHandlerLightAuto.setChecked(auto);

        if (auto == true) {
            mLlHandlerLightValue.setVisibility(View.GONE);
        } else {
            mLlHandlerLightValue.setVisibility(View.VISIBLE);
            mNsbHandlerLight.setProgress(progress);
            mTvHandlerLightValue.setText("" + progress);
        }
    }
}
