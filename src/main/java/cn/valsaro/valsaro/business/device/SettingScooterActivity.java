/*
 * Scooter settings screen. initView shows or hides rows by device type, loads the energy-recovery
 * labels and attaches switch listeners; these forward to a BaseSetting presenter or open the
 * device-password screen. The presenter reports device state back through the DeviceNameListener
 * setters, which update the name text, three switches and the chosen energy-recovery level.
 * Picking a level in the single-choice dialog updates the label and energyRecoveryIndex locally,
 * then sends the index to the presenter. onResume subscribes and refreshes, onPause unsubscribes
 * and onDestroy stops the presenter.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.dialog.DialogWrapper;
import cn.valsaro.libraries.protocol.Model2Device;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceNameListener;
import cn.valsaro.valsaro.business.device.presenter.scooter.BaseSetting;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SettingScooterActivity extends DeviceBaseActivity implements DeviceNameListener {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvDeviceName)
    TextView mTvDeviceName;
    @BindView(R.id.svCruise)
    SwitchView mSvCruise;
    @BindView(R.id.svPassword)
    SwitchView mSvPassword;
    @BindView(R.id.svBackLedAlways)
    SwitchView mSvBackLedAlways;
    @BindView(R.id.tvEnergyRecovery)
    TextView mTvEnergyRecovery;

    /**
     * Created last in initView. The listeners and lifecycle hooks read it only when they run.
     */
    BaseSetting presenter;

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_title);
        // Energy-recovery labels; the dialog's choice index is an offset into this array, and
        // setNameIndex checks values against its length.
        energyRecoveryLevels = getResources() != null ? getResources().getStringArray(R.array.setting_escooter_energy_recovery) : null;
        DeviceCommander deviceCommander = ScooterManager.getInstance().getProtocol();
        NbBluetoothDevice scooterViewModel = ScooterManager.getInstance().getDevice();
        // -1 stands for no connected device. It fails the type-5 test and is passed to
        // isSnSupported as is.
        int type = -1;
        if (scooterViewModel != null) {
            type = scooterViewModel.getDeviceType();
        }
        // the back LED row is shown only for device type 5 when the protocol reports support
        if(type == 5 && ((Model2Device)deviceCommander).cancelTimeout()){
                findViewById(R.id.llBackLedAlways).setVisibility(View.VISIBLE);
        }



        // The serial-number row follows whether the application component supports this type,
        // including the -1 case.
        if (BaseApplication.appComponent.isSnSupported(type)) {
            findViewById(R.id.llSettingDeviceSn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llSettingDeviceSn).setVisibility(View.GONE);
        }
        mSvCruise.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(final boolean checked) {
                presenter.setEnabled(checked);
            }
        });
        // The password switch does not call the presenter. It opens the password screen with the
        // new value in the "state" extra.
        mSvPassword.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(final boolean checked) {
                Intent intent = new Intent();

                intent.putExtra("state", checked);
                intent.setClass(context, SettingDevicePasswordActivity.class);
                startActivity(intent);
            }
        });
        mSvBackLedAlways.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(final boolean checked) {
                // The back-LED switch goes to the device through presenter.setBeep.
                presenter.setBeep(checked);
            }
        });
        presenter = new BaseSetting(this);
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_scooter;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    private Context context;

    @OnClick({R.id.imgLeft, R.id.llEnergyRecovery, R.id.llSettingDeviceName,R.id.llSettingDeviceSn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llEnergyRecovery:
                // A new dialog is built on each tap with energyRecoveryIndex preselected. The
                // choice listener reads energyRecoveryDialog, which is assigned here before show,
                // so it is set when a choice arrives.
                energyRecoveryDialog = new DialogWrapper.Builder(context)
                        .setSingleChoiceItems(energyRecoveryLevels, energyRecoveryIndex, getString(R.string.setting_escooter_energy_recovery_info),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Label and index are updated locally before telling the
                                        // presenter; choosing the second entry sets index 1 and
                                        // calls setSpeed(1).
                                        mTvEnergyRecovery.setText(energyRecoveryLevels[which]);
                                        energyRecoveryIndex = which;
                                        presenter.setSpeed(which);
                                        energyRecoveryDialog.dismiss2();
                                    }
                                })
                        .setMessage(getString(R.string.setting_escooter_energy_recovery))
                        .create();
                energyRecoveryDialog.show();
                break;
            case R.id.llSettingDeviceName:
                Intent intent = new Intent(context, SettingDeviceNameActivity.class);
                startActivity(intent);

                break;
            case R.id.llSettingDeviceSn:
                // Reuses the intent declared in the previous case, since all cases of a Java
                // switch share one scope.
                intent = new Intent(context, SettingSnActivity.class);
                startActivity(intent);
                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.unsubscribeBluetoothEvents();
        // Bluetooth events are unsubscribed before onResume2, the reverse of the order in
        // onResume.
        presenter.onResume2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause2 runs before subscribing. refresh then requests current values, which arrive
        // through the setters below.
        presenter.onPause2();
        presenter.subscribeBluetoothEvents();
        presenter.refresh();
    }

    /**
     * Kept so the choice listener can close the dialog it belongs to with dismiss2.
     */
    private DialogWrapper energyRecoveryDialog;

    /**
     * Selected level; it starts at 0 and is reset to 0 when the presenter reports a value outside
     * the label array.
     */
    private int energyRecoveryIndex;
    private String[] energyRecoveryLevels;

    @Override
    public void setNameText(String str) {
        mTvDeviceName.setText(str);
    }

    @Override
    public void setNameFlag(boolean flag) {
        mSvPassword.setChecked(flag);
    }

    @Override
    public void setNameIndex(int value) {
        // With three labels, value 1 shows the second label and selects it. Value 5 or -1 shows
        // the raw number as text and falls back to index 0 for the next dialog.
        if (value < 0 || value >= energyRecoveryLevels.length) {
            mTvEnergyRecovery.setText(value + "");
            energyRecoveryIndex = 0;
        } else {
            energyRecoveryIndex = value;
            mTvEnergyRecovery.setText(energyRecoveryLevels[energyRecoveryIndex]);
        }
    }

    @Override
    public void setNameFlagB(boolean flag) {
        // The B flag drives the back-LED switch and the C flag below drives the cruise switch.
        mSvBackLedAlways.setChecked(flag);
    }

    @Override
    public void setNameFlagC(boolean flag) {
        mSvCruise.setChecked(flag);
    }
}
