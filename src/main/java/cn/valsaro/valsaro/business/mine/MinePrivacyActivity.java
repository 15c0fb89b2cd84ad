/*
 * Offers two entries, usage terms and privacy policy, and each one opens NbWebActivity on an HTML
 * page bundled in the app's assets. initView picks the Chinese or English asset URLs based on the
 * locale. onClick passes the chosen URL, a title and web_is_local_url=true to the web screen in a
 * Bundle.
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
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;

public class MinePrivacyActivity extends BaseActivity {

    /**
     * Both URLs are set in initView from the locale and read when either row is tapped.
     */
    String useAgreementUrl;
    String privacyPolicyUrl;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    Context context;

    @OnClick({R.id.imgLeft, R.id.llPrivacyUse, R.id.llPrivacyPrivate})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            // The braces give this case's bundle and intent their own scope, so the next case can
            // declare the same names.
            case R.id.llPrivacyUse: {
                Bundle bundle = new Bundle();
                bundle.putString("web_url", useAgreementUrl);
                bundle.putString("web_title", getString(R.string.privacy_title_use));
                bundle.putBoolean("web_is_local_url",true);
                Intent intent = new Intent(context, NbWebActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
            break;
            case R.id.llPrivacyPrivate:
                Bundle bundle = new Bundle();
                bundle.putString("web_url", privacyPolicyUrl);
                bundle.putString("web_title", getString(R.string.login_register_policy_text));
                bundle.putBoolean("web_is_local_url",true);
                Intent intent = new Intent(context, NbWebActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_privacy;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.privacy_dlg_msg_text);
        // Any locale that is not Chinese falls back to the English pages.
        if (LocaleUtils.isChinese()) {//中文版
            useAgreementUrl="file:///android_asset/privacy/privacy_use_zh.html";
            privacyPolicyUrl="file:///android_asset/privacy/privacy_private_zh.html";
        } else {//英文版
            useAgreementUrl="file:///android_asset/privacy/privacy_use_en.html";
            privacyPolicyUrl="file:///android_asset/privacy/privacy_private_en.html";
        }
    }
}
