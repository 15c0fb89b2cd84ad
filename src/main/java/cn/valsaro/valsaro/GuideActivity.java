/*
 * Full-screen onboarding screen that pages through three guide fragments, with a circle indicator
 * tied to the pager.
 */
package cn.valsaro.valsaro;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import cn.valsaro.valsaro.adapter.GuidePagerAdapter;
import cn.valsaro.valsaro.callback.ActivityCallback;
import cn.valsaro.valsaro.ui.GuideFragments;
import cn.valsaro.viewpageindicator.CircleIndicator;

public class GuideActivity extends FragmentActivity implements ActivityCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView or the platform throws. The
        // fullscreen flag hides the status bar on the guide pages.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_default);
        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.indicator_default);

        GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());
        // Both locale branches add pages 0, 1 and 2, titled "One", "Two" and "Three", in the order
        // the pager shows them.
        if (BaseApp.getInstance().isChinese()) {
            adapter.addFragment(GuideFragments.newInstance(0), "One");
            adapter.addFragment(GuideFragments.newInstance(1), "Two");
            adapter.addFragment(GuideFragments.newInstance(2), "Three");
        } else {
            adapter.addFragment(GuideFragments.newInstance(0), "One");
            adapter.addFragment(GuideFragments.newInstance(1), "Two");
            adapter.addFragment(GuideFragments.newInstance(2), "Three");
        }
        viewPager.setAdapter(adapter);
        circleIndicator.setViewPager(viewPager);

    }

    @Override
    public void onCallback(Uri uri, Object param) {

    }
}
