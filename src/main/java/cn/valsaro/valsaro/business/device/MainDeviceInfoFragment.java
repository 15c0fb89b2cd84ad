/*
 * Shows the main dashboard's ride statistics (total, single-trip and predicted mileage, average
 * speed, temperature, remote battery, ride time, and the limit and follow mode labels) in views
 * bound here and in views inherited from MainDeviceInfoBaseFragment. initTitleAndUnitViews hands
 * the inherited arrays their views, and getLayoutId picks a layout by locale. applyTypefaces
 * styles the views and then uses the current Bluetooth device to choose between the temperature
 * row and the remote battery row. Each numeric setter reads UnitSettings on every call, so a unit
 * change shows on the next update. refreshUnitLabels rewrites the unit captions once
 * loadUnitStrings has refreshed the inherited strings.
 */
package cn.valsaro.valsaro.business.device;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.manager.BluetoothManager;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.config2.UnitSettings;

public class MainDeviceInfoFragment extends MainDeviceInfoBaseFragment {

    /**
     * Stays at its layout visibility until setMaxLimit shows it. setFollowModeVisible reads its
     * visibility to decide whether the divider appears.
     */
    @BindView(R.id.tvMode)
    TextView mTvLimitMode;
    /**
     * Meant to be visible only while both the limit label and the follow label are visible.
     */
    @BindView(R.id.tvDivider)
    TextView mTvModeDivider;

    @BindView(R.id.tvMileageData)
    TextView mTvMileage;
    @BindView(R.id.tvPredictMileageData)
    TextView mTvMileageRemained;
    @BindView(R.id.tvFollowMode)
    TextView mTvFollowMode;
    @BindView(R.id.tvAverageSpeedData)
    TextView mTvAverageSpeed;

    @BindView(R.id.llTemperature)
    LinearLayout mLlTemperature;

    @BindView(R.id.tvSingleMileageData)
    TextView mTvSingleMileage;

    @BindView(R.id.tvPredictMileageTitle)
    TextView mTvPredictMileageTitle;
    @BindView(R.id.tvPredictMileageUnit)
    TextView mTvMileageRemainedUnit;
    @BindView(R.id.tvAverageSpeedTitle)
    TextView mTvAverageSpeedTitle;
    @BindView(R.id.tvAverageSpeedUnit)
    TextView mTvAverageSpeedUnit;
    @BindView(R.id.tvMileageTitle)
    TextView mTvMileageTitle;
    @BindView(R.id.tvMileageUnit)
    TextView mTvMileageUnit;
    @BindView(R.id.tvTemperatureTitle)
    TextView mTvTemperatureTitle;
    @BindView(R.id.tvTemperatureUnit)
    TextView mTvTemperatureUnit;
    @BindView(R.id.tvSingleMileageTitle)
    TextView mTvSingleMileageTitle;
    @BindView(R.id.tvSingleMileageUnit)
    TextView mTvSingleMileageUnit;

    @BindView(R.id.llRcBattery)
    LinearLayout mLlRcBattery;
    @BindView(R.id.tvRcBatteryData)
    TextView mTvRcBattery;
    @BindView(R.id.tvRcBatteryUnit)
    TextView mTvRcBatteryUnit;

    @BindView(R.id.tvTemperatureData)
    TextView mTvTemperature;

    @BindView(R.id.tvRideTimeHour)
    TextView mTvRideTimeHour;
    @BindView(R.id.tvRideTimeUnitHour)
    TextView mTvRideTimeUnitHour;
    @BindView(R.id.tvRideTimeMinute)
    TextView mTvRideTimeMinute;
    @BindView(R.id.tvRideTimeUnitMinute)
    TextView mTvRideTimeUnitMinute;
    @BindView(R.id.tvRideTimeSecond)
    TextView mTvRideTimeSecond;
    @BindView(R.id.tvRideTimeUnitSecond)
    TextView mTvRideTimeUnitSecond;

    @BindView(R.id.tvRideTimeTitle)
    TextView mTvRideTimeTitle;
    @BindView(R.id.tvRcBatteryTitle)
    TextView mTvRcBatteryTitle;

    /**
     * Holds the last isWarn passed to updateLimitModeColor. It is stored even when the colour
     * change is skipped.
     */
    private boolean limitWarning;

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void initTitleAndUnitViews() {
        // Title views only; applyTypefaces gives each of them monospace italic.
        tvCameraISO = new TextView[]{
                mTvPredictMileageTitle,
                mTvSingleMileageTitle,
                mTvMileageTitle,
                mTvAverageSpeedTitle,
                mTvRideTimeTitle,
                mTvTemperatureTitle,
                mTvRcBatteryTitle
        };

        // Mixes value views with their unit captions. Every entry except mTvSpeedUnit also gets
        // the app typeface in italic in applyTypefaces.
        unitViews = new TextView[]{
                mTvSpeedUnit,
                mTvMileageRemained,
                mTvMileageRemainedUnit,
                mTvAverageSpeed,
                mTvAverageSpeedUnit,
                mTvMileage,
                mTvMileageUnit,
                mTvTemperature,
                mTvTemperatureUnit,
                mTvSingleMileage,
                mTvSingleMileageUnit,
                mTvRcBattery,
                mTvRcBatteryUnit,
                mTvRideTimeHour,
                mTvRideTimeUnitHour,
                mTvRideTimeMinute,
                mTvRideTimeUnitMinute,
                mTvRideTimeSecond,
                mTvRideTimeUnitSecond
        };
    }

    @Override
    public int getLayoutId() {
        // Any locale other than simplified or traditional Chinese gets the English layout. Both
        // layouts need every id bound above.
        if (!LocaleUtils.isSimplifiedChinese()
                && !LocaleUtils.isTraditionalChinese()
                ) {
            return R.layout.fragment_main_device_info_en_v2;
        } else {
            return R.layout.fragment_main_device_info_zh_v2;
        }
    }

    @Override
    public void applyTypefaces() {
        // Base styling runs first, so the settings below come after it and win on any view that
        // both touch.
        super.applyTypefaces();
        mTvMileageRemained.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMileageRemainedUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvAverageSpeed.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvAverageSpeedUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMileage.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMileageUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvTemperature.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvTemperatureUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvSingleMileage.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvSingleMileageUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvRcBattery.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvRcBatteryUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvRideTimeHour.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvRideTimeUnitHour.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvRideTimeMinute.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvRideTimeUnitMinute.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvRideTimeSecond.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvRideTimeUnitSecond.setTypeface(BaseApplication.typeface, Typeface.ITALIC);

        mTvPredictMileageTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvSingleMileageTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvMileageTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvAverageSpeedTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvRideTimeTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvTemperatureTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mTvRcBatteryTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

        // With no current device the method returns here, and both the temperature row and the
        // battery row keep their layout visibility.
        NbBluetoothDevice nbDevice = BluetoothManager.getInstance().getCurrentDevice();
        if (nbDevice == null) {
            return;
        }
        // 类型为 6 的设备显示遥控器电量，不显示温度
        if (nbDevice.getDeviceType() != 6) {
            // Outside type 6 this branch also hides the follow label and divider. Type 6 leaves
            // them to setFollowModeVisible.
            mLlTemperature.setVisibility(View.VISIBLE);
            mLlRcBattery.setVisibility(View.GONE);
            mTvModeDivider.setVisibility(View.GONE);
            mTvFollowMode.setVisibility(View.GONE);
        } else {
            mLlTemperature.setVisibility(View.GONE);
            mLlRcBattery.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMileage(float mileage) {
        // Unit 1 scales kilometres to miles by 0.621, so 10 becomes 6.21 and shows as "6.2 ".
        // Other units show the value as given. String.format uses the default locale, so the
        // decimal separator can be a comma.
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            mTvMileage.setText(String.format("%.1f", mileage * 0.621f) + " ");
        } else {
            mTvMileage.setText(String.format("%.1f", mileage) + " ");
        }
    }

    @Override
    public void setSingleMileage(float singleMileage) {
        // Same conversion and format as setMileage, for the single-trip figure.
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            mTvSingleMileage.setText(String.format("%.1f", singleMileage * 0.621f) + " ");
        } else {
            mTvSingleMileage.setText(String.format("%.1f", singleMileage) + " ");
        }
    }

    @Override
    public void setMileageRemained(float mileage) {
        // Same conversion as setMileage, for the predicted remaining distance.
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            mTvMileageRemained.setText(String.format("%.1f", mileage * 0.621f) + " ");
        } else {
            mTvMileageRemained.setText(String.format("%.1f", mileage) + " ");
        }
    }

    @Override
    public void setMaxLimit(final float limit) {
        // Makes the label visible. The divider only appears if this runs before
        // setFollowModeVisible. With unit 1, a limit of 20 shows as 12.4 followed by the imperial
        // speed unit string.
        mTvLimitMode.setVisibility(View.VISIBLE);
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            mTvLimitMode.setText(getString(R.string.device_menu_limit_mode) + " " + String.format("%.1f", limit * 0.621f) + getString(R.string.unit_inch_speed) + " ");
        } else {
            mTvLimitMode.setText(getString(R.string.device_menu_limit_mode) + " " + String.format("%.1f", limit) + getString(R.string.unit_metric_speed) + " ");
        }
    }

    @Override
    public void setAverageSpeed(float averrageSpeed) {
        // Speed uses the same 0.621 factor as distance.
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            mTvAverageSpeed.setText(String.format("%.1f", averrageSpeed * 0.621f) + " ");
        } else {
            mTvAverageSpeed.setText(String.format("%.1f", averrageSpeed) + " ");
        }
    }

    @Override
    public void setTemperature(float temperature) {
        if (UnitSettings.getInstance(modeClickListener).getUnit() == 1) {
            // Unit 1 converts Celsius to Fahrenheit, so 25 becomes 77.0. Otherwise the value is
            // shown as received.
            mTvTemperature.setText(String.format("%.1f", (temperature * 9 / 5 + 32)) + " ");
        } else {
            mTvTemperature.setText(String.format("%.1f", temperature) + " ");
        }
    }

    @Override
    public void refreshUnitLabels() {
        // loadUnitStrings must run first so the inherited tvCameraWhiteBalance, distanceUnit and
        // tvCameraEV strings match the current unit. The remote battery unit is not touched here.
        loadUnitStrings();
        mTvSpeedUnit.setText(tvCameraWhiteBalance);
        mTvMileageRemainedUnit.setText(distanceUnit);
        mTvAverageSpeedUnit.setText(tvCameraWhiteBalance);
        mTvMileageUnit.setText(distanceUnit);
        mTvTemperatureUnit.setText(tvCameraEV);
        mTvSingleMileageUnit.setText(distanceUnit);
    }

    /**
     * 显示或隐藏跟随模式
     */
    @Override
    public void setFollowModeVisible(boolean isVisible) {
        // The divider only sits between two visible labels. It stays hidden when only the follow
        // label shows.
        if (isVisible) {
            mTvFollowMode.setVisibility(View.VISIBLE);
            if (mTvLimitMode.getVisibility() == View.VISIBLE) {
                mTvModeDivider.setVisibility(View.VISIBLE);
            } else {
                mTvModeDivider.setVisibility(View.GONE);
            }
        } else {
            mTvFollowMode.setVisibility(View.GONE);
            mTvModeDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLimitModeColor(boolean isWarn) {
        this.limitWarning = isWarn;
        // The colour only changes while tvCameraResolution is false. The colours are looked up
        // with modeClickListener as the Context.
        if (!tvCameraResolution) {
            if (isWarn) {
                mTvLimitMode.setTextColor(ContextCompat.getColor(modeClickListener, R.color.color_dashboard_battery_warn));
            } else {
                mTvLimitMode.setTextColor(ContextCompat.getColor(modeClickListener, R.color.color_nb_primary));
            }
        }
    }

    @Override
    public void updateMileageRemainedColor(boolean isWarn) {
        // Same gate as updateLimitModeColor. The value and its unit are coloured together so they
        // always match.
        if (!tvCameraResolution) {
            if (isWarn) {
                mTvMileageRemained.setTextColor(ContextCompat.getColor(modeClickListener, R.color.color_dashboard_battery_warn));
                mTvMileageRemainedUnit.setTextColor(ContextCompat.getColor(modeClickListener, R.color.color_dashboard_battery_warn));
            } else {
                mTvMileageRemained.setTextColor(ContextCompat.getColor(modeClickListener, R.color.color_nb_primary));
                mTvMileageRemainedUnit.setTextColor(ContextCompat.getColor(modeClickListener, R.color.color_nb_primary));
            }
        }
    }

    @Override
    public void updateRcBattery(boolean isConnected, int battery) {
        // When disconnected, the unit turns INVISIBLE, which keeps its space, and the text shrinks
        // to 12 sp for the disconnect message. Reconnecting restores 23 sp and shows the raw
        // battery number.
        if (!isConnected) {
            mTvRcBatteryUnit.setVisibility(View.INVISIBLE);
            mTvRcBattery.setText(getString(R.string.tag_tip_disconnect) + " ");
            mTvRcBattery.setTextSize(12);
        } else {
            mTvRcBatteryUnit.setVisibility(View.VISIBLE);
            mTvRcBattery.setTextSize(23);
            mTvRcBattery.setText(battery + " ");
        }
    }

    /**
     * 骑行满1小时，显示时，分，不显示秒
     * 不足1小时，显示分，秒；不足1分钟只显示秒
     */
    @Override
    public void updateRideTime(int secs) {
        // Splits the seconds into parts, so 3725 becomes 1 h, 2 min, 5 s. secs % 3600 % 60 equals
        // secs % 60.
        int hour = secs / 3600;
        int minute = secs % 3600 / 60;
        int seconds = secs % 3600 % 60;

        // Under an hour the hour views hide. Minutes show only when non-zero, so 45 shows seconds
        // only and 125 shows 2 min 5 s. Seconds are always shown in this branch.
        if (hour == 0) {
            if (mTvRideTimeHour.getVisibility() != View.GONE) {
                mTvRideTimeHour.setVisibility(View.GONE);
                mTvRideTimeUnitHour.setVisibility(View.GONE);
            }

            if (minute == 0) {
                if (mTvRideTimeMinute.getVisibility() != View.GONE) {
                    mTvRideTimeMinute.setVisibility(View.GONE);
                    mTvRideTimeUnitMinute.setVisibility(View.GONE);
                }
            } else {
                if (mTvRideTimeMinute.getVisibility() == View.GONE) {
                    mTvRideTimeMinute.setVisibility(View.VISIBLE);
                    mTvRideTimeUnitMinute.setVisibility(View.VISIBLE);
                }
            }
            mTvRideTimeSecond.setVisibility(View.VISIBLE);
            mTvRideTimeUnitSecond.setVisibility(View.VISIBLE);
        } else {
            // From one hour on, hour and minute views are shown and seconds are hidden, so 3725
            // shows 1 h 2 min.
            if (mTvRideTimeHour.getVisibility() == View.GONE) {
                mTvRideTimeHour.setVisibility(View.VISIBLE);
                mTvRideTimeUnitHour.setVisibility(View.VISIBLE);
            }
            if (mTvRideTimeMinute.getVisibility() == View.GONE) {
                mTvRideTimeMinute.setVisibility(View.VISIBLE);
                mTvRideTimeUnitMinute.setVisibility(View.VISIBLE);
            }
            mTvRideTimeSecond.setVisibility(View.GONE);
            mTvRideTimeUnitSecond.setVisibility(View.GONE);
        }

        // All three fields are rewritten even when hidden, so a view that becomes visible later
        // already holds the current value.
        mTvRideTimeHour.setText(String.format("%d", hour) + " ");
        mTvRideTimeMinute.setText(String.format("%d", minute) + " ");
        mTvRideTimeSecond.setText(String.format("%d", seconds) + " ");
    }
}
