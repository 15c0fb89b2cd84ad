/*
 * Service-center screen whose entries open in-app web pages or the repair center. initView sets
 * the title, shows the repair entry only for China-region accounts and hides the official-site
 * entry when the account marks it hidden. onClick dispatches on the view id; each web entry passes
 * web_url, web_title and web_umeng_name in a Bundle to NbWebActivity, and the manual and
 * calculator URLs are a base from ApiConfig with the current language appended.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.account.session.AccountManager;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;

/**
 * 服务中心
 */
public class MineServiceActivity extends BaseActivity {
    /**
     * The activity itself, set in initView and used to start the web and repair screens.
     */
    Context context;

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.llInstruction)
    LinearLayout mIInstruction;
    @BindView(R.id.llMaintenance)
    LinearLayout mIlMaintenance;
    @BindView(R.id.llOfficial)
    LinearLayout mLlOfficial;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent component) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_service;
    }

    @Override
    public void initView() {
        context = this;

        mTvTitle.setText(R.string.mine_item_service);

        // Repair entry shows only for China-region accounts; elsewhere GONE also frees its space
        // in the layout.
        if (AccountManager.getInstance(context).isChinaRegion()) {
            mIlMaintenance.setVisibility(View.VISIBLE);
        } else {
            mIlMaintenance.setVisibility(View.GONE);
        }

        AccountManager.getInstance(context).getLoginType();
        // Same rule style as above: the official-site entry is removed when the account marks it
        // hidden.
        if (AccountManager.getInstance(context).isOfficialHidden()) {
            mLlOfficial.setVisibility(View.GONE);
        } else {
            mLlOfficial.setVisibility(View.VISIBLE);
        }
    }

    /**
     * llCalculate has no bound field but still receives clicks through its id here.
     */
    @OnClick({R.id.imgLeft, R.id.llMaintenance, R.id.llOfficial, R.id.llInstruction, R.id.llCalculate})
    public void onClick(View view) {
        Intent intent;
        Bundle bundle;
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llOfficial: // 访问官网
                bundle = new Bundle();
                // Picks the site by the same region check initView uses, so China-region accounts
                // get the Chinese site.
                bundle.putString("web_url", AccountManager.getInstance(context).isChinaRegion() ? "http://cn.vendor.example/" : "http://www.vendor.example/");
                bundle.putString("web_title", getString(R.string.mine_service_official));
                bundle.putString("web_umeng_name", "Visit the official website");
                intent = new Intent(context, NbWebActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case R.id.llInstruction: // 使用说明
                bundle = new Bundle();
                // The language code from LocaleUtils is appended directly to the base URL, so the
                // page served depends on the current locale.
                bundle.putString("web_url", ApiConfig.USER_MANUAL_URL + LocaleUtils.getLanguage());
                bundle.putString("web_title", getString(R.string.mine_service_instruction));
                bundle.putString("web_umeng_name", "User manual");
                intent = new Intent(context, NbWebActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case R.id.llCalculate: // 里程计算器
                bundle = new Bundle();
                bundle.putString("web_url", ApiConfig.MILEAGE_CALCULATOR_URL + LocaleUtils.getLanguage());
                bundle.putString("web_title", getString(R.string.mine_service_calculate));
                bundle.putString("web_umeng_name", "Mileage Calculator");
                intent = new Intent(context, NbWebActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case R.id.llMaintenance: // 售后维修
                // Opens the repair center with an explicit class and no extras.
                intent = new Intent();
                intent.setClass(context, MineRepairCenterActivity.class);
                startActivity(intent);
                break;
        }
    }
}
