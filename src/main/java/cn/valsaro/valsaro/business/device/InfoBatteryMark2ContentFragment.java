/*
 * Shows the readings of one battery pack. initViews reads back the arguments stored by
 * newInstance, shows or hides the extra section based on the connected device type, and builds a
 * BatteryInfoPresenter for the pack id. The presenter then pushes values through the
 * BatteryInfoView setters, and each setter formats one number or string into its bound TextView. A
 * static index shared by all instances decides which page starts requesting data when it is
 * created. The lifecycle callbacks pass pause, resume and destroy on to the presenter.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothMessage;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.manager.BluetoothManager;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.contract.BatteryInfoView;
import cn.valsaro.valsaro.business.device.presenter.battery.BatteryInfoPresenter;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.BaseFragment;
import cn.valsaro.valsaro.config.UnitSettings;

public class InfoBatteryMark2ContentFragment extends BaseFragment implements BatteryInfoView {
    private byte mBmsId;
    public BatteryInfoPresenter mPresenter;
    private String mParamString;
    private int mParamValue;
    /**
     * Static, so every instance shares one value. initViews compares each page's param3 with it:
     * with pages built with 0, 1 and 2 while it holds 1, only the second page calls requestData.
     * Its default of 0 makes the first page the one that requests when setCachedParam3 was never
     * called.
     */
    private static int sCachedParam3 = 0;
    private Context mContext;

    /**
     * The values go into the argument Bundle so they survive the fragment being recreated. They
     * are read back only in initViews, so the fields keep their defaults (null, 0, 0) until then.
     */
    public static InfoBatteryMark2ContentFragment newInstance(String param1,byte param2,int param3) {
        InfoBatteryMark2ContentFragment fragment = new InfoBatteryMark2ContentFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putByte("param2", param2);
        args.putInt("param3", param3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This only affects pages whose initViews runs after the call. Pages that were already
     * initialised are not told to start requesting.
     */
    public static void setCachedParam3(int param3) {
        sCachedParam3 = param3;
    }

    @BindView(R.id.tvBatteryVoltage)
    TextView mTvBatteryVoltage;
    @BindView(R.id.tvBatteryLeftPercent)
    TextView mTvBatteryLeftPercent;
    @BindView(R.id.tvBatteryTemp)
    TextView mTvBatteryTemp;
    @BindView(R.id.tvBatteryCurrent)
    TextView mTvBatteryCurrent;
    @BindView(R.id.tvBatteryLeftCap)
    TextView mTvBatteryLeftCap;
    @BindView(R.id.tvBatteryWatt)
    TextView mTvBatteryWatt;
    @BindView(R.id.tvBatterySn)
    TextView mTvBatterySn;
    @BindView(R.id.tvBMSVersion)
    TextView mTvBMSVersion;
    @BindView(R.id.tvBatteryStatus)
    TextView mTvBatteryStatus;
    @BindView(R.id.tvBatteryChargeCount)
    TextView mTvBatteryChargeCount;
    @BindView(R.id.tvManufactureDate)
    TextView mTvManufactureDate;
    @BindView(R.id.tvBatteryLoop)
    TextView mTvBatteryLoop;
    @BindView(R.id.llBatteryOther)
    LinearLayout mLlBatteryOther;
    @BindView(R.id.tvBatteryDesignCap)
    TextView mTvBatteryDesignCap;

    @Override
    public int getZeroValue() {
        return 0;
    }

    @Override
    public void initViews() {
        mContext = getActivity();

        // With no arguments the id stays 0 and param3 stays 0, so such a page still requests data
        // while the cached value is 0.
        if (getArguments() != null) {
            mParamString = getArguments().getString("param1");
            mBmsId = getArguments().getByte("param2");
            mParamValue = getArguments().getInt("param3");
        }
        NbBluetoothDevice nbBluetoothDevice = BluetoothManager.getInstance().getCurrentDevice();
        // -1 stands for the case where no device is current, and it is passed to the config check
        // like any real type code.
        int deviceTypeCode = nbBluetoothDevice == null ? -1 : nbBluetoothDevice.getDeviceType();
        if(BaseApplication.appConfig.isBatteryOtherSupported(deviceTypeCode)){
            mLlBatteryOther.setVisibility(View.VISIBLE);
        }else{
            mLlBatteryOther.setVisibility(View.GONE);
        }
        // The presenter is created here, so lifecycle callbacks that run before initViews find it
        // null and their null checks skip them.
        mPresenter = new BatteryInfoPresenter(this, mBmsId);
        // only the page matching the cached index starts requesting data
        if (mParamValue == sCachedParam3) {
            mPresenter.requestData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_battery;
    }

    @Override
    public void setVoltage(float voltage) {
        // String.format uses the default locale, so 12.3 shows as "12.30V" with either a dot or a
        // comma as the decimal mark.
        mTvBatteryVoltage.setText(String.format("%.2fV", voltage));
    }

    @Override
    public void setLeftPercent(int percent) {
        mTvBatteryLeftPercent.setText(percent + "%");
    }

    @Override
    public void setTemperature(int temp,int countDown) {
        // The reading is capped at countDown before any conversion: temp 70 with countDown 65
        // shows 65.
        if(temp>=countDown){
            temp = countDown;
        }
        if (UnitSettings.getInstance(mContext).getUnit() == 1) {
            // Integer arithmetic truncates. 25 gives 25*9/5+32 = 77, but 21 gives 189/5 = 37, plus
            // 32 = 69 rather than 69.8.
            mTvBatteryTemp.setText((temp * 9 / 5 + 32) + getString(R.string.unit_inch_temperature));
        }else{
            mTvBatteryTemp.setText(temp + getString(R.string.unit_metric_temperature));
        }
    }

    @Override
    public void onDeviceStateChanged(BluetoothMessage message) {
        // Only state 0 produces feedback, a disconnection toast. States 1 to 5 and any other value
        // are ignored.
        switch (message.getState()) {
            case 0:
                ToastUtils.showToast(mContext, R.string.device_bluetooth_disconnected);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            default:
                break;
        }
    }

    @Override
    public void setManufactureDate(String date) {
        mTvManufactureDate.setText(date);
    }

    @Override
    public void setCurrent(float current) {
        mTvBatteryCurrent.setText(String.format("%.2fA", current));
    }

    @Override
    public void setLeftCapacity(int leftCapacity) {
        mTvBatteryLeftCap.setText(leftCapacity + "mAh");
    }

    @Override
    public void setSerialNumber(String sn) {
        mTvBatterySn.setText(sn);
    }

    @Override
    public void setWatt(float watt) {
        mTvBatteryWatt.setText(String.format("%.2fW", watt));
    }


    @Override
    public void setStatus(int batteryStatus) {
        int batteryStatusId;
        // The threshold of 60 is inclusive: 60 shows the ok text and 59 shows the error text.
        if (batteryStatus >= 60) {
            batteryStatusId = R.string.info_device_battery_mini_status_ok;
        } else {
            batteryStatusId = R.string.info_device_battery_mini_status_error;
        }
        mTvBatteryStatus.setText(batteryStatusId);

    }

    @Override
    public void setBmsVersion(String version) {
        mTvBMSVersion.setText("V" + version);
    }

    @Override
    public void setDesignCapacity(int capacity) {
        mTvBatteryDesignCap.setText(capacity + "mAh");
    }

    @Override
    public void setLoopCount(int loop) {
        // Concatenating with "" turns the int into its decimal text, for example 3 becomes "3".
        mTvBatteryLoop.setText(loop + "");
    }


    @Override
    public void setChargeCount(int chargeCount) {
        mTvBatteryChargeCount.setText(chargeCount + "");
    }


    @OnClick({R.id.llBatteryCellVoltage})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBatteryCellVoltage:
                Intent cellIntent = new Intent();
                // The pack id is sent as a byte extra so the cell screen can address the same pack
                // this page shows.
                cellIntent.putExtra("bms_id", mBmsId);
                cellIntent.setClass(getActivity(), InfoBatteryCellActivity.class);
                startActivity(cellIntent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }
}
