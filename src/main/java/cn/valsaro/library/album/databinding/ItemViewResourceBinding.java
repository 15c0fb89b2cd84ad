package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.data.Resource;
import cn.valsaro.library.album.viewmodel.ViewResourceViewModel;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Binding class for layout <code>item_view_resource.xml</code>.
 */
public abstract class ItemViewResourceBinding extends ViewDataBinding {

    @NonNull
    public final SubsamplingScaleImageView ivScale;

    @NonNull
    public final VideoView videoItem;

    @Bindable
    protected Resource mRes;

    @Bindable
    protected ViewResourceViewModel mViewModel;

    protected ItemViewResourceBinding(Object _bindingComponent, View _root, int _localFieldCount, SubsamplingScaleImageView ivScale, VideoView videoItem) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivScale = ivScale;
        this.videoItem = videoItem;
    }

    public abstract void setRes(@Nullable Resource res);

    @Nullable
    public Resource getRes() {
        return mRes;
    }

    public abstract void setViewModel(@Nullable ViewResourceViewModel viewModel);

    @Nullable
    public ViewResourceViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemViewResourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemViewResourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemViewResourceBinding>inflateInternal(inflater, R.layout.item_view_resource, root, attachToRoot, component);
    }

    @NonNull
    public static ItemViewResourceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemViewResourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemViewResourceBinding>inflateInternal(inflater, R.layout.item_view_resource, null, false, component);
    }

    public static ItemViewResourceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemViewResourceBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemViewResourceBinding)bind(component, view, R.layout.item_view_resource);
    }
}
