/*
 * Shows the battery details pushed in by a BatteryInfoPresenter, which initView creates with this
 * activity as its BatteryInfoView. Before that, initView asks BaseApplication.appConfig whether
 * the connected device type supports battery details and shows or hides the llBatteryOther block.
 * Each setter formats one value into its TextView, adding units such as mAh, V, A, W or a
 * temperature unit. Tapping the cell-voltage row opens InfoBatteryCellActivity. The lifecycle
 * hooks forward pause, resume and destroy to the presenter.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.connection.BluetoothManager;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.BatteryInfoView;
import cn.valsaro.valsaro.business.device.presenter.ble.BatteryInfoPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.config2.UnitSettings;

/**
 * 电池信息界面
 */
public class InfoBatteryActivity extends BaseActivity2 implements BatteryInfoView {

    /**
     * Created at the end of initView, after the llBatteryOther visibility has been chosen. It is
     * used unguarded by the lifecycle hooks.
     */
    private BatteryInfoPresenter presenter;
    private Context context;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvBatterySn)
    TextView mTvBatterySn;
    @BindView(R.id.tvManufactureDate)
    TextView mTvManufactureDate;
    @BindView(R.id.tvBatteryLoop)
    TextView mTvBatteryLoop;
    @BindView(R.id.tvBatteryDesignCap)
    TextView mTvBatteryDesignCap;
    @BindView(R.id.tvBatteryLeftCap)
    TextView mTvBatteryLeftCap;
    @BindView(R.id.tvBatteryStatus)
    TextView mTvBatteryStatus;
    @BindView(R.id.tvBatteryLeftPercent)
    TextView mTvBatteryLeftPercent;
    @BindView(R.id.tvBatteryVoltage)
    TextView mTvBatteryVoltage;
    @BindView(R.id.tvBatteryTemp)
    TextView mTvBatteryTemp;
    @BindView(R.id.tvBMSVersion)
    TextView mTvBMSVersion;
    @BindView(R.id.tvBatteryCurrent)
    TextView mTvBatteryCurrent;
    @BindView(R.id.tvBatteryWatt)
    TextView mTvBatteryWatt;
    @BindView(R.id.tvBatteryChargeCount)
    TextView mTvBatteryChargeCount;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_battery);
        NbBluetoothDevice nbBluetoothDevice= BluetoothManager.getInstance().getDevice();
        // -1 stands for "no connected device". That value is still passed to
        // supportsBatteryDetails, whose answer decides whether llBatteryOther is shown.
        int model = -1;
        if(nbBluetoothDevice != null){
            model = nbBluetoothDevice.getDeviceType();
        }
        if(BaseApplication.appConfig.supportsBatteryDetails(model)){
            findViewById(R.id.llBatteryOther).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.llBatteryOther).setVisibility(View.GONE);
        }
        presenter = new BatteryInfoPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_battery;
    }

    @OnClick({R.id.imgLeft,R.id.llBatteryCellVoltage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llBatteryCellVoltage:
                // No "bms_id" extra is added, so InfoBatteryCellActivity reads its default of 0
                // and its presenter falls back to the per-model default addresses.
                Intent intent = new Intent(context,InfoBatteryCellActivity.class);
                startActivity(intent);
                break;
        }

    }


    @Override
    public void setSerialNumber(String bmsSn) {
        mTvBatterySn.setText(bmsSn);
    }

    @Override
    public void setManufactureDate(String date) {
        mTvManufactureDate.setText(date);
    }

    @Override
    public void setLoopCount(int loopCount) {
        // Concatenating with "" turns the int into text. Calling setText(int) directly would treat
        // the number as a string resource id instead; the same applies to the charge count below.
        mTvBatteryLoop.setText("" + loopCount);
    }

    @Override
    public void setChargeCount(int count) {
        mTvBatteryChargeCount.setText("" + count);
    }

    @Override
    public void setDesignCapacity(int designCap) {
        // Capacities are shown as plain integers with "mAh" appended, so 5100 becomes "5100mAh".
        mTvBatteryDesignCap.setText(designCap + "mAh");
    }

    @Override
    public void setLeftCapacity(int leftCap) {
        mTvBatteryLeftCap.setText(leftCap + "mAh");
    }

    @Override
    public void setStatus(int health) {
        // A health value below 60 shows the error text and returns early. For example, 59 gives
        // the error text and 60 gives ok.
        if (health < 60) {
            mTvBatteryStatus.setText(R.string.info_device_battery_mini_status_error);
            return;
        }
        mTvBatteryStatus.setText( R.string.info_device_battery_mini_status_ok);


    }

    @Override
    public void setLeftPercent(int bmsBattery) {
        mTvBatteryLeftPercent.setText(bmsBattery + "%");
    }

    @Override
    public void setVoltage(float voltage) {
        // Uses %.2f with the unit inside the pattern, so 41.5 becomes "41.50V". Current and watt
        // use the same pattern with A and W.
        mTvBatteryVoltage.setText(String.format("%.2fV",voltage));
    }

    @Override
    public void setTemperature(int temperature1,int temperature2) {
        // Shows the lower of the two readings. For example, 31 and 28 display 28.
        int minValue = (temperature1 < temperature2 ? temperature1 : temperature2);
        // Unit system 1 converts using integer arithmetic, so fractions are dropped: 28 gives
        // 28*9=252, /5=50, +32=82. Java division truncates toward zero, so -3 gives -27/5=-5, then
        // 27.
        if(UnitSettings.getInstance(context).getUnitSystem()==1)
            mTvBatteryTemp.setText((minValue * 9) / 5 + 32+getString(R.string.unit_inch_temperature));
        else
            mTvBatteryTemp.setText(minValue+getString(R.string.unit_metric_temperature));
    }

    @Override
    public void setBmsVersion(String version) {
        mTvBMSVersion.setText("V" + version);
    }

    @Override
    public void setCurrent(float current) {
        mTvBatteryCurrent.setText(String.format("%.2fA",current));
    }

    @Override
    public void setWatt(float watt) {
        mTvBatteryWatt.setText(String.format("%.2fW",watt));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }


}
