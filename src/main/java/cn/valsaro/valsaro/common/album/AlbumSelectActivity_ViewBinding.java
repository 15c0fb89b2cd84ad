/*
 * Connects AlbumSelectActivity's title, back icon and grid to its fields, and sends back-icon
 * clicks to its no-argument onClick, which closes the screen. A missing view or a view of the
 * wrong type fails at construction with an error naming the field.
 */
package cn.valsaro.valsaro.common.album;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class AlbumSelectActivity_ViewBinding<T extends AlbumSelectActivity> extends BaseActivity_ViewBinding<T> {
    private View imgLeftView;
    @UiThread
    public AlbumSelectActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        imgLeftView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // The activity's handler takes no argument, so the clicked view p0 is dropped.
                target.onClick();
            }
        });
        // Item clicks on the grid are not wired here. The activity sets its own item listener in
        // initView.
        target.gridView = Utils.findRequiredViewAsType(source, R.id.fileGridView, "field 'gridView'", GridView.class);
    }
}
