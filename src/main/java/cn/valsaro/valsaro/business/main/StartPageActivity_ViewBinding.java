/*
 * Binds the start page. It stores the advertising image on the activity. It also looks up the
 * countdown text by id tvTime, stores it in mTvCounter and gives it a debouncing listener that
 * forwards taps to the activity's onClick.
 */
package cn.valsaro.valsaro.business.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class StartPageActivity_ViewBinding<T extends StartPageActivity> extends BaseActivity_ViewBinding<T> {

    private View counterView;

    @UiThread
    public StartPageActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        // Each lookup throws if the id is missing or the view has the wrong type. The image is
        // bound first, so the counter never gets its listener when the image lookup fails.
        target.mImgAdvertising = Utils.findRequiredViewAsType(source, R.id.imgAdvertising, "field 'mImgAdvertising'", ImageView.class);
        View tempCounterView = Utils.findRequiredView(source, R.id.tvTime, "field 'mTvCounter' and method 'onClick'");
        target.mTvCounter = Utils.castView(tempCounterView, R.id.tvTime, "field 'mTvCounter'", TextView.class);

        this.counterView = tempCounterView;
        tempCounterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
