package cn.valsaro.library.album.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import cn.valsaro.library.album.BR;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.PreviewVideoViewModel;
import com.google.android.exoplayer2.ui.PlayerView;

public class ActivityPreviewVideoBindingImpl extends ActivityPreviewVideoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(5);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[]{"layout_album_nav"}, new int[]{4}, new int[]{R.layout.layout_album_nav});
        sViewsWithIds.put(R.id.cl_bottom, 1);
        sViewsWithIds.put(R.id.player_view, 2);
        sViewsWithIds.put(R.id.tv_next_btn, 3);
    }

    /**
     * One bit per variable and observed LiveData; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public ActivityPreviewVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityPreviewVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (ConstraintLayout) bindings[1], (LayoutAlbumNavBinding) bindings[4], (PlayerView) bindings[2], (TextView) bindings[3]);
        setContainedBinding(this.includeNav);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        includeNav.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return includeNav.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((PreviewVideoViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable PreviewVideoViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeNav.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes mark the field dirty.
        if (fieldId != BR._all) {
            return false;
        }
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 1:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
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
        PreviewVideoViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0xbL) != 0) {
            LiveData<String> liveData0 = viewModel != null ? viewModel.getBtnText() : null;
            updateLiveDataRegistration(0, liveData0);
            String v = liveData0 != null ? liveData0.getValue() : null;
            this.tvNextBtn.setText(v);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.tvNextBtn.setOnClickListener(v -> {
                PreviewVideoViewModel vm = mViewModel;
                if (vm != null) {
                    vm.onBtnClick();
                }
            });
            this.playerView.setOnClickListener(v -> {
                PreviewVideoViewModel vm = mViewModel;
                if (vm != null) {
                    vm.onVideoClick();
                }
            });
        }
        executeBindingsOn(includeNav);
    }
}
