/*
 * Shows the app's About screen with the installed version name. It routes taps to the
 * feature-introduction web page, the privacy screen or an update check.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.config2.AppManager;
import cn.valsaro.valsaro.config2.UnitSettings;

public class MineAboutActivity extends BaseActivity {

    Context mContext;

    @BindView(R.id.tvVersion)
    TextView mTvVersion;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;


    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * Left empty, so nothing is injected into this screen.
     */
    @Override
    public void inject(ActivityComponent component) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_about;
    }

    @Override
    public void initView() {
        mContext = this;
        mTvTitle.setText(R.string.mine_item_about);
        // The version text is built from the installed package's version name behind a fixed
        // label.
        String version = "Sample App V " + StringUtils.getVersionName(mContext);
        mTvVersion.setText(version);
    }

    @OnClick({R.id.imgLeft, R.id.llUpdate, R.id.llPrivacy, R.id.llIntroduce})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
               finish();
                break;
            case R.id.llIntroduce://功能介绍
                Bundle bundle = new Bundle();
                // Appends the current language directly after the base URL, then adds the stored
                // device id as a further device_id query parameter.
                bundle.putString("web_url", ApiConfig.INTRODUCE_URL + LocaleUtils.getLanguage()
                        + "&device_id=" + UnitSettings.getInstance(mContext).getDeviceId());
                bundle.putString("web_title", getString(R.string.mine_about_introduce));
                Intent intent = new Intent(mContext, NbWebActivity.class);

                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.llPrivacy://隐私政策
                startActivity(new Intent(mContext, MinePrivacyActivity.class));
                break;
            case R.id.llUpdate://检查升级
                // Uses the application context instead of this activity, passing true as the check
                // flag.
                AppManager.getInstance().checkUpdate(BaseApplication.getInstance().getApplicationContext(), true);
                break;
        }
    }
}
