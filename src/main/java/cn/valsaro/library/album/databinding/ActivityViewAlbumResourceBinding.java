package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.ViewResourceViewModel;

/**
 * Binding class for layout <code>activity_view_album_resource.xml</code>.
 */
public abstract class ActivityViewAlbumResourceBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clNav;

    @NonNull
    public final ImageView navBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ViewPager2 viewPager;

    @Bindable
    protected ViewResourceViewModel mViewModel;

    protected ActivityViewAlbumResourceBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clNav, ImageView navBack, TextView tvTitle, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clNav = clNav;
        this.navBack = navBack;
        this.tvTitle = tvTitle;
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(@Nullable ViewResourceViewModel viewModel);

    @Nullable
    public ViewResourceViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityViewAlbumResourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityViewAlbumResourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityViewAlbumResourceBinding>inflateInternal(inflater, R.layout.activity_view_album_resource, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityViewAlbumResourceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityViewAlbumResourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityViewAlbumResourceBinding>inflateInternal(inflater, R.layout.activity_view_album_resource, null, false, component);
    }

    public static ActivityViewAlbumResourceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityViewAlbumResourceBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityViewAlbumResourceBinding)bind(component, view, R.layout.activity_view_album_resource);
    }
}
