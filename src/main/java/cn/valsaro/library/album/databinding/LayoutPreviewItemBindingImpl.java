/*
 * Binds the preview-item layout. Each setter stores its value, sets one bit in mDirtyFlags and
 * requests a rebind, and executeBindings later applies only the changed values to the views.
 * isCurrent chooses the root's background frame, uri is loaded into the image view, and a click on
 * the image view goes through mCallback6 to _internalCallbackOnClick, which hands the stored uri
 * to the view model. Flags are read and written under synchronized(this), so a bit set by a setter
 * is not lost while a bind is clearing them.
 */
package cn.valsaro.library.album.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.library.album.BR;
import cn.valsaro.library.album.R;

public class LayoutPreviewItemBindingImpl extends LayoutPreviewItemBinding implements cn.valsaro.library.album.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public LayoutPreviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are mapped: index 0 is the root ConstraintLayout and index 1 the image view,
        // and the private constructor reads them in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LayoutPreviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.ivPreviewItem.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 means a full rebind. Every mask in executeBindings includes it, so the
                // background, the click listener and the image are all redone.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isCurrent == variableId) {
            setIsCurrent((java.lang.Boolean) variable);
        }
        else if (BR.uri == variableId) {
            setUri((android.net.Uri) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.library.album.viewmodel.PreviewActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsCurrent(@Nullable java.lang.Boolean IsCurrent) {
        this.mIsCurrent = IsCurrent;
        synchronized(this) {
            // Bit 0x1 is isCurrent; uri uses 0x2 and viewModel uses 0x4.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isCurrent);
        super.requestRebind();
    }
    @Override
    public void setUri(@Nullable android.net.Uri Uri) {
        this.mUri = Uri;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.uri);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cn.valsaro.library.album.viewmodel.PreviewActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                break;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step, so a setter that runs during the
            // bind leaves its bit for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCurrent = mIsCurrent;
        android.net.Uri uri = mUri;
        // The viewModel bit 0x4 matches none of the masks below, so setting only the view model
        // changes no view; the model is read when the image is clicked.
        cn.valsaro.library.album.viewmodel.PreviewActivityViewModel viewModel = mViewModel;
        // isCurrent ? @drawable/image_frame : null
        Drawable isCurrentDrawable = null;
        // Mask 0x9 covers isCurrent or a full rebind. Example: setIsCurrent(null) sets 0x1 and
        // safeUnbox turns null into false, so the drawable stays null and the background is
        // removed; setIsCurrent(true) loads image_frame instead.
        if ((dirtyFlags & 0x9L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(isCurrent)
            boolean isCurrentBoolean = false;
            // read androidx.databinding.ViewDataBinding.safeUnbox(isCurrent)
            isCurrentBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isCurrent);
            if ((dirtyFlags & 0x9L) != 0) {
                if (isCurrentBoolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                isCurrentDrawable = isCurrentBoolean ? androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView0.getContext(), R.drawable.image_frame) : null;
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Set only on a full rebind, since mCallback6 is created once and never replaced.
            this.ivPreviewItem.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Mask 0xa covers uri or a full rebind.
            cn.valsaro.library.album.ui.AlbumBindingsKt.setImageUri(this.ivPreviewItem, uri);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, isCurrentDrawable);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // uri
        android.net.Uri uri = mUri;
        // viewModel
        cn.valsaro.library.album.viewmodel.PreviewActivityViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onItemClick(uri);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
