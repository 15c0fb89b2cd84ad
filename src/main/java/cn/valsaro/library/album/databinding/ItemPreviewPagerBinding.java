package cn.valsaro.library.album.databinding;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.PreviewActivityViewModel;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Binding class for layout <code>item_preview_pager.xml</code>.
 */
public abstract class ItemPreviewPagerBinding extends ViewDataBinding {

    @NonNull
    public final PhotoView ivPreview;

    @Bindable
    protected Uri mUri;

    @Bindable
    protected PreviewActivityViewModel mViewModel;

    protected ItemPreviewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount, PhotoView ivPreview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPreview = ivPreview;
    }

    public abstract void setUri(@Nullable Uri uri);

    @Nullable
    public Uri getUri() {
        return mUri;
    }

    public abstract void setViewModel(@Nullable PreviewActivityViewModel viewModel);

    @Nullable
    public PreviewActivityViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemPreviewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemPreviewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemPreviewPagerBinding>inflateInternal(inflater, R.layout.item_preview_pager, root, attachToRoot, component);
    }

    @NonNull
    public static ItemPreviewPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemPreviewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemPreviewPagerBinding>inflateInternal(inflater, R.layout.item_preview_pager, null, false, component);
    }

    public static ItemPreviewPagerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemPreviewPagerBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemPreviewPagerBinding)bind(component, view, R.layout.item_preview_pager);
    }
}
