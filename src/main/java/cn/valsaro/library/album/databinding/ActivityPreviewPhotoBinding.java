/*
 * Holds typed references to the views of the activity_preview_photo layout and the
 * PreviewPhotoViewModel shown in it, and provides factories that inflate that layout or attach to
 * an existing view. Every factory passes R.layout.activity_preview_photo to ViewDataBinding, which
 * returns the concrete subclass for that layout; that subclass implements setViewModel and moves
 * model values into the views.
 */
package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.PreviewPhotoViewModel;

/**
 * Binding class for layout <code>activity_preview_photo.xml</code>.
 */
public abstract class ActivityPreviewPhotoBinding extends ViewDataBinding {

    /**
     * Null until setViewModel runs; getViewModel returns it as is.
     */
    @Bindable
    protected PreviewPhotoViewModel mViewModel;

    public final ConstraintLayout clBottom;

    /**
     * Binding of the included navigation layout, giving access to its own views and variables.
     */
    public final LayoutAlbumNavBinding includeNav;

    public final TextView tvNextBtn;

    /**
     * An AppCompatImageView; the subclass hands it the model's uri.
     */
    public final AppCompatImageView videoView;

    /**
     * localFieldCount is the number of observable slots the subclass tracks; the view references
     * are final and set only here.
     */
    protected ActivityPreviewPhotoBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout clBottom, LayoutAlbumNavBinding includeNav, TextView tvNextBtn, AppCompatImageView videoView) {
        super(bindingComponent, root, localFieldCount);
        this.clBottom = clBottom;
        this.includeNav = includeNav;
        this.tvNextBtn = tvNextBtn;
        this.videoView = videoView;
    }

    public abstract void setViewModel(PreviewPhotoViewModel viewModel);

    public PreviewPhotoViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the inflated root is added
     * to root.
     */
    public static ActivityPreviewPhotoBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPreviewPhotoBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component
    ) {
        return (ActivityPreviewPhotoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_preview_photo, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching.
     */
    public static ActivityPreviewPhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPreviewPhotoBinding inflate(LayoutInflater inflater, Object component) {
        return (ActivityPreviewPhotoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_preview_photo, null, false, component);
    }

    /**
     * Binds to a view that already holds this layout instead of inflating.
     */
    public static ActivityPreviewPhotoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPreviewPhotoBinding bind(View view, Object component) {
        return (ActivityPreviewPhotoBinding) bind(component, view, R.layout.activity_preview_photo);
    }
}
