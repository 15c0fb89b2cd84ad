/*
 * Connects the modify screen's layout to its activity in one constructor pass on the UI thread.
 * The back image and sure text send debounced clicks to target.onClick. The title, bound image,
 * key and value views are only stored for the activity to fill in.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class MineBoundModifyActivity_ViewBinding<T extends MineBoundModifyActivity> extends BaseActivity_ViewBinding<T> {
    private View imgLeftView;
    private View tvSureView;

    @UiThread
    public MineBoundModifyActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        view = Utils.a(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.b(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // Rapid repeat clicks are suppressed. The back image and sure text share target.onClick,
        // which must tell them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mTvTitle = Utils.a(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        // mImgBound, mTvKey and mTvValue get no listeners and are display fields only.
        target.mImgBound = Utils.a(source, R.id.imgBound, "field 'mImgBound'", ImageView.class);
        target.mTvKey = Utils.a(source, R.id.tvKey, "field 'mTvKey'", TextView.class);
        target.mTvValue = Utils.a(source, R.id.tvValue, "field 'mTvValue'", TextView.class);
        view = Utils.a(source, R.id.tvSure, "field 'mTvSure' and method 'onClick'");
        target.mTvSure = Utils.b(view, R.id.tvSure, "field 'mTvSure'", TextView.class);
        tvSureView = view;
        // This is the second and last click registration, with the same debounced forwarding as
        // the back image.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

}
