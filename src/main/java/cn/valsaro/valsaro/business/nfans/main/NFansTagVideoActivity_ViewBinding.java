/*
 * Wires the views of NFansTagVideoActivity. Each of the three fields is looked up by id in source
 * with findRequiredViewAsType, which throws an error naming the field if the view is missing or of
 * the wrong type. The imgLeft view gets a DebouncingOnClickListener, which ignores rapid repeat
 * taps and forwards a click to target.onClick.
 */
package cn.valsaro.valsaro.business.nfans.main;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NFansTagVideoActivity_ViewBinding<T extends NFansTagVideoActivity> extends BaseActivity_ViewBinding<T> {
    private View backButton;
    @UiThread
    public NFansTagVideoActivity_ViewBinding(T target, View source) {
        super(target, source.getContext());

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSrlContent = Utils.findRequiredViewAsType(source, R.id.srlContent, "field 'mSrlContent'", SmartRefreshLayout.class);
        backButton = Utils.findRequiredView(source, R.id.imgLeft, "method 'onClick'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
    }
}
