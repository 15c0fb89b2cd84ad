/*
 * Binds the battery cell list screen by finding the back image, the title and the list view by
 * resource id and storing them in an InfoBatteryCellActivity's fields. Back-image clicks go
 * through a debounced listener to target.onClick, and the binding must be built on the UI thread.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class InfoBatteryCellActivity_ViewBinding<T extends InfoBatteryCellActivity> extends BaseActivity_ViewBinding<T> {
    private View viewImgLeft;

    @UiThread
    public InfoBatteryCellActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        viewImgLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        // The list comes from id lvList; a missing id or a view there that is not a ListView makes
        // the lookup throw.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'mListView'", ListView.class);
    }

}
