/*
 * Holds typed references to the views of the activity_preview layout and to the
 * PreviewActivityViewModel it shows, plus static factories that inflate that layout or attach to
 * an existing view. Every factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_preview, so the object returned is the concrete subclass the data binding
 * library registers for that layout. That subclass implements setViewModel and turns the model
 * into view state.
 */
package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.PreviewActivityViewModel;

/**
 * Binding class for layout("activity_preview.xml").
 */
public abstract class ActivityPreviewBinding extends ViewDataBinding {
    /**
     * Null until setViewModel runs; getViewModel returns it unchanged.
     */
    @Bindable
    protected PreviewActivityViewModel mViewModel;

    public final ConstraintLayout clBottom;

    /**
     * Binding of the included navigation layout rather than a plain view, so its views and
     * variables are reached through it.
     */
    public final LayoutAlbumNavBinding includeNav;

    public final RecyclerView rvPreview;

    public final TextView tvNextBtn;

    public final ViewPager2 viewPager;

    /**
     * localFieldCount is the number of observable slots the subclass tracks; the view references
     * are final and set only here.
     */
    protected ActivityPreviewBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout clBottom, LayoutAlbumNavBinding includeNav, RecyclerView rvPreview, TextView tvNextBtn, ViewPager2 viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.clBottom = clBottom;
        this.includeNav = includeNav;
        this.rvPreview = rvPreview;
        this.tvNextBtn = tvNextBtn;
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(PreviewActivityViewModel viewModel);

    public PreviewActivityViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default binding component; with attachToRoot false the parent only supplies layout
     * parameters.
     */
    public static ActivityPreviewBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPreviewBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component
    ) {
        return (ActivityPreviewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_preview, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root's layout parameters are not resolved against any
     * container.
     */
    public static ActivityPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPreviewBinding inflate(
            LayoutInflater inflater, Object component
    ) {
        return (ActivityPreviewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_preview, null, false, component);
    }

    /**
     * Wraps a view that already holds this layout instead of inflating a new one.
     */
    public static ActivityPreviewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPreviewBinding bind(View view, Object component) {
        return (ActivityPreviewBinding) bind(component, view, R.layout.activity_preview);
    }
}
