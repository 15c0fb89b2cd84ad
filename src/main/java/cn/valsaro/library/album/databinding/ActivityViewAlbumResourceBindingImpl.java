package cn.valsaro.library.album.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.widget.ViewPager2;
import cn.valsaro.library.album.BR;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.ViewResourceViewModel;

public class ActivityViewAlbumResourceBindingImpl extends ActivityViewAlbumResourceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cl_nav, 1);
        sViewsWithIds.put(R.id.nav_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }

    /**
     * One bit per variable and observed LiveData; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public ActivityViewAlbumResourceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityViewAlbumResourceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (ConstraintLayout) bindings[1], (ImageView) bindings[2], (TextView) bindings[3], (ViewPager2) bindings[4]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
            setViewModel((ViewResourceViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ViewResourceViewModel viewModel) {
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
        ViewResourceViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0xbL) != 0) {
            LiveData<String> liveData0 = viewModel != null ? viewModel.getTitle() : null;
            updateLiveDataRegistration(0, liveData0);
            String v = liveData0 != null ? liveData0.getValue() : null;
            this.tvTitle.setText(v);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            LiveData<Boolean> liveData1 = viewModel != null ? viewModel.isShowNav() : null;
            updateLiveDataRegistration(1, liveData1);
            Boolean v = liveData1 != null ? liveData1.getValue() : null;
            this.clNav.setVisibility(Boolean.FALSE.equals(v) ? View.GONE : View.VISIBLE);
        }
    }
}
