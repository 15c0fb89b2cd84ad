/*
 * Binds an area-picking activity's views from the layout root `source` onto the target's fields,
 * and sends clicks on the confirm and cancel views to the target's `onClick`. Each lookup goes
 * through ButterKnife's `Utils`, which fails if a required id is absent. The binding keeps its own
 * references to the two clickable views.
 */
package cn.valsaro.valsaro.business.nfans.area;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class NFansAreaActivity_ViewBinding<T extends NFansAreaActivity> extends BaseActivity_ViewBinding<T> {

    private View mConfirmView;
    private View mCancelView;

    @UiThread
    public NFansAreaActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        // One view serves as both the `mTvSure` field and a click target, so it is looked up once
        // and then cast, rather than searched for twice.
        View view = Utils.findRequiredView(source, R.id.tvRight, "field 'mTvSure' and method 'onClick'");
        target.mTvSure = Utils.castView(view, R.id.tvRight, "field 'mTvSure'", TextView.class);
        mConfirmView = view;
        // The debouncing listener drops a second tap that arrives before the first is handled, so
        // a quick double tap runs `onClick` once.
        mConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvArea, "field 'mRecyclerView'", RecyclerView.class);
        target.mSvTranslation = Utils.findRequiredViewAsType(source, R.id.svTranslation, "field 'mSvTranslation'", SwitchView.class);

        // The cancel view is not stored on the target; it is bound only for its click handler.
        mCancelView = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
        mCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
}
