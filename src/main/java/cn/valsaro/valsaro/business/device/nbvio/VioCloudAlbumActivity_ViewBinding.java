/*
 * Binds the album screen's layout to VioCloudAlbumActivity in the Butter Knife style. Each
 * required view is looked up by id in the source view, cast to its declared widget type and stored
 * in a field of the target, and clickable ones get a debounced listener. All eight click listeners
 * forward to the single target.onClick(View), so that method has to tell the buttons apart by the
 * clicked view. All work happens in the constructor, so the target's fields are filled only once
 * it returns.
 */
package cn.valsaro.valsaro.business.device.nbvio;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * Generic over the activity type, so a subclass of VioCloudAlbumActivity can be bound with the
 * same code.
 */
public class VioCloudAlbumActivity_ViewBinding<T extends VioCloudAlbumActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Holds each view that received a click listener. Views bound only as fields are not kept
     * here.
     */
    private View cloudGalleryBackView;
    private View cameraViewAllView;
    private View cameraViewPicView;
    private View cameraViewVideoView;
    private View cameraSelectTextView;
    private View cameraSelectImageView;
    private View cameraDeleteView;
    private View cameraDownloadView;
    @UiThread
    public VioCloudAlbumActivity_ViewBinding(T target, View source) {
        // The base binding receives the source's context rather than the view itself.
        super(target, source.getContext());
        // findRequiredView throws when the id is absent from source and uses the description
        // string in its message, so a layout missing this id fails at bind time rather than later.
        View cloudGalleryBack = Utils.findRequiredView(source, R.id.llCloudGalleryBack, "field 'llCloudGalleryBack' and method 'onClick'");
        // castView throws if the found view is not a LinearLayout, naming the field in the
        // message.
        target.llCloudGalleryBack = Utils.castView(cloudGalleryBack, R.id.llCloudGalleryBack, "field 'llCloudGalleryBack'", LinearLayout.class);
        this.cloudGalleryBackView = cloudGalleryBack;
        // DebouncingOnClickListener ignores a click that arrives before its posted re-enable has
        // run on the main thread, so a quick double tap reaches onClick once.
        this.cloudGalleryBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // findRequiredViewAsType finds and casts in one step. This view is stored but gets no
        // listener.
        target.mTvSelectTitle = Utils.findRequiredViewAsType(source, R.id.tvSelectTitle, "field 'mTvSelectTitle'", TextView.class);
        View cameraViewAll = Utils.findRequiredView(source, R.id.imgCameraViewAll, "field 'mImgCameraViewAll' and method 'onClick'");
        target.mImgCameraViewAll = Utils.castView(cameraViewAll, R.id.imgCameraViewAll, "field 'mImgCameraViewAll'", ImageView.class);
        this.cameraViewAllView = cameraViewAll;
        this.cameraViewAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View cameraViewPic = Utils.findRequiredView(source, R.id.imgCameraViewPic, "field 'mImgCameraViewPic' and method 'onClick'");
        target.mImgCameraViewPic = Utils.castView(cameraViewPic, R.id.imgCameraViewPic, "field 'mImgCameraViewPic'", ImageView.class);
        this.cameraViewPicView = cameraViewPic;
        this.cameraViewPicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View cameraViewVideo = Utils.findRequiredView(source, R.id.imgCameraViewVideo, "field 'mImgCameraViewVideo' and method 'onClick'");
        target.mImgCameraViewVideo = Utils.castView(cameraViewVideo, R.id.imgCameraViewVideo, "field 'mImgCameraViewVideo'", ImageView.class);
        this.cameraViewVideoView = cameraViewVideo;
        this.cameraViewVideoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View cameraSelectText = Utils.findRequiredView(source, R.id.tvCameraSelect, "field 'mTvCameraSelect' and method 'onClick'");
        target.mTvCameraSelect = Utils.castView(cameraSelectText, R.id.tvCameraSelect, "field 'mTvCameraSelect'", TextView.class);
        this.cameraSelectTextView = cameraSelectText;
        this.cameraSelectTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View cameraSelectImage = Utils.findRequiredView(source, R.id.imgCameraSelect, "field 'mImgCameraSelect' and method 'onClick'");
        target.mImgCameraSelect = Utils.castView(cameraSelectImage, R.id.imgCameraSelect, "field 'mImgCameraSelect'", ImageView.class);
        this.cameraSelectImageView = cameraSelectImage;
        this.cameraSelectImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvAlbum, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvLeftSpace = Utils.findRequiredViewAsType(source, R.id.tvLeftSpace, "field 'mTvLeftSpace'", TextView.class);
        // One local is reused for the delete and download views because they are bound only for
        // clicks and have no target field.
        View clickView;
        clickView = Utils.findRequiredView(source, R.id.imgCameraDelete, "method 'onClick'");
        this.cameraDeleteView = clickView;
        this.cameraDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.imgCameraDownload, "method 'onClick'");
        this.cameraDownloadView = clickView;
        this.cameraDownloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
