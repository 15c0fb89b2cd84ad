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
import cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel;

/**
 * Binding class for layout <code>activity_pick_video_from_album.xml</code>.
 */
public abstract class ActivityPickVideoFromAlbumBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clBottom;

    @NonNull
    public final RecyclerView rvAlbum;

    @NonNull
    public final TextView tvNextBtn;

    @Bindable
    protected PickVideoFromAlbumModel mViewModel;

    protected ActivityPickVideoFromAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clBottom, RecyclerView rvAlbum, TextView tvNextBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clBottom = clBottom;
        this.rvAlbum = rvAlbum;
        this.tvNextBtn = tvNextBtn;
    }

    public abstract void setViewModel(@Nullable PickVideoFromAlbumModel viewModel);

    @Nullable
    public PickVideoFromAlbumModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityPickVideoFromAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityPickVideoFromAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityPickVideoFromAlbumBinding>inflateInternal(inflater, R.layout.activity_pick_video_from_album, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityPickVideoFromAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityPickVideoFromAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityPickVideoFromAlbumBinding>inflateInternal(inflater, R.layout.activity_pick_video_from_album, null, false, component);
    }

    public static ActivityPickVideoFromAlbumBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPickVideoFromAlbumBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityPickVideoFromAlbumBinding)bind(component, view, R.layout.activity_pick_video_from_album);
    }
}
