/*
 * 充电器类型设置页面: the user picks one of two charger types, 595 or 630. initView sets the title and
 * creates a ReadStatusPresenter, passing this activity, which is a DeviceToggleListener. Tapping
 * the 595 row calls setLocked(true) and the 630 row calls setLocked(false). setToggled shows the
 * check image of the chosen type and hides the other. The presenter also gets calls from the
 * pause, resume and destroy callbacks.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceToggleListener;
import cn.valsaro.valsaro.business.device.presenter.ReadStatusPresenter;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

/**
 * 充电器类型设置页面
 */

public class SettingChargerActivity extends DeviceBaseActivity implements DeviceToggleListener {
    private Context activityContext;

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgCharger595)
    ImageView mImgCharger595;
    @BindView(R.id.imgCharger630)
    ImageView mImgCharger630;

    /**
     * This stays null until initView runs, so every use below checks it for null first.
     */
    private ReadStatusPresenter chargerController;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    @Override
    public void setToggled(boolean isOpen) {
        // true maps to 595 and false to 630, the same mapping onClick uses when it calls
        // setLocked.
        if (isOpen) {
            // 595
            mImgCharger630.setVisibility(View.GONE);
            mImgCharger595.setVisibility(View.VISIBLE);
        } else {
            // 630
            mImgCharger630.setVisibility(View.VISIBLE);
            mImgCharger595.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_charger;
    }

    @Override
    public void initView() {
        activityContext = this;

        mTvTitle.setText(R.string.settings_other_setting_charger);

        // init is called right after create, so the presenter is ready before any click or resume
        // reaches it.
        chargerController = ReadStatusPresenter.create(this);
        chargerController.init();
    }

    /**
     * The generated binding attaches debounced listeners to these three ids, and all of them call
     * this method.
     */
    @OnClick({R.id.imgLeft, R.id.ll595Charger, R.id.ll630Charger})
    public void onClick(View v) {
        switch (v.getId()) {
            // onClick does not change the images; the shown code updates them only through
            // setToggled.
            case R.id.ll595Charger:
                if (chargerController != null) {
                    chargerController.setLocked(true);
                }

                break;
            case R.id.ll630Charger:
                if (chargerController != null) {
                    chargerController.setLocked(false);
                }

                break;
            // The back arrow just closes the screen and does not call the presenter.
            case R.id.imgLeft:
                finish();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, then the presenter is stopped, as long as initView created
        // one.
        super.onDestroy();

        if (chargerController != null) {
            chargerController.onStop();
        }
    }

    @Override
    protected void onPause() {
        // The null check covers the case where initView has not run yet, for example if setup
        // failed.
        super.onPause();

        if (chargerController != null) {
            chargerController.onResume2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (chargerController != null) {
            chargerController.onPause2();
        }
    }
}
