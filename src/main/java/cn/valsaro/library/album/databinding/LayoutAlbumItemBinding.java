package cn.valsaro.library.album.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.library.album.data.MediaFile;

/**
 * Base binding for layout_album_item. It exposes the thumbnail, the indicator label and the video
 * duration label, and holds the view model and MediaFile variables that the implementation
 * renders.
 */
public abstract class LayoutAlbumItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivThumbnail;

    @NonNull
    public final TextView tvIndictor;

    @NonNull
    public final TextView tvVideoDuration;

    @Bindable
    protected cn.valsaro.library.album.viewmodel.AlbumActivityViewModel mViewModel;

    @Bindable
    protected MediaFile mMediaFile;

    /**
     * All three views must come from one inflation of layout_album_item. _localFieldCount is the
     * number of observable fields watched.
     */
    protected LayoutAlbumItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivThumbnail, TextView tvIndictor, TextView tvVideoDuration) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivThumbnail = ivThumbnail;
        this.tvIndictor = tvIndictor;
        this.tvVideoDuration = tvVideoDuration;
    }
    /**
     * The getter only returns the stored field. It is null until a value is set, and reading it
     * starts no rebinding.
     */
    public abstract void setViewModel(@Nullable cn.valsaro.library.album.viewmodel.AlbumActivityViewModel viewModel);
    @Nullable
    public cn.valsaro.library.album.viewmodel.AlbumActivityViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setMediaFile(@Nullable MediaFile mediaFile);
    @Nullable
    public MediaFile getMediaFile() {
        return mMediaFile;
    }

    /**
     * Inflates the view and obtains the binding.
     * @param inflater The LayoutInflater used to inflate the view.
     * @return The binding for the inflated view.
     */
    @NonNull
    public static LayoutAlbumItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Uses the default component, which stays null unless DataBindingUtil.setDefaultComponent
        // was called.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the view and obtains the binding.
     * @param inflater The LayoutInflater used to inflate the view.
     * @return The binding for the inflated view.
     */
    @Deprecated
    @NonNull
    public static LayoutAlbumItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against any
        // container.
        return ViewDataBinding.<LayoutAlbumItemBinding>inflateInternal(inflater, cn.valsaro.library.album.R.layout.layout_album_item, null, false, bindingComponent);
    }
    /**
     * Inflates the view and obtains the binding.
     * This method attaches parent to the view if attachToParent is true.
     * @return The binding for the inflated view.
     */
    @NonNull
    public static LayoutAlbumItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Pass the intended parent even when attachToParent is false, so the root's layout params
        // are built for that container.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the view and obtains the binding.
     * This method attaches parent to the view if attachToParent is true
     * @return The binding for the inflated view.
     */
    @Deprecated
    @NonNull
    public static LayoutAlbumItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return ViewDataBinding.<LayoutAlbumItemBinding>inflateInternal(inflater, cn.valsaro.library.album.R.layout.layout_album_item, parent, attachToParent, bindingComponent);
    }
    /**
     * Binds the incoming View to the binding.  The returned binding
     * is valid only while the View is displayed.
     * @param view The view to bind.
     * @return The binding for the given View.
     */
    @NonNull
    public static LayoutAlbumItemBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the incoming View to the binding.  The returned binding
     * is valid only while the View is displayed.
     * @param view The view to bind.
     * @return The binding for the given View.
     */
    @Deprecated
    @NonNull
    public static LayoutAlbumItemBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The view is expected to be the root of layout_album_item.
        return (LayoutAlbumItemBinding)bind(bindingComponent, view, cn.valsaro.library.album.R.layout.layout_album_item);
    }
}
