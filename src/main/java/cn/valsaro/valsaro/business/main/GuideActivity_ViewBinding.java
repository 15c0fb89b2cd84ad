/*
 * Wires the guide screen's views into its activity. The constructor builds the base binding first,
 * then finds the banner, skip text and enter button in the root view and stores them in the
 * activity's fields. Taps on skip and enter go to the activity's single onClick handler.
 */
package cn.valsaro.valsaro.business.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class GuideActivity_ViewBinding<T extends GuideActivity> extends BaseActivity_ViewBinding<T> {

    private View skipView;

    private View enterView;

    @UiThread
    public GuideActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        // Throws, naming the field, if the id is absent or the view is not a BGABanner, so a
        // layout mismatch fails at bind time.
        target.mBannerForeground = Utils.findRequiredViewAsType(source, R.id.bannerForeground, "field 'mBannerForeground'", BGABanner.class);

        // The view is fetched untyped once because the same object feeds both the typed field and
        // the click listener.
        View skipTemp = Utils.findRequiredView(source, R.id.tvSkip, "field 'mTvSkip' and method 'onClick'");
        target.mTvSkip = Utils.castView(skipTemp, R.id.tvSkip, "field 'mTvSkip'", TextView.class);
        this.skipView = skipTemp;
        // Skip and enter share one onClick, so the activity has to tell them apart by view id. The
        // debouncing listener drops rapid repeat taps.
        skipTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View enterTemp = Utils.findRequiredView(source, R.id.btnEnter, "field 'mBtnEnter' and method 'onClick'");
        target.mBtnEnter = Utils.castView(enterTemp, R.id.btnEnter, "field 'mBtnEnter'", Button.class);
        this.enterView = enterTemp;
        enterTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
