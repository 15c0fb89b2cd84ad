/*
 * Binds the capture item's single image view to an AlbumActivityViewModel, so tapping the view
 * calls capture(). The view model is never observed for changes; only the click listener reads it,
 * at click time. Bit 0x2 in mDirtyFlags marks a full refresh, which attaches the listener. Bit 0x1
 * marks a new view model and schedules a pass that writes nothing.
 */
package cn.valsaro.library.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class LayoutCaptureItemBindingImpl extends LayoutCaptureItemBinding implements cn.valsaro.library.album.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no id-only views; the root is the only mapped view.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    private long mDirtyFlags = -1L;

    public LayoutCaptureItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, holding the root image view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LayoutCaptureItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
        );
        this.mboundView0 = (androidx.appcompat.widget.AppCompatImageView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only bit executeBindings tests.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        if (cn.valsaro.library.album.BR.viewModel == variableId) {
            setViewModel((cn.valsaro.library.album.viewmodel.AlbumActivityViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.valsaro.library.album.viewmodel.AlbumActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // executeBindings never tests 0x1, so a new view model only causes an empty pass. The
            // listener still picks up the new model because it reads mViewModel on each click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(cn.valsaro.library.album.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean returnValue = false;
        // No fields are observed, so every change reports false and triggers no rebind.
        switch (localFieldId) {
        }
        return returnValue;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during the
        // pass gets its own pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.valsaro.library.album.viewmodel.AlbumActivityViewModel viewModel = mViewModel;
        // This bit is set only by invalidateAll, including the call in the constructor.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback14);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        cn.valsaro.library.album.viewmodel.AlbumActivityViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // A tap made while no view model is set is ignored.
        if (viewModelJavaLangObjectNull) {


            viewModel.capture();
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
