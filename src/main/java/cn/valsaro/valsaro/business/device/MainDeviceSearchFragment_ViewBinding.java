/*
 * Binds the device search screen of a MainDeviceSearchFragment: the device list, tip area, weather
 * panel, title and cross images, and the search view, plus two clickable views. The search text
 * and the weather arrow container both reach the fragment's onClick(View) through debouncing
 * listeners. The handler receives the clicked view and must tell the two apart by it. unbind nulls
 * each bound field and removes both listeners, releasing the views and the fragment references the
 * listeners captured.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.widget.misearchview.SearchView;

public class MainDeviceSearchFragment_ViewBinding<T extends MainDeviceSearchFragment> implements Unbinder {
    /**
     * Protected so subclasses of this binding can reach the fragment.
     */
    protected T target;
    /**
     * This and the next view are held only so unbind can remove their click listeners.
     */
    private View searchClickView;
    private View weatherArrowClickView;

    @UiThread
    public MainDeviceSearchFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRvDevices = Utils.findRequiredViewAsType(source, R.id.rvDevices, "field 'mRvDevices'", RecyclerView.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'mTvTip'", TextView.class);
        target.mImgWeatherIcon = Utils.findRequiredViewAsType(source, R.id.imgWeatherIcon, "field 'mImgWeatherIcon'", ImageView.class);
        target.mTvWeatherInfo = Utils.findRequiredViewAsType(source, R.id.tvWeatherInfo, "field 'mTvWeatherInfo'", TextView.class);
        // mImgDown is the weather arrow image; its clickable parent, llWeatherArrow, is bound
        // further down.
        target.mImgDown = Utils.findRequiredViewAsType(source, R.id.imgWeatherArrow, "field 'mImgDown'", ImageView.class);
        target.mRlWeather = Utils.findRequiredViewAsType(source, R.id.rlWeather, "field 'mRlWeather'", RelativeLayout.class);
        target.mLlWeather = Utils.findRequiredViewAsType(source, R.id.llWeather, "field 'mLlWeather'", LinearLayout.class);
        target.mRlList = Utils.findRequiredViewAsType(source, R.id.rlList, "field 'mRlList'", RelativeLayout.class);
        target.mLlTip = Utils.findRequiredViewAsType(source, R.id.llTip, "field 'mLlTip'", LinearLayout.class);
        // The description names both the field and the method, so a missing view reports both
        // uses.
        View view = Utils.findRequiredView(source, R.id.tvSearch, "field 'mTvSearch' and method 'onClick'");
        target.mTvSearch = Utils.castView(view, R.id.tvSearch, "field 'mTvSearch'", TextView.class);
        searchClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mSvSearch = Utils.findRequiredViewAsType(source, R.id.svSearchView, "field 'mSvSearch'", SearchView.class);
        target.mRlCompany = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'mRlCompany'", RelativeLayout.class);
        target.mImgCompany = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'mImgCompany'", ImageView.class);
        target.mImgCompanyEn = Utils.findRequiredViewAsType(source, R.id.imgTitleEn, "field 'mImgCompanyEn'", ImageView.class);
        target.mImgCross = Utils.findRequiredViewAsType(source, R.id.imgCross, "field 'mImgCross'", ImageView.class);
        target.mImgCrossBg = Utils.findRequiredViewAsType(source, R.id.imgCrossBg, "field 'mImgCrossBg'", ImageView.class);
        target.mTvTipAction = Utils.findRequiredViewAsType(source, R.id.tvTipAction, "field 'mTvTipAction'", TextView.class);
        // Bound only for its click, with no field on the fragment, hence the method-only
        // description.
        View view2 = Utils.findRequiredView(source, R.id.llWeatherArrow, "method 'onClick'");
        weatherArrowClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Same handler as the search click; the passed view is how the fragment tells the
                // two apart.
                target.onClick(clicked);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this one.
     */
    @CallSuper
    public void unbind() {
        // Expects a bound state: the two click views must still be set, so this runs once per
        // binding.
        T target = this.target;

        target.mRvDevices = null;
        target.mTvTip = null;
        target.mImgWeatherIcon = null;
        target.mTvWeatherInfo = null;
        target.mImgDown = null;
        target.mRlWeather = null;
        target.mLlWeather = null;
        target.mRlList = null;
        target.mLlTip = null;
        target.mTvSearch = null;
        target.mSvSearch = null;
        target.mRlCompany = null;
        target.mImgCompany = null;
        target.mImgCompanyEn = null;
        target.mImgCross = null;
        target.mImgCrossBg = null;
        target.mTvTipAction = null;

        // Each anonymous listener captured the fragment, so detaching them stops the views from
        // keeping it reachable.
        searchClickView.setOnClickListener(null);
        searchClickView = null;
        weatherArrowClickView.setOnClickListener(null);
        weatherArrowClickView = null;
    }
}
