/*
 * Drives the circular dashboard and the remaining-mileage text on the device main page. A parent
 * fragment, cast in initViews to MainDeviceDbFragment, pushes speed, battery, mileage and state
 * values into the public setters. Most setters forward to the CircleDashboard and do nothing while
 * it is not bound. Speeds and distances are multiplied by 0.621 when the unit setting is 1.
 * setLightMode keeps a flag: while it is on, text is white and the battery setters leave the
 * mileage colours alone. Battery warning state is also copied to MainDeviceInfoBaseFragment
 * whenever a battery level is set.
 */
package cn.valsaro.valsaro.business.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.BaseFragment;
import cn.valsaro.valsaro.common.widget.nbcircleprogress.CircleDashboard;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.UnitSettings;

public class MainDeviceDashboardFragment extends BaseFragment {

    @BindView(R.id.tvMileageLeft)
    TextView mTvMileageRemained;
    @BindView(R.id.tvMileageUnit)
    TextView mTvMileageRemainedUnit;
    @BindView(R.id.tvMileageLeftTitle)
    TextView mTvMileageRemainedTitle;
    @BindView(R.id.vDashboard)
    CircleDashboard mVDashboard;
    @BindView(R.id.rlFAQ)
    RelativeLayout mRlFAQ;
    @BindView(R.id.tvDirection)
    TextView mTvDirection;
    @BindView(R.id.imgDirection)
    ImageView mImgDirection;
    @BindView(R.id.imgMileageInfo)
    ImageView mImgMileageInfo;
    /**
     * Read by both battery setters, so the colour rule set by setLightMode still holds when a
     * later battery level comes in.
     */
    private boolean mLightMode;
    private CircleDashboard.OnStateChangedListener mStateListener;
    private View.OnClickListener mClickListener;

    /**
     * The listeners are held in plain fields, not in the argument Bundle. They are attached to the
     * dashboard only in initViews, once the views are bound.
     */
    public static MainDeviceDashboardFragment newInstance(CircleDashboard.OnStateChangedListener stateChangedListener,
                                                          View.OnClickListener onClickListener) {
        MainDeviceDashboardFragment fragment = new MainDeviceDashboardFragment();
        fragment.setStateListener(stateChangedListener);
        fragment.setClickListener(onClickListener);
        return fragment;
    }

    @Override
    public int getZeroValue() {
        return 0;
    }

    /**
     * Runs from onResume, so a unit change made on another screen shows when this page comes back.
     * The unit label is used without a null check, so this needs the views to be bound.
     */
    public void refreshUnit(){
        int currentUnit = UnitSettings.getInstance(getActivity()).getUnit();
        if(mVDashboard!=null){
            mVDashboard.setUnit(currentUnit);
        }
        // Unit 1 picks the imperial mileage label; any other value picks the metric one.
        if (currentUnit== 1) {
            mTvMileageRemainedUnit.setText(getString(R.string.unit_inch_mileage) + " ");

        } else {
            mTvMileageRemainedUnit.setText(getString(R.string.unit_metric_mileage) + " ");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_device_dashboard;
    }

    public void setMileage(float total) {
        if (mVDashboard != null) {
            mVDashboard.updateModeText(total);
        }
    }

    public void setPowerBattery1(int power) {
        if (mVDashboard != null) {
            mVDashboard.setPowerBattery1(power);
            // In light mode the text stays white as set by setLightMode. Otherwise it takes the
            // battery colour while the dashboard reports a warning, and the primary colour when it
            // does not.
            if (!mLightMode) {
                if (mVDashboard.isBatteryWarning()) {
                    mTvMileageRemained.setTextColor(mVDashboard.getBatteryColor());
                    mTvMileageRemainedUnit.setTextColor(mVDashboard.getBatteryColor());
                } else {
                    mTvMileageRemained.setTextColor(ContextCompat.getColor(mActivity, R.color.color_nb_primary));
                    mTvMileageRemainedUnit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_nb_primary));
                }
            }
            // getInstance may return null; in that case the warning is simply not shared.
            MainDeviceInfoBaseFragment infoFragment = MainDeviceInfoBaseFragment.getInstance();
            if (infoFragment != null) {
                infoFragment.setBatteryWarning(mVDashboard.isBatteryWarning());
            }
        }
    }

    public void setDashboardFlag(boolean isShow) {
        if (mVDashboard != null) {
            mVDashboard.setErrorShown(isShow);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setStateListener(CircleDashboard.OnStateChangedListener stateChangedListener) {
        this.mStateListener = stateChangedListener;
    }

    /**
     * An empty url leaves the FAQ row alone. A row shown by an earlier call therefore stays
     * visible and keeps its earlier link.
     */
    public void setHelpUrl(final String url) {
        if(!StringUtils.isEmpty(url)){
            mRlFAQ.setVisibility(View.VISIBLE);
            mRlFAQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url",url);
                    bundle.putString("web_title", getString(R.string.mine_item_help));
                    // Three extras go to NbWebActivity: the address, a title taken from the help
                    // string, and need_finish set to true.
                    bundle.putBoolean("need_finish", true);
                    Intent intent = new Intent(mActivity, NbWebActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });

        }


    }

    public void setLightMode(boolean lightMode) {
        mLightMode = lightMode;
        if (mLightMode) {
            mTvMileageRemainedTitle.setTextColor(Color.WHITE);
            mTvMileageRemained.setTextColor(Color.WHITE);
            mTvMileageRemainedUnit.setTextColor(Color.WHITE);
            mImgMileageInfo.setImageResource(R.drawable.nb_info_light);
        } else {
            // The non-light branch repeats the colour rule of the battery setters, so leaving
            // light mode restores the right mileage colour at once instead of waiting for the next
            // battery update.
            applyTextColor(mTvMileageRemainedTitle, R.color.color_text_black_50);
            if (mVDashboard.isBatteryWarning()) {
                mTvMileageRemained.setTextColor(mVDashboard.getBatteryColor());
                mTvMileageRemainedUnit.setTextColor(mVDashboard.getBatteryColor());
            } else {
                mTvMileageRemained.setTextColor(ContextCompat.getColor(mActivity, R.color.color_nb_primary));
                mTvMileageRemainedUnit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_nb_primary));
            }
            applyImageResource(mImgMileageInfo, R.drawable.nb_info);
        }

        if (mVDashboard != null) {
            // The dashboard's camera state always mirrors the light flag, true or false.
            mVDashboard.setCameraOn(mLightMode);
            if(mLightMode){
                mTvDirection.setTextColor(Color.WHITE);
                mImgDirection.setImageResource(R.drawable.nb_device_direction_white);
            }else{
                applyTextColor(mTvDirection, R.color.color_text_black);
                applyImageResource(mImgDirection, R.drawable.nb_device_direction);
            }
        }
    }

    public void setSpeed(float speed) {
        int currentUnit = UnitSettings.getInstance(mActivity).getUnit();
        // imperial unit: convert km/h to mph
        if (currentUnit== 1) {
            // 0.621 is the miles-per-kilometre factor, so 30 becomes 18.63.
            speed = speed * 0.621f;
        }
        if (mVDashboard != null) {
            // Math.abs makes the shown value non-negative: -5 with unit 1 becomes -3.105 and is
            // then shown as 3.105.
            mVDashboard.setSpeed(Math.abs(speed));
        }
    }

    public void setPowerBattery2(int power) {
        if (mVDashboard != null) {
            // Same colour and warning sharing as setPowerBattery1, applied after the second
            // battery's level is set.
            mVDashboard.setPowerBattery2(power);
            if (!mLightMode) {
                if (mVDashboard.isBatteryWarning()) {
                    mTvMileageRemained.setTextColor(mVDashboard.getBatteryColor());
                    mTvMileageRemainedUnit.setTextColor(mVDashboard.getBatteryColor());
                } else {
                    mTvMileageRemained.setTextColor(ContextCompat.getColor(mActivity, R.color.color_nb_primary));
                    mTvMileageRemainedUnit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_nb_primary));
                }
            }
            MainDeviceInfoBaseFragment infoFragment = MainDeviceInfoBaseFragment.getInstance();
            if (infoFragment != null) {
                infoFragment.setBatteryWarning(mVDashboard.isBatteryWarning());
            }
        }
    }

    public void setCharging(boolean b) {
        if (mVDashboard != null) {
            mVDashboard.setSpeedWarning(b);
        }
    }

    public void setMaxSpeed(float maxSpeed) {
        if (mVDashboard != null) {
            int currentUnit = UnitSettings.getInstance(mActivity).getUnit();
            if (currentUnit== 1) {
                // The same 0.621 factor as in setSpeed keeps the limit on the needle's scale: 25
                // becomes 15.525.
                maxSpeed = maxSpeed * 0.621f;
            }
            mVDashboard.setMaxSpeed(maxSpeed);
        }
    }

    public void setDirectionText(int strID) {
        if (mTvDirection != null) {
            mTvDirection.setText(strID);
        }
    }

    public void setDoubleBattery(boolean b) {
        if (mVDashboard != null) {
            mVDashboard.setDoubleBattery(b);
        }
    }

    public void setWarningSpeed(float warningSpeed) {
        if (mVDashboard != null) {
            int currentUnit = UnitSettings.getInstance(mActivity).getUnit();
            if (currentUnit== 1) {
                // Converted like the maximum speed, so with unit 1 the warning point lines up with
                // the converted speed.
                warningSpeed = warningSpeed * 0.621f;
            }
            mVDashboard.setWarningSpeed(warningSpeed);
        }
    }

    public void setLocked(boolean flag) {
        if (mVDashboard != null) {
            mVDashboard.setLocked(flag);
        }
    }


    public void setMileageRemained(float mileageRemained) {
        if (UnitSettings.getInstance(mActivity).getUnit() == 1) {
            // The "%.1f " format rounds to one decimal place and adds a space before the unit
            // label: 12.0 with unit 1 gives 7.452, shown as "7.5 ".
            mTvMileageRemained.setText(String.format("%.1f ", mileageRemained * 0.621f));
        } else {
            mTvMileageRemained.setText(String.format("%.1f ", mileageRemained));
        }
    }

    public void setManOn(boolean b) {
        if (mVDashboard != null) {
            mVDashboard.setIsManOn(b);
        }
    }

    @Override
    public void initViews() {
        if (mStateListener != null) {
            mVDashboard.setOnStateChangedListener(mStateListener);
        }
        if (mClickListener != null) {
            mVDashboard.setOnClickListener(mClickListener);
        }
        mTvMileageRemainedTitle.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMileageRemained.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMileageRemainedUnit.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
        mTvMileageRemainedTitle.setText(getString(R.string.device_info_remain_mileage) + " ");
        // getParentFragment is cast without a check, so this fragment must be a child of
        // MainDeviceDbFragment. Any other parent throws ClassCastException, and having no parent
        // throws NullPointerException.
        MainDeviceDbFragment mainFragment = (MainDeviceDbFragment) getParentFragment();
        mainFragment.resumePresenter();
        // setPinned is only ever called here with true; nothing in this class sets it back.
        if (!mainFragment.isPresenterReady()) {
            mVDashboard.setPinned(true);
        }
    }


    @OnClick(R.id.imgMileageInfo)
    public void onClick() {
        // The positive button's listener has an empty body, so the button adds no action of its
        // own beyond what the dialog library does.
        new AlertDialog.Builder(mActivity)
                .setGravity(Gravity.CENTER)
                .setTitle(R.string.window_warm_prompt)
                .setMessage(R.string.device_info_remain_mileage_tip)
                .setCancelable(true)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super so the views are bound; the speed setters read the unit on every call
        // and need no refresh.
        refreshUnit();
    }

}
