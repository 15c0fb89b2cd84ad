package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.AlbumActivityViewModel;

/**
 * Binding class for layout <code>activity_album.xml</code>.
 */
public abstract class ActivityAlbumBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clBottom;

    @NonNull
    public final RecyclerView rvAlbum;

    @NonNull
    public final TextView tvNextBtn;

    @Bindable
    protected AlbumActivityViewModel mViewModel;

    protected ActivityAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clBottom, RecyclerView rvAlbum, TextView tvNextBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clBottom = clBottom;
        this.rvAlbum = rvAlbum;
        this.tvNextBtn = tvNextBtn;
    }

    public abstract void setViewModel(@Nullable AlbumActivityViewModel viewModel);

    @Nullable
    public AlbumActivityViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityAlbumBinding>inflateInternal(inflater, R.layout.activity_album, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityAlbumBinding>inflateInternal(inflater, R.layout.activity_album, null, false, component);
    }

    public static ActivityAlbumBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAlbumBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityAlbumBinding)bind(component, view, R.layout.activity_album);
    }
}
