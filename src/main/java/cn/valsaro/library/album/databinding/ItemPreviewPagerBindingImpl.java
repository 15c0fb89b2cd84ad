package cn.valsaro.library.album.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import cn.valsaro.library.album.BR;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.PreviewActivityViewModel;
import com.github.chrisbanes.photoview.PhotoView;

public class ItemPreviewPagerBindingImpl extends ItemPreviewPagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_preview, 1);
    }

    /**
     * One bit per variable and observed LiveData; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public ItemPreviewPagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemPreviewPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (PhotoView) bindings[1]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((PreviewActivityViewModel) variable);
            return true;
        } else if (BR.uri == variableId) {
            setUri((Uri) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable PreviewActivityViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setUri(@Nullable Uri uri) {
        this.mUri = uri;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.uri);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes mark the field dirty.
        if (fieldId != BR._all) {
            return false;
        }
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PreviewActivityViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x6L) != 0) {
            if (mUri != null) cn.valsaro.library.album.ui.AlbumBindingsKt.setPreviewUri(this.ivPreview, mUri);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivPreview.setOnClickListener(v -> {
                PreviewActivityViewModel vm = mViewModel;
                if (vm != null) {
                    vm.onPreviewImageClick();
                }
            });
        }
    }
}
