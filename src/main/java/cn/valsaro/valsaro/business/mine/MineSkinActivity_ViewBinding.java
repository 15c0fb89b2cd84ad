/*
 * Wires MineSkinActivity's layout. The back icon is stored in mImgLeft and gets a click listener,
 * and mTvTitle is stored with no listener. The three skin rows get a listener and no activity
 * field. Every listener forwards the tapped view to the activity's onClick, which picks the action
 * by id. Any missing id throws while this binding is built.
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

/**
 * 皮肤更换
 */

public class MineSkinActivity_ViewBinding<T extends MineSkinActivity> extends BaseActivity_ViewBinding<T> {


    @UiThread
    public MineSkinActivity_ViewBinding(final T target, View source) {
        // The base binding is built first, with the same target and the root view's Context.
        super(target, source.getContext());

        View view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // The debouncing listener drops a repeated tap that comes before the previous one is
        // re-enabled on the main thread, so a fast double tap on back calls finish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        // The skin rows are only click targets. The description names just the method, and the
        // view is kept only in llDefaultView and its sibling fields.
        view = Utils.findRequiredView(source, R.id.llDefault, "method 'onClick'");
        llDefaultView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llNight, "method 'onClick'");
        llNightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llBatman, "method 'onClick'");
        llBatmanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    private View imgLeftView;
    private View llDefaultView;
    private View llNightView;
    private View llBatmanView;

}
