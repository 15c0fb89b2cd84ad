/*
 * Shows and edits a device's sound settings: a power volume, an alarm volume, a back-alarm switch
 * and a numeric sound sequence. User input from the two seek bars, the switch and a digit-entry
 * dialog goes to SoundSettingPresenter. The presenter sends current values back through the
 * SoundSettingView callbacks, which move the widgets and remember the last sequence. The presenter
 * is created in initView and follows the activity through resume, pause and destroy.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.SoundSettingView;
import cn.valsaro.valsaro.business.device.presenter.sound.SoundSettingPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

/**
 * 声响设置
 */

public class SettingSoundActivity extends BaseActivity2 implements SoundSettingView {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvPowerVolumeValue)
    TextView mTvPowerVolumeValue;
    @BindView(R.id.nsbPowerVolume)
    NbSeekBar mNsbPowerVolume;
    @BindView(R.id.tvSoundSequence)
    TextView mTvSoundSequence;
    @BindView(R.id.nsbAlarmVolume)
    NbSeekBar mNsbAlarmVolume;
    @BindView(R.id.tvAlarmVolumeValue)
    TextView mTvAlarmVolumeValue;
    @BindView(R.id.svBackAlarm)
    SwitchView mSvBackAlarm;

    /**
     * Holds the activity itself, for use inside anonymous listeners where "this" would mean the
     * listener.
     */
    private Context context;
    SoundSettingPresenter presenter;
    /**
     * Kept as a field so the button listeners can read its input box and dismiss it, and so
     * onDestroy can dismiss a dialog still showing.
     */
    private AlertDialog dialog;
    /**
     * Last sequence either typed in the dialog or received through setSoundSequence; it prefills
     * the dialog the next time it opens.
     */
    private String soundSequence;


    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_sound;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_sound);
        bindListeners();
        presenter = new SoundSettingPresenter(this);
    }

    @Override
    public void inject(ActivityComponent component) {

    }


    public void bindListeners() {
        mNsbPowerVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Caches the latest position so only the value at release is sent: dragging from 10 to
            // 40 updates the label at each step but calls setPowerVolume(40) once.
            short progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = (short) i;
                mTvPowerVolumeValue.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.setPowerVolume(progress);
            }
        });

        // Same pattern as the power bar: the label follows the drag and setAlarmVolume gets only
        // the final value.
        mNsbAlarmVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            short progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = (short) i;
                mTvAlarmVolumeValue.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.setAlarmVolume(progress);
            }
        });

        // Unlike the bars, each toggle of the switch is forwarded at once.
        mSvBackAlarm.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                presenter.setBackAlarm(b);
            }
        });


    }

    @OnClick({R.id.imgLeft, R.id.llSoundSequence})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llSoundSequence:
                dialog = new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.settings_sound_power))
                        .setInput("", true)
                        .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The parameter named dialog hides the field, so the field is
                                // reached through the outer instance to get its input box.
                                soundSequence = SettingSoundActivity.this.dialog.getEditText().getText().toString();
                                // The length filter caps input at 7 digits, so this check lets
                                // only exactly 7 through; "123456" shows the tip and returns
                                // without sending or dismissing. soundSequence is assigned before
                                // the check, so a rejected entry is still prefilled next time.
                                if (soundSequence.length() < 7) {
                                    ToastUtils.showToast(context, getString(R.string.settings_sound_alarm_tip));
                                    return;
                                }
                                presenter.setSoundSequence(soundSequence);
                                SettingSoundActivity.this.dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SettingSoundActivity.this.dialog.dismiss();
                            }
                        })
                        .create();
                // The input box is set up after create(): digits only, through both input type and
                // key listener, and at most 7 characters.
                EditText editText = dialog.getEditText();
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});

                // Prefills the last known sequence and puts the cursor after it, so the user can
                // edit rather than retype.
                if (!StringUtils.isEmpty(soundSequence)) {
                    editText.setText(soundSequence);
                    //将光标放在最后
                    editText.setSelection(soundSequence.length());
                }
                dialog.show();
                break;
        }
    }

    /**
     * Called by the presenter to show a stored value; it sets both the bar and its label.
     */
    @Override
    public void setPowerVolume(int tempo) {
        mNsbPowerVolume.setProgress(tempo);
        mTvPowerVolumeValue.setText(tempo + "");
    }

    @Override
    public void setSoundSequence(String sequence) {
        // Stored as well as shown so the entry dialog opens with this value.
        soundSequence = sequence;
        mTvSoundSequence.setText(sequence);
    }

    @Override
    public void setAlarmVolume(int tempo) {
        mNsbAlarmVolume.setProgress(tempo);
        mTvAlarmVolumeValue.setText(tempo + "");
    }

    @Override
    public void setBackAlarm(boolean alarm) {
        mSvBackAlarm.setChecked(alarm);
    }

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
        // A dialog still showing is dismissed and dropped before the activity is torn down.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
        presenter.destroy();
    }
}
