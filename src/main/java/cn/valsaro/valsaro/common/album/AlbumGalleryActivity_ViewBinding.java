/*
 * Connects AlbumGalleryActivity's pager, title, back, send and select views to its fields, and
 * sends clicks from four views to its single onClick(View), which gets the clicked view so it can
 * branch on its id. Each lookup is required: a missing id or a view of the wrong type stops
 * construction with an error naming the field. Layout ids and activity fields must therefore
 * change together.
 */
package cn.valsaro.valsaro.common.album;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;
import cn.valsaro.valsaro.common.image.viewpager.AlbumViewPager;

public class AlbumGalleryActivity_ViewBinding<T extends AlbumGalleryActivity> extends BaseActivity_ViewBinding<T> {
    private View imgLeftView;
    private View sendView;
    private View selectAlbumView;
    private View selectView;
    @UiThread
    public AlbumGalleryActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());
        target.mAlbumPager = Utils.findRequiredViewAsType(source, R.id.albumPager, "field 'mAlbumPager'", AlbumViewPager.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        View view;
        // One lookup feeds both the field and the click listener. The description names both, so
        // an error for a missing view says which bindings need it.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // The debouncing listener drops clicks that arrive before the first one has been handled,
        // so a double tap on back or send reaches onClick once.
        imgLeftView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSend, "field 'mTvFinish' and method 'onClick'");
        target.mTvFinish = Utils.castView(view, R.id.tvSend, "field 'mTvFinish'", TextView.class);
        sendView = view;
        sendView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mImgSelect = Utils.findRequiredViewAsType(source, R.id.imgSelect, "field 'mImgSelect'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.llSelectAlbum, "field 'mLlSelect' and method 'onClick'");
        target.mLlSelect = Utils.castView(view, R.id.llSelectAlbum, "field 'mLlSelect'", LinearLayout.class);
        selectAlbumView = view;
        selectAlbumView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // llSelect gets a click handler but has no field on the activity, so only the listener's
        // view is kept on this binding.
        view = Utils.findRequiredView(source, R.id.llSelect, "method 'onClick'");
        selectView = view;
        selectView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
}
