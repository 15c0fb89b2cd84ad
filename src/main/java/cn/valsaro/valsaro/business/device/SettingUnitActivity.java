/*
 * Unit choice screen: the user picks metric or inch, and a check image is shown next to the chosen
 * option. initView creates a SettingPresenter, reads the stored index with loadSetting and shows
 * it through setIndex. Tapping a row calls saveSetting with 0 for metric or 1 for inch. setIndex
 * and getContext are the ContextIndexListener callbacks. The presenter exists only after initView,
 * so every presenter call is null-checked.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.ContextIndexListener;
import cn.valsaro.valsaro.business.device.presenter.SettingPresenter;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SettingUnitActivity extends DeviceBaseActivity implements ContextIndexListener {
    private SettingPresenter presenter;

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView  mTvTitle;
    @BindView(R.id.imgMetric)
    ImageView mImgMetric;
    @BindView(R.id.imgInch)
    ImageView mImgInch;
    private Context context;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_unit;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void initView() {
        // getContext returns this field, so it stays null until initView runs.
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_unit);
        presenter = SettingPresenter.create(this);
        // The screen's first state comes from the stored setting, not from the layout.
        setIndex(presenter.loadSetting());
    }

    @Override
    public void setDataSnapshot(ActivityComponent component) {

    }

    @Override
    public void setIndex(int index) {
        // Only 1 selects inch; 0 or any other value falls back to showing metric as chosen.
        if (index == 1) {
            mImgMetric.setVisibility(View.GONE);
            mImgInch.setVisibility(View.VISIBLE);
        } else {
            mImgMetric.setVisibility(View.VISIBLE);
            mImgInch.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.imgLeft, R.id.llMetric, R.id.llInch})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llMetric:
                // A click that arrives before initView has created the presenter is ignored.
                if (presenter == null) {
                    break;
                }
                // This handler does not call setIndex, so the check image changes only if the
                // presenter calls back after saving.
                presenter.saveSetting(0);
                break;
            case R.id.llInch:
                if (presenter == null) {
                    break;
                }
                presenter.saveSetting(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because initView may not have run before the activity is destroyed.
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            // The pause is forwarded through onResume2, and the resume below through onPause2.
            presenter.onResume2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onPause2();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

}
