/*
 * Binds the rank screen's views, click handlers and two theme colors into a RankActivity when it
 * is constructed. The constructor first hands the target and the source's context to the base
 * binding. It then looks up each required view by resource id, casts it where the target keeps a
 * typed field, and keeps the raw View in this binding's own fields. Every clickable view gets a
 * DebouncingOnClickListener that forwards to the one target.onClick, so the activity has to tell
 * the buttons apart by the view it receives. Last, it resolves the default and selected title
 * colors against the current theme.
 */
package cn.valsaro.valsaro.business.find.rank;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * 排行榜
 */
public class RankActivity_ViewBinding<T extends RankActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Raw references to each view that received a click listener, held by the binding apart from
     * the activity's typed fields; imgInfoCloseView has no matching field on the target at all.
     */
    private View imgLeftView;
    private View tvRankDayView;
    private View tvRankWeekView;
    private View tvRankTotalView;
    private View tvSub0View;
    private View tvSub1View;
    private View tvSub2View;
    private View tvSub3View;
    private View tvSub4View;
    private View tvSub5View;
    private View tvSub6View;
    private View tvSub7View;
    private View tvSub8View;
    private View llDisconnectInfoView;
    private View imgInfoCloseView;

    /**
     * Runs on the UI thread. Each Utils.findRequiredView call throws if the id is absent from
     * source, so the layout must contain every id listed here; the description string only names
     * the field or method in that error message.
     */
    @UiThread
    public RankActivity_ViewBinding(final T target, View source) {
        // The base binding receives only the source view's context, and every lookup below goes
        // through source directly.
        super(target, source.getContext());

        View view;
        // Find and cast are split for clickable views so the same View can fill the target's typed
        // field and also get a listener.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // The debouncing listener suppresses rapid repeat clicks before calling doClick, and every
        // listener in this binding routes to the same onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The three pagers get no listeners; findRequiredViewAsType does the lookup and the type
        // check in one call.
        target.mPagerDay = Utils.findRequiredViewAsType(source, R.id.vPagerDay, "field 'mPagerDay'", ViewPager.class);
        target.mPagerWeek = Utils.findRequiredViewAsType(source, R.id.vPagerWeek, "field 'mPagerWeek'", ViewPager.class);
        target.mPagerTotal = Utils.findRequiredViewAsType(source, R.id.vPagerTotal, "field 'mPagerTotal'", ViewPager.class);
        // Day, week and total tabs share the one click handler, so that handler can only
        // distinguish them by the view passed in.
        view = Utils.findRequiredView(source, R.id.tvRankDay, "field 'mTvRankDay' and method 'onClick'");
        target.mTvRankDay = Utils.castView(view, R.id.tvRankDay, "field 'mTvRankDay'", TextView.class);
        tvRankDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRankWeek, "field 'mTvRankWeek' and method 'onClick'");
        target.mTvRankWeek = Utils.castView(view, R.id.tvRankWeek, "field 'mTvRankWeek'", TextView.class);
        tvRankWeekView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRankTotal, "field 'mTvRankTotal' and method 'onClick'");
        target.mTvRankTotal = Utils.castView(view, R.id.tvRankTotal, "field 'mTvRankTotal'", TextView.class);
        tvRankTotalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Nine sub-tab labels, tvSub0 through tvSub8, are bound in the same way, each with its own
        // field and the shared click handler.
        view = Utils.findRequiredView(source, R.id.tvSub0, "field 'mTvSub0' and method 'onClick'");
        target.mTvSub0 = Utils.castView(view, R.id.tvSub0, "field 'mTvSub0'", TextView.class);
        tvSub0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSub1, "field 'mTvSub1' and method 'onClick'");
        target.mTvSub1 = Utils.castView(view, R.id.tvSub1, "field 'mTvSub1'", TextView.class);
        tvSub1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSub2, "field 'mTvSub2' and method 'onClick'");
        target.mTvSub2 = Utils.castView(view, R.id.tvSub2, "field 'mTvSub2'", TextView.class);
        tvSub2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSub3, "field 'mTvSub3' and method 'onClick'");
        target.mTvSub3 = Utils.castView(view, R.id.tvSub3, "field 'mTvSub3'", TextView.class);
        tvSub3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSub4, "field 'mTvSub4' and method 'onClick'");
        target.mTvSub4 = Utils.castView(view, R.id.tvSub4, "field 'mTvSub4'", TextView.class);
        tvSub4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSub5, "field 'mTvSub5' and method 'onClick'");
        target.mTvSub5 = Utils.castView(view, R.id.tvSub5, "field 'mTvSub5'", TextView.class);
        tvSub5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSub6, "field 'mTvSub6' and method 'onClick'");
        target.mTvSub6 = Utils.castView(view, R.id.tvSub6, "field 'mTvSub6'", TextView.class);
        tvSub6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSub7, "field 'mTvSub7' and method 'onClick'");
        target.mTvSub7 = Utils.castView(view, R.id.tvSub7, "field 'mTvSub7'", TextView.class);
        tvSub7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSub8, "field 'mTvSub8' and method 'onClick'");
        target.mTvSub8 = Utils.castView(view, R.id.tvSub8, "field 'mTvSub8'", TextView.class);
        tvSub8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Plain container field with no click handling.
        target.mLlTabViewPager = Utils.findRequiredViewAsType(source, R.id.llTabViewPager, "field 'mLlTabViewPager'", LinearLayout.class);
        // The disconnect banner itself is clickable, and its close icon below is a separate click
        // target.
        view = Utils.findRequiredView(source, R.id.llDisconnectInfo, "field 'mLlDisconnectInfo' and method 'onClick'");
        target.mLlDisconnectInfo = Utils.castView(view, R.id.llDisconnectInfo, "field 'mLlDisconnectInfo'", LinearLayout.class);
        llDisconnectInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvDisconnect = Utils.findRequiredViewAsType(source, R.id.tvDisconnect, "field 'mTvDisconnect'", TextView.class);
        // Only a listener is attached; the target has no field for this icon, so this binding
        // reaches it only through imgInfoCloseView.
        view = Utils.findRequiredView(source, R.id.imgInfoClose, "method 'onClick'");
        imgInfoCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Colors are resolved after all views are bound, using the context's theme so themed color
        // resources follow the activity theme.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Both title colors are stored on the target as resolved color ints.
        target.mColorTextDefault = Utils.getColor(res, theme, R.color.color_title_default);
        target.mColorTextSelect = Utils.getColor(res, theme, R.color.color_title_select);
    }

}
