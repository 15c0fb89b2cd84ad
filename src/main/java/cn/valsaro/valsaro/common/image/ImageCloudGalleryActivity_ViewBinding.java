/*
 * Finds the cloud gallery screen's views under a source view and assigns them to the activity's
 * fields. It attaches click listeners to three of them (the download image, the back area and the
 * delete image), and each listener forwards to the activity's single onClick method. Each of those
 * three views is also kept in a private field of this binding.
 */
package cn.valsaro.valsaro.common.image;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;
import cn.valsaro.valsaro.common.image.viocloud.AlbumCloudViewPager;

public class ImageCloudGalleryActivity_ViewBinding<T extends ImageCloudGalleryActivity>
        extends BaseActivity_ViewBinding<T> {

    /**
     * One reference per view given a click listener in the constructor.
     */
    private View backView;
    private View imgPicDeleteView;
    private View imgPicDownloadView;

    @UiThread
    public ImageCloudGalleryActivity_ViewBinding(final T target, View source) {
        // The base binding receives the source view's context, not the view itself.
        super(target, source.getContext());

        target.mAlbumPager = Utils.a(source, R.id.albumPager, "field 'mAlbumPager'",
                AlbumCloudViewPager.class);
        target.mTvIndex = Utils.a(source, R.id.tvIndex, "field 'mTvIndex'", TextView.class);
        View view = Utils.a(source, R.id.imgPicDownload, "field 'mImgPicDownload' and method 'onClick'");
        target.mImgPicDownload = Utils.b(view, R.id.imgPicDownload,
                "field 'mImgPicDownload'", ImageView.class);
        imgPicDownloadView = view;
        // All three listeners call the same target.onClick, so the target has to tell the views
        // apart from the View passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRlTitle = Utils.a(source, R.id.rlTitle, "field 'mRlTitle'",
                RelativeLayout.class);
        target.mRlBottom = Utils.a(source, R.id.rlBottom, "field 'mRlBottom'",
                RelativeLayout.class);
        target.mImgVideoRefresh = Utils.a(source, R.id.imgVideoRefresh, "field 'mImgVideoRefresh'",
                ImageView.class);

        // The back area is bound only for its click; it is not stored on the target.
        View view2 = Utils.a(source, R.id.llCloudGalleryBack, "method 'onClick'");
        backView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View view3 = Utils.a(source, R.id.imgPicDelete, "method 'onClick'");
        imgPicDeleteView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
