/*
 * Binds a Resource and a ViewResourceViewModel to a layout that holds a zoomable image view and a
 * VideoView, and shows one or the other depending on whether the resource is a video. Setters
 * record which input changed in a bit mask and request a rebind. executeBindings later reads and
 * clears that mask under the object's lock and pushes only the affected values into the views.
 * Both click listeners route through _internalCallbackOnClick by a source id. The view model is
 * read at click time rather than at bind time, so replacing it needs no view update.
 */
package cn.valsaro.library.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.library.album.BR;
import cn.valsaro.library.album.generated.callback.OnClickListener;
import cn.valsaro.library.album.viewmodel.ViewResourceViewModel;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ItemViewResourceBindingImpl extends ItemViewResourceBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    public ItemViewResourceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root for 3 tagged views: index 0 is the root layout, 1 the image
        // view and 2 the video view, matching the casts in the private constructor. With sIncludes
        // and sViewsWithIds both null, only tagged views are collected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemViewResourceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SubsamplingScaleImageView) bindings[1]
            , (android.widget.VideoView) bindings[2]
            );
        // Clears the layout tags used to find each view once the view is mapped.
        this.ivScale.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.videoItem.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 1);
        mCallback18 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 2);
        // Forces the first full bind; this overwrites the all-ones initial mask with 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone passes both the 0x5 and 0x4 checks in
                // executeBindings, so every view value and both listeners are rebound.
                mDirtyFlags = 0x4L;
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
        // Returns false for any id other than res or viewModel, so callers can tell the variable
        // does not belong to this layout.
        if (BR.res == variableId) {
            setRes((cn.valsaro.library.album.data.Resource) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.library.album.viewmodel.ViewResourceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRes(@Nullable cn.valsaro.library.album.data.Resource Res) {
        this.mRes = Res;
        synchronized(this) {
            // Bit 0x1 marks the resource as changed; it is set before requestRebind so the pending
            // pass sees it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.res);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cn.valsaro.library.album.viewmodel.ViewResourceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 has no check of its own in executeBindings, so a new view model leads to a
            // pass that updates no views; the click handlers read mViewModel directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask in one locked step means a setter called during this pass
        // sets fresh bits and queues another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String resVideoPath = null;
        boolean resVideo = false;
        int resVideoViewGONEViewVISIBLE = 0;
        int resVideoViewVISIBLEViewGONE = 0;

        cn.valsaro.library.album.data.Resource res = mRes;
        cn.valsaro.library.album.viewmodel.ViewResourceViewModel viewModel = mViewModel;

        // Runs when the resource changed or on a full rebind. A null resource leaves resVideo
        // false and the path null, so the image view shows and the video view hides. Example: a
        // video resource with path p gives ivScale GONE, videoItem VISIBLE and
        // setVideoPath(videoItem, p).
        if ((dirtyFlags & 0x5L) != 0) {

                if (res != null) {
                    // read res.videoPath
                    resVideoPath = res.getVideoPath();
                    // read res.video
                    resVideo = res.isVideo();
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (resVideo) {
                            // These branch bits are set only on the local copy and are not tested
                            // later in this method.
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                }

                // read res.video ? View.GONE : View.VISIBLE
                resVideoViewGONEViewVISIBLE = ((resVideo) ? (View.GONE) : (View.VISIBLE));
                // read res.video ? View.VISIBLE : View.GONE
                resVideoViewVISIBLEViewGONE = ((resVideo) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.ivScale.setVisibility(resVideoViewGONEViewVISIBLE);
            this.videoItem.setVisibility(resVideoViewVISIBLEViewGONE);
            cn.valsaro.library.album.ui.AlbumBindingsKt.setVideoPath(this.videoItem, resVideoPath);
        }
        // Listeners are attached only on a full rebind, since they never change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivScale.setOnClickListener(mCallback18);
            this.mboundView0.setOnClickListener(mCallback17);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Source 1 is the root layout's listener and source 2 the image view's. Both call
            // changeNavState, and a null view model makes the click do nothing.
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                ViewResourceViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.changeNavState()
                    viewModel.changeNavState();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull_ = false;
                // viewModel
                cn.valsaro.library.album.viewmodel.ViewResourceViewModel viewModel_ = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNull_) {
                    // viewModel.changeNavState()
                    viewModel_.changeNavState();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
