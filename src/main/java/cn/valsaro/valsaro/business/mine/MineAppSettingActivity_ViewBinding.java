/*
 * Connects the settings screen's views to its activity. The constructor is marked to run on the UI
 * thread. It fills the activity's image and text fields from the source view. It also gives seven
 * views a debouncing click listener, and each listener forwards the clicked view to the activity's
 * single onClick. Each of those seven views is also kept in a field of this binding.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * The type bound lets the constructor write the activity's fields and call its onClick directly,
 * without casts.
 */
public class MineAppSettingActivity_ViewBinding<T extends MineAppSettingActivity> extends BaseActivity_ViewBinding<T> {

    /**
     * Each of these holds a view that gets a click listener below, including the rows that have no
     * matching field on the activity.
     */
    private View imgLeftView;
    private View llRegionView;
    private View llLoginOutView;
    private View llItemModifyPwdView;
    private View llLanguageView;
    private View llAboutView;
    private View llClearCacheView;

    @UiThread
    public MineAppSettingActivity_ViewBinding(final T target, View source) {
        // The base binding receives the context of the root view rather than the view itself.
        super(target, source.getContext());
        View view;

        view = Utils.a(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        // The same view object becomes the typed activity field and gets the listener, so both
        // always refer to one view.
        target.mImgLeft = Utils.b(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // DebouncingOnClickListener ignores a click that comes too soon after another, then calls
        // doClick. Since every row shares one onClick, that method receives the view and can tell
        // the rows apart by it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // These three text views are only stored on the activity and get no listener.
        target.mTvTitle = Utils.a(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvCacheSize = Utils.a(source, R.id.tvCacheSize, "field 'mTvCacheSize'", TextView.class);
        target.mTvRegion = Utils.a(source, R.id.tvRegion, "field 'mTvRegion'", TextView.class);

        view = Utils.a(source, R.id.llRegion, "field 'mLlRegion' and method 'onClick'");
        target.mLlRegion = Utils.b(view, R.id.llRegion, "field 'mLlRegion'", LinearLayout.class);
        llRegionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.a(source, R.id.llLoginOut, "field 'mLlLoginOut' and method 'onClick'");
        target.mLlLoginOut = Utils.b(view, R.id.llLoginOut, "field 'mLlLoginOut'", LinearLayout.class);
        llLoginOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // From here on, the rows have no activity field and are bound only so their clicks reach
        // onClick.
        view = Utils.a(source, R.id.llItemModifyPwd, "method 'onClick'");
        llItemModifyPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.a(source, R.id.llLanguage, "method 'onClick'");
        llLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.a(source, R.id.llClearCache, "method 'onClick'");
        llClearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.a(source, R.id.llAbout, "method 'onClick'");
        llAboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }
}
