/*
 * Binds LongImageActivity to its layout. The superclass binding receives the activity and the
 * context. The R.id.imageView view is stored both in the activity's mLongImageView and in the
 * imageView field, and a debounced click listener forwards taps to the activity's onClick, which
 * closes it.
 */
package cn.valsaro.valsaro.business.nfans.main;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

import com.shizhefei.view.largeimage.LargeImageView;

public class LongImageActivity_ViewBinding<T extends LongImageActivity> extends BaseActivity_ViewBinding<T> {
    private View imageView;

    @UiThread
    public LongImageActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        view = Utils.a(source, R.id.imageView, "field 'mLongImageView' and method 'onClick'");
        target.mLongImageView = Utils.b(view, R.id.imageView, "field 'mLongImageView'", LargeImageView.class);
        imageView = view;
        imageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
