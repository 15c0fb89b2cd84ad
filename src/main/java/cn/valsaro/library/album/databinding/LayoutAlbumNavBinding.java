package cn.valsaro.library.album.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for layout_album_nav. It exposes seven views of that layout and one AlbumViewModel
 * variable.
 */
public abstract class LayoutAlbumNavBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clNavLayout;

    @NonNull
    public final ImageView ivAction;

    @NonNull
    public final ImageView ivMore;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat layoutTitle;

    @NonNull
    public final ImageView navBack;

    @NonNull
    public final TextView tvIndictor;

    @NonNull
    public final TextView tvTitle;

    @Bindable
    protected cn.valsaro.library.album.viewmodel.AlbumViewModel mViewModel;

    /**
     * All view arguments must come from one inflation of layout_album_nav. _localFieldCount is the
     * number of observable fields watched.
     */
    protected LayoutAlbumNavBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout clNavLayout, ImageView ivAction, ImageView ivMore,
        androidx.appcompat.widget.LinearLayoutCompat layoutTitle, ImageView navBack, TextView tvIndictor,
        TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clNavLayout = clNavLayout;
        this.ivAction = ivAction;
        this.ivMore = ivMore;
        this.layoutTitle = layoutTitle;
        this.navBack = navBack;
        this.tvIndictor = tvIndictor;
        this.tvTitle = tvTitle;
    }
    /**
     * getViewModel returns the last stored value and is null until a view model is set.
     */
    public abstract void setViewModel(@Nullable cn.valsaro.library.album.viewmodel.AlbumViewModel viewModel);
    @Nullable
    public cn.valsaro.library.album.viewmodel.AlbumViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Inflates the view and obtains the binding.
     * @param inflater The LayoutInflater used to inflate the view.
     * @return The binding for the inflated view.
     */
    @NonNull
    public static LayoutAlbumNavBinding inflate(@NonNull android.view.LayoutInflater inflater) {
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
    public static LayoutAlbumNavBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflated with no parent and not attached, so the root's layout_ attributes are not
        // resolved against any container.
        return ViewDataBinding.<LayoutAlbumNavBinding>inflateInternal(inflater, cn.valsaro.library.album.R.layout.layout_album_nav, null, false, bindingComponent);
    }
    /**
     * Inflates the view and obtains the binding.
     * This method attaches parent to the view if attachToParent is true.
     * @return The binding for the inflated view.
     */
    @NonNull
    public static LayoutAlbumNavBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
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
    public static LayoutAlbumNavBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return ViewDataBinding.<LayoutAlbumNavBinding>inflateInternal(inflater, cn.valsaro.library.album.R.layout.layout_album_nav, parent, attachToParent, bindingComponent);
    }
    /**
     * Binds the incoming View to the binding.  The returned binding
     * is valid only while the View is displayed.
     * @param view The view to bind.
     * @return The binding for the given View.
     */
    @NonNull
    public static LayoutAlbumNavBinding bind(@NonNull android.view.View view) {
        // Goes through the default component, the same as the parameterless inflate.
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
    public static LayoutAlbumNavBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The view is expected to be the root of layout_album_nav.
        return (LayoutAlbumNavBinding)bind(bindingComponent, view, cn.valsaro.library.album.R.layout.layout_album_nav);
    }
}
