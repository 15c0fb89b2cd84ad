/*
 * Connects a MainNFansFragment to its layout when constructed. It fills the fragment's view pager,
 * language icon and four tab text fields, gives those five clickable views plus the publish and
 * search bar views a click listener that calls the fragment's onClick, and loads two title colours
 * into it. unbind reverses this: it nulls the fragment's view fields and detaches the listener
 * from every stored view before dropping it. The target field is the shared state, so unbind must
 * run once, after the constructor, because it throws when target is already null.
 */
package cn.valsaro.valsaro.business.nfans.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class MainNFansFragment_ViewBinding<T extends MainNFansFragment> implements Unbinder {
    protected T target;

    /**
     * Each clickable view is held here so unbind can remove its listener.
     */
    private View imgLanguageView;
    private View tvTopView;
    private View tvAllView;
    private View tvVideoView;
    private View tvAttentionView;
    private View searchBarView;
    private View publishView;

    @UiThread
    public MainNFansFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // mViewPager gets no listener, so it needs no private view field.
        target.mViewPager = Utils.a(source, R.id.vPager, "field 'mViewPager'", ViewPager.class);
        view = Utils.a(source, R.id.imgLanguage, "field 'mImgLanguage' and method 'onClick'");
        target.mImgLanguage = Utils.b(view, R.id.imgLanguage, "field 'mImgLanguage'", ImageView.class);
        imgLanguageView = view;
        // Every listener forwards to the same target.onClick, so one handler receives clicks from
        // all seven views. The debounced base class drops taps that arrive in quick succession.
        imgLanguageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.a(source, R.id.tvTop, "field 'mTvTop' and method 'onClick'");
        target.mTvTop = Utils.b(view, R.id.tvTop, "field 'mTvTop'", TextView.class);
        tvTopView = view;
        tvTopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.a(source, R.id.tvAll, "field 'mTvAll' and method 'onClick'");
        target.mTvAll = Utils.b(view, R.id.tvAll, "field 'mTvAll'", TextView.class);
        tvAllView = view;
        tvAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.a(source, R.id.tvVideo, "field 'mTvVideo' and method 'onClick'");
        target.mTvVideo = Utils.b(view, R.id.tvVideo, "field 'mTvVideo'", TextView.class);
        tvVideoView = view;
        tvVideoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.a(source, R.id.tvAttention, "field 'mTvAttention' and method 'onClick'");
        target.mTvAttention = Utils.b(view, R.id.tvAttention, "field 'mTvAttention'", TextView.class);
        tvAttentionView = view;
        tvAttentionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Publish and the search bar are only clickable; no fragment field receives them.
        view = Utils.a(source, R.id.imgPublish, "method 'onClick'");
        publishView = view;
        publishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.a(source, R.id.llSearchBar, "method 'onClick'");
        searchBarView = view;
        searchBarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Resources and theme come from the source view's context and are passed with each colour
        // id.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.mColorTextDefault = Utils.a(res, theme, R.color.color_title_default);
        target.mColorTextSelect = Utils.a(res, theme, R.color.color_title_select);
    }

    @Override @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind, or one after the target was cleared, throws instead of silently
        // repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewPager = null;
        target.mImgLanguage = null;
        target.mTvTop = null;
        target.mTvAll = null;
        target.mTvVideo = null;
        target.mTvAttention = null;

        // Listeners are detached before the fields are nulled, so the views no longer call into
        // the released fragment.
        imgLanguageView.setOnClickListener(null);
        imgLanguageView = null;
        tvTopView.setOnClickListener(null);
        tvTopView = null;
        tvAllView.setOnClickListener(null);
        tvAllView = null;
        tvVideoView.setOnClickListener(null);
        tvVideoView = null;
        tvAttentionView.setOnClickListener(null);
        tvAttentionView = null;

        publishView.setOnClickListener(null);
        publishView = null;
        searchBarView.setOnClickListener(null);
        searchBarView = null;

        // Clearing target last is what makes the guard above fire on the next call.
        this.target = null;
    }
}
