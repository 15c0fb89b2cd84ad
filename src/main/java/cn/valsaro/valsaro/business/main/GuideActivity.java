/*
 * Shows a swipeable guide banner and lets the user leave it by skip text or an enter button, both
 * of which record the current version code and open MainActivity. A page-scroll listener
 * cross-fades the two controls as the user drags from the second-to-last page onto the last one.
 * The banner data is a list of image views whose image depends on the current language.
 */
package cn.valsaro.valsaro.business.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.ViewUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.core.UnitSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuideActivity extends BaseActivity {
    @BindView(R.id.bannerForeground)
    BGABanner mBannerForeground;

    @BindView(R.id.btnEnter)
    Button mBtnEnter;

    @BindView(R.id.tvSkip)
    TextView mTvSkip;

    private Context mContext;


    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }


    /**
     * initView uses the bound banner and buttons, so binding must happen before it runs.
     */
    @Override
    public void inject(ActivityComponent activityComponent) {
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        mContext = this;
        mBannerForeground.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mBannerForeground.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging from the second-to-last page toward the last, positionOffset
                // rises from 0 to 1. For example, at 0.3 the enter button has alpha 0.3 but stays
                // GONE, and skip has alpha 0.7 and is visible. Past 0.5 the two controls swap
                // visibility.
                if (position == mBannerForeground.getItemCount() - 2) {
                    ViewCompat.setAlpha(mBtnEnter, positionOffset);
                    ViewCompat.setAlpha(mTvSkip, 1 - positionOffset);

                    if (positionOffset > 0.5f) {
                        mBtnEnter.setVisibility(View.VISIBLE);
                        mTvSkip.setVisibility(View.GONE);
                    } else {
                        mBtnEnter.setVisibility(View.GONE);
                        mTvSkip.setVisibility(View.VISIBLE);
                    }
                } else if (position == mBannerForeground.getItemCount() - 1) {
                    mTvSkip.setVisibility(View.GONE);
                    mBtnEnter.setVisibility(View.VISIBLE);
                    ViewCompat.setAlpha(mBtnEnter, 1);
                } else {
                    mTvSkip.setVisibility(View.VISIBLE);
                    ViewCompat.setAlpha(mTvSkip, 1);
                    mBtnEnter.setVisibility(View.GONE);
                }
            }
        });

        List<View> views = new ArrayList<>();
        // Only the language part is compared, so any locale whose language matches
        // Locale.SIMPLIFIED_CHINESE gets the zh image, and every other locale gets the en image.
        views.add(ViewUtils.createImageView(this, TextUtils.equals(LocaleUtils.getLanguage(), Locale.SIMPLIFIED_CHINESE.getLanguage()) ? R.drawable.nb_guide_background_1_zh : R.drawable.nb_guide_background_1_en));
        mBannerForeground.setData(views);
    }

    @OnClick(value = {R.id.tvSkip, R.id.btnEnter})
    public void onClick(View view) {
        switch (view.getId()) {
            // Skip and enter share one path, so leaving early records the version code the same
            // way as finishing the guide.
            case R.id.tvSkip:
            case R.id.btnEnter:
                UnitSettings.getInstance(mContext).saveVersionCode();
                //引导页只会出现在全新安装或者升级时显示一次，故将当前版本号记录到本地。
                startActivity(new Intent(this, MainActivity.class));
                // Finishing removes the guide from the back stack, so Back from MainActivity does
                // not return here.
                finish();
                break;
            default:
                break;
        }
    }
}
