/*
 * Base fragment for the device dashboard: it turns live readings into text on the speed display
 * and picks colours for a dimmed or normal look. The static instance holds the fragment callers
 * get back, and isResumedState swaps it for a device-specific subclass when a device is connected.
 * onRefreshFinished sets the dimmed flag and recolours the title and value views, and setSpeed
 * later reads that flag to colour its digits. Every data setter other than setSpeed is empty here.
 * Subclasses fill them in, along with initViewArrays and refreshUnits.
 */
package cn.valsaro.valsaro.business.device;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.LazyFragment;

public class MainDeviceInfoBaseFragment extends LazyFragment {
    @BindView(R.id.tvSpeedIntH)
    TextView mTvSpeedIntegerH;
    @BindView(R.id.tvSpeedIntL)
    TextView mTvSpeedIntegerL;
    @BindView(R.id.tvSpeedDecimal)
    TextView mTvSpeedDecimal;
    @BindView(R.id.tvSpeedUnit)
    TextView mTvSpeedUnit;
    @BindView(R.id.tvPointer)
    TextView mTvPointer;

    @BindColor(R.color.color_text_black_50)
    int mColorTitleBlack;

    @BindColor(R.color.color_white_60)
    int mColorTitleLight;

    @BindColor(R.color.color_device_speed_value)
    int mColorInfoBlack;

    @BindColor(R.color.color_white)
    int mColorInfoLight;

    /**
     * Left null here. initViewArrays in a subclass must fill both arrays before onRefreshFinished
     * runs, since that method walks through them.
     */
    TextView[] titleViews;
    TextView[] valueViews;

    /**
     * Shared slot written by both isResumedState and getInstance, so whichever ran last decides
     * which fragment callers receive.
     */
    public static MainDeviceInfoBaseFragment instance = null;

    /**
     * Written only by onRefreshFinished and read by setSpeed. A refresh must come before a speed
     * update for the digits to use the matching palette.
     */
    public boolean dimmed;

    /**
     * With no device connected, this returns whatever instance already holds, possibly null.
     * Otherwise it builds a fresh fragment on every call and replaces instance.
     */
    public static MainDeviceInfoBaseFragment isResumedState() {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device == null) {
            return instance;
        }
        // device type 7 gets the kart layout, every other type the default one
        instance = device.getDeviceType() != 7 ? new MainDeviceInfoFragment() : new MainDeviceInfoKartFragment();
        return instance;
    }

    /**
     * Builds a plain base fragment only when nothing is stored yet, so after isResumedState has
     * stored a subclass, that subclass is returned.
     */
    public static MainDeviceInfoBaseFragment getInstance() {
        if (instance == null) {
            instance = new MainDeviceInfoBaseFragment();
        }
        return instance;
    }

    String speedUnitText;

    String mileageUnitText;

    String temperatureUnitText;

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {
        // Labels are computed before the subclass builds its view arrays. The typefaces are
        // applied afterwards to the five bound speed views.
        updateUnitLabels();
        initViewArrays();

        mTvSpeedIntegerH.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvSpeedIntegerL.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvSpeedDecimal.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvPointer.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvSpeedUnit.setTypeface(BaseApplication.typeface, Typeface.BOLD_ITALIC);
    }

    public void initViewArrays() {

    }

    public void onLoadFinished(boolean limitMode) {
    }

    public void setMileage(float speed) {
    }

    public void setSingleMileage(float singleRidingDistance) {
    }

    public void setMileageRemained(float mileageRemained) {
    }

    public void setLimitSpeed(float limitSpeed) {
    }

    public void setTemperature(float temperature) {
    }

    public void setRcBattery(boolean connected, int percent) {
    }

    public void setRideTime(int rideTime) {
    }

    public void setAltitude(float altitude) {
    }

    public void setCurrent(float currents) {
    }

    public void setVoltage(float voltage) {
    }

    public void setSpeed(float speed) {
        // Unit system 1 multiplies by 0.621 before the digits are split. Math.abs shows a negative
        // reading as its magnitude.
        float value = Math.abs(SettingsStore.getInstance(context).getUnitSystem() == 1 ? speed * 0.621f : speed);
        // Digits come from truncation, not rounding. For 15.96, tenths is 159, so first is 15,
        // valueH 1, valueL 5 and valueD 9. For 8.46, tenths is 84, giving valueH 0, valueL 8 and
        // valueD 4.
        int tenths = (int) (value * 10);
        int first = tenths / 10;
        int valueH = first / 10;
        int valueL = first % 10;
        int valueD = tenths % 10;

        if (dimmed) {
            // An exact zero reading, where first and valueD are both 0, fades all four digit
            // views.
            if (first == 0 && valueD == 0) {
                mTvSpeedIntegerH.setTextColor(ContextCompat.getColor(context, R.color.color_white_20));
                mTvSpeedIntegerL.setTextColor(ContextCompat.getColor(context, R.color.color_white_20));
                mTvPointer.setTextColor(ContextCompat.getColor(context, R.color.color_white_20));
                mTvSpeedDecimal.setTextColor(ContextCompat.getColor(context, R.color.color_white_20));
            } else {
                mTvSpeedIntegerH.setTextColor(Color.WHITE);
                mTvSpeedIntegerL.setTextColor(Color.WHITE);
                mTvPointer.setTextColor(Color.WHITE);
                mTvSpeedDecimal.setTextColor(Color.WHITE);
            }

            // Runs after the block above, so a zero tens digit is faded even when the speed itself
            // is nonzero.
            if (valueH == 0) {
                mTvSpeedIntegerH.setTextColor(ContextCompat.getColor(context, R.color.color_white_20));
            } else {
                mTvSpeedIntegerH.setTextColor(Color.WHITE);
            }
        } else {
            // Same rules as the dimmed branch, but the colours go through setTextColorSkin with
            // the skin speed colours.
            if (first == 0 && valueD == 0) {
                setTextColorSkin(mTvSpeedIntegerH, R.color.color_device_speed_value_10);
                setTextColorSkin(mTvSpeedIntegerL, R.color.color_device_speed_value_10);
                setTextColorSkin(mTvPointer, R.color.color_device_speed_value_10);
                setTextColorSkin(mTvSpeedDecimal, R.color.color_device_speed_value_10);
            } else {
                setTextColorSkin(mTvSpeedIntegerH, R.color.color_device_speed_value);
                setTextColorSkin(mTvSpeedIntegerL, R.color.color_device_speed_value);
                setTextColorSkin(mTvPointer, R.color.color_device_speed_value);
                setTextColorSkin(mTvSpeedDecimal, R.color.color_device_speed_value);
            }

            if (valueH == 0) {
                setTextColorSkin(mTvSpeedIntegerH, R.color.color_device_speed_value_10);
            } else {
                setTextColorSkin(mTvSpeedIntegerH, R.color.color_device_speed_value);
            }
        }
        // Each digit gets a trailing space. The unit and pointer views keep their text.
        mTvSpeedIntegerH.setText(valueH + " ");
        mTvSpeedIntegerL.setText(valueL + " ");
        mTvSpeedDecimal.setText(valueD + " ");
    }

    /**
     * Stores the flag for later setSpeed calls and recolours every title and value view. The speed
     * digits keep their old colours until the next setSpeed call.
     */
    public void onRefreshFinished(boolean dimm) {
        dimmed = dimm;
        if (dimmed) {
            for (int i = 0; i < titleViews.length; i++) {
                titleViews[i].setTextColor(ContextCompat.getColor(context, R.color.color_white_60));
            }
            for (int i = 0; i < valueViews.length; i++) {
                valueViews[i].setTextColor(ContextCompat.getColor(context, R.color.color_white));
            }
        } else {
            for (int i = 0; i < titleViews.length; i++) {
                setTextColorSkin(titleViews[i], R.color.color_text_black_50);
            }
            for (int i = 0; i < valueViews.length; i++) {
                setTextColorSkin(valueViews[i], R.color.color_device_speed_value);
            }
        }
    }

    public void setSignalLevel(int signalLevel) {
    }

    public void setAverageSpeed(float speed) {
    }

    public void setRemainedWarning(boolean hasWarning) {
    }

    public void updateUnitLabels() {
        // Unit system 1 selects the inch strings and any other value the metric ones. Each label
        // gets a trailing space.
        if (SettingsStore.getInstance(getActivity()).getUnitSystem() == 1) {
            speedUnitText = getString(R.string.unit_inch_speed) + " ";
            mileageUnitText = getString(R.string.unit_inch_mileage) + " ";
            temperatureUnitText = getString(R.string.unit_inch_temperature) + " ";
        } else {
            speedUnitText = getString(R.string.unit_metric_speed) + " ";
            mileageUnitText = getString(R.string.unit_metric_mileage) + " ";
            temperatureUnitText = getString(R.string.unit_metric_temperature) + " ";
        }
    }

    public void refreshUnits() {

    }

    public void setFollowMode(boolean isFollowMode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshUnits is empty here, so resuming updates unit text only in subclasses that
        // override it.
        refreshUnits();
    }
}
