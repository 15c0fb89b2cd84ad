/*
 * Shows kart-mode statistics (mileage, average and max speed, speed limit, power and battery
 * temperature) in views inherited from MainDeviceInfoBaseFragment. It follows the same pattern as
 * the standard dashboard fragment: title and value arrays for the base class, a layout chosen by
 * locale, and unit conversion through UnitSettings on each call. The power info icon opens an
 * explanatory dialog, and its image follows the state passed to updatePowerInfo.
 */
package cn.valsaro.valsaro.business.device;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.config2.UnitSettings;

public class MainDeviceInfoKartFragment extends MainDeviceInfoBaseFragment {

    @BindView(R.id.tvMaxLimitData)
    TextView mTvMaxLimitData;
    @BindView(R.id.tvMaxLimitUnit)
    TextView mTvMaxLimitUnit;
    @BindView(R.id.tvBatteryTempData)
    TextView mTvBatteryTempData;
    @BindView(R.id.tvBatteryTempUnit)
    TextView mTvBatteryTempUnit;
    @BindView(R.id.tvAverageSpeedData)
    TextView mTvAverageSpeedData;
    @BindView(R.id.tvAverageSpeedUnit)
    TextView mTvAverageSpeedUnit;
    @BindView(R.id.tvPowerData)
    TextView mTvPowerData;
    @BindView(R.id.tvPowerUnit)
    TextView mTvPowerUnit;
    @BindView(R.id.tvMileageData)
    TextView mTvMileageData;
    @BindView(R.id.tvMileageUnit)
    TextView mTvMileageUnit;
    @BindView(R.id.tvMaxSpeedData)
    TextView mTvMaxSpeedData;
    @BindView(R.id.tvMaxSpeedUnit)
    TextView mTvMaxSpeedUnit;

    @BindView(R.id.imgPowerInfo)
    ImageView mImgPowerInfo;

    @BindView(R.id.tvMaxLimitTitle)
    TextView mTvMaxLimitTitle;
    @BindView(R.id.tvAverageSpeedTitle)
    TextView mTvAverageSpeedTitle;
    @BindView(R.id.tvPowerTitle)
    TextView mTvPowerTitle;
    @BindView(R.id.tvMileageTitle)
    TextView mTvMileageTitle;
    @BindView(R.id.tvMaxSpeedTitle)
    TextView mTvMaxSpeedTitle;
    @BindView(R.id.tvBatteryTempTitle)
    TextView mTvBatteryTempTitle;

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void initTitleAndUnitViews() {
        // Title views only; each one gets monospace italic in applyTypefaces.
        tvCameraISO = new TextView[]{
                mTvMileageTitle,
                mTvMaxSpeedTitle,
                mTvAverageSpeedTitle,
                mTvPowerTitle,
                mTvBatteryTempTitle,
                mTvMaxLimitTitle
        };

        // Values and their units. mTvSpeedUnit is the one entry not restyled in applyTypefaces
        // here.
        unitViews = new TextView[]{
                mTvMileageData,
                mTvMileageUnit,
                mTvAverageSpeedData,
                mTvAverageSpeedUnit,
                mTvMaxSpeedData,
                mTvMaxSpeedUnit,
                mTvPowerData,
                mTvPowerUnit,
                mTvBatteryTempData,
                mTvBatteryTempUnit,
                mTvMaxLimitData,
                mTvMaxLimitUnit,
                mTvSpeedUnit
        };
    }

    @Override
    public int getLayoutId() {
        // Same locale rule as the standard fragment: every locale that is not Chinese gets the
        // English kart layout.
        if (!LocaleUtils.isSimplifiedChinese()
                && !LocaleUtils.isTraditionalChinese()
                ) {
            return R.layout.fragment_main_device_info_kart_en_v2;
        } else {
            return R.layout.fragment_main_device_info_kart_zh_v2;
        }
    }

    @Override
    public void applyTypefaces() {
        super.applyTypefaces();
        mTvMileageData.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMileageUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvAverageSpeedData.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvAverageSpeedUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMaxSpeedData.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMaxSpeedUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvPowerData.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvPowerUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvBatteryTempData.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvBatteryTempUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMaxLimitData.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMaxLimitUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);

        mTvMileageTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvMaxSpeedTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvAverageSpeedTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvPowerTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvBatteryTempTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvMaxLimitTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
    }

    /**
     * The dialog is built with modeClickListener as its context. It is cancelable, and its only
     * button adds no action.
     */
    @OnClick(R.id.imgPowerInfo)
    public void onClick() {
        // 点击功率信息图标时，弹出功率说明对话框
        new AlertDialog.Builder(modeClickListener)
                .setGravity(Gravity.CENTER)
                .setTitle(R.string.window_warm_prompt)
                .setMessage(R.string.device_info_power_tip)
                .setCancelable(true)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .create()
                .show();
    }

    @Override
    public void setMileage(float mileage) {
        // Unit 1 scales by 0.621, so 100 shows as "62.1 ".
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            mTvMileageData.setText(String.format("%.1f", mileage * 0.621f) + " ");
        } else {
            mTvMileageData.setText(String.format("%.1f", mileage) + " ");
        }
    }

    @Override
    public void setAverageSpeed(float averSpeed) {
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            mTvAverageSpeedData.setText(String.format("%.1f", averSpeed * 0.621f) + " ");
        } else {
            mTvAverageSpeedData.setText(String.format("%.1f", averSpeed) + " ");
        }
    }

    @Override
    public void setMaxSpeed(float maxSpeed) {
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            mTvMaxSpeedData.setText(String.format("%.1f", maxSpeed * 0.621f) + " ");
        } else {
            mTvMaxSpeedData.setText(String.format("%.1f", maxSpeed) + " ");
        }
    }

    @Override
    public void setMaxLimit(float maxLimit) {
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            // Writes only the number. The unit caption comes from refreshUnitLabels, unlike the
            // standard fragment, which puts the unit inside the limit label.
            mTvMaxLimitData.setText(String.format("%.1f", maxLimit * 0.621f) + " ");
        } else {
            mTvMaxLimitData.setText(String.format("%.1f", maxLimit) + " ");
        }
    }

    @Override
    public void setPower(float power) {
        // Scales by 100 and truncates toward zero, so 0.457 shows as "45 ". No unit setting
        // applies.
        int ivTemp = (int) (power * 100);
        mTvPowerData.setText(ivTemp + " ");
    }

    @Override
    public void setBatteryTemp(float batteryTemp) {
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            // Unit 1 converts Celsius to Fahrenheit, so 30 shows as 86.0.
            mTvBatteryTempData.setText(String.format("%.1f", (batteryTemp * 9 / 5 + 32)) + " ");
        } else {
            mTvBatteryTempData.setText(String.format("%.1f", batteryTemp) + " ");
        }
    }

    @Override
    public void updatePowerInfo(boolean isPoweron) {
        // The base handling runs first. Power on sets the light icon directly, and power off goes
        // through setThemedImage.
        super.updatePowerInfo(isPoweron);
        if (isPoweron) {
            mImgPowerInfo.setImageResource(R.drawable.nb_info_light);
        } else {
            setThemedImage(mImgPowerInfo, R.drawable.nb_info);
        }
    }

    @Override
    public void onPowerStatus(int status) {

    }

    @Override
    public void refreshUnitLabels() {
        // loadUnitStrings runs first. The max limit reuses the speed unit string, and the power
        // unit is left as the layout sets it.
        loadUnitStrings();
        mTvSpeedUnit.setText(tvCameraWhiteBalance);
        mTvMileageUnit.setText(distanceUnit);
        mTvAverageSpeedUnit.setText(tvCameraWhiteBalance);
        mTvMaxSpeedUnit.setText(tvCameraWhiteBalance);
        mTvBatteryTempUnit.setText(tvCameraEV);
        mTvMaxLimitUnit.setText(tvCameraWhiteBalance);
    }
}
