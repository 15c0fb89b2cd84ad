/*
 * Connects the area screen's views to its activity on the UI thread. It stores the title, confirm
 * button and list as activity fields. It attaches debouncing listeners to three views, and each
 * listener passes the clicked view to the activity's one onClick.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * The generic bound allows direct access to the activity's fields and onClick without casting.
 */
public class MineAreaActivity_ViewBinding<T extends MineAreaActivity> extends BaseActivity_ViewBinding<T> {

    /**
     * These keep a reference to each view that receives a click listener below.
     */
    private View tvRightView;
    private View tvCancelView;
    private View llPrivacyView;

    @UiThread
    public MineAreaActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());
        View view;

        target.mTvTitle = Utils.a(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);

        // The activity field mTvSure is bound to the view with id tvRight, so the names differ;
        // search by id when changing the layout.
        view = Utils.a(source, R.id.tvRight, "field 'mTvSure' and method 'onClick'");
        target.mTvSure = Utils.b(view, R.id.tvRight, "field 'mTvSure'", TextView.class);
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The list is only stored as a field, and no listener is attached to it here.
        target.mRecyclerView = Utils.a(source, R.id.rvArea, "field 'mRecyclerView'", RecyclerView.class);

        // Cancel and the privacy row have no activity field and are bound only so their clicks
        // reach onClick.
        view = Utils.a(source, R.id.tvCancel, "method 'onClick'");
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view= Utils.a(source, R.id.llPrivacy, "method 'onClick'");
        llPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }
}
