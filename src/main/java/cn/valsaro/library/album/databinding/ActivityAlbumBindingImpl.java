package cn.valsaro.library.album.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import cn.valsaro.library.album.BR;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.AlbumActivityViewModel;

public class ActivityAlbumBindingImpl extends ActivityAlbumBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cl_bottom, 1);
        sViewsWithIds.put(R.id.rv_album, 2);
        sViewsWithIds.put(R.id.tv_next_btn, 3);
    }

    /**
     * One bit per variable and observed LiveData; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public ActivityAlbumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityAlbumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[1], (RecyclerView) bindings[2], (TextView) bindings[3]);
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
            setViewModel((AlbumActivityViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable AlbumActivityViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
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
        AlbumActivityViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x7L) != 0) {
            LiveData<String> liveData0 = viewModel != null ? viewModel.getBtnText() : null;
            updateLiveDataRegistration(0, liveData0);
            String v = liveData0 != null ? liveData0.getValue() : null;
            this.tvNextBtn.setText(v);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.tvNextBtn.setOnClickListener(v -> {
                AlbumActivityViewModel vm = mViewModel;
                if (vm != null) {
                    vm.onBtnClick();
                }
            });
        }
    }
}
