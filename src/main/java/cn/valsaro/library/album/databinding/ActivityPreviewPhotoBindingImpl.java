/*
 * Binds a PreviewPhotoViewModel to the photo preview screen: the model's uri LiveData feeds
 * AlbumBindingsKt.setPreviewUri on videoView, and a click on tvNextBtn calls the model's
 * onBtnClick. setViewModel, invalidateAll and LiveData changes arriving through onFieldChange set
 * bits in mDirtyFlags. executeBindings later takes and clears those bits under the lock, updates
 * only the affected views, then runs the included navigation binding.
 */
package cn.valsaro.library.album.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import cn.valsaro.library.album.BR;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.generated.callback.OnClickListener;
import cn.valsaro.library.album.ui.AlbumBindingsKt;
import cn.valsaro.library.album.viewmodel.PreviewPhotoViewModel;

public class ActivityPreviewPhotoBindingImpl extends ActivityPreviewPhotoBinding implements OnClickListener.Listener {

    /**
     * Five slots: 0 root, 1 videoView, 2 tvNextBtn, 3 the included navigation layout, 4 clBottom
     * found by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(5);

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[]{"layout_album_nav"}, new int[]{3}, new int[]{R.layout.layout_album_nav});
        sViewsWithIds.put(R.id.cl_bottom, 4);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback2;

    /**
     * Bits: 1 uri changed, 2 navigation binding changed, 4 view model replaced, 8 full rebind;
     * starts as all ones until the constructor's invalidateAll, and is read and written only under
     * the lock on this.
     */
    private long mDirtyFlags = -1L;

    public ActivityPreviewPhotoBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityPreviewPhotoBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // 2 observable slots: 0 for uri, 1 for the navigation binding.
        super(bindingComponent, root, 2
                , (ConstraintLayout) bindings[4], (LayoutAlbumNavBinding) bindings[3], (TextView) bindings[2],
                (AppCompatImageView) bindings[1]);
        this.setContainedBinding(this.includeNav);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvNextBtn.setTag(null);
        this.videoView.setTag(null);
        this.setRootTag(root);
        this.mCallback2 = new OnClickListener(this, 1);
        // Marks everything dirty so the first pass installs the click listener and sets the
        // preview uri.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 alone satisfies every mask in executeBindings (0xd and 0x8), so earlier bits need
            // not be kept.
            this.mDirtyFlags = 8L;
        }
        this.includeNav.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.includeNav.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            this.setViewModel((PreviewPhotoViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(PreviewPhotoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 4 makes the next pass fetch uri from the new model and move the observer to it.
            this.mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.includeNav.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No default case: unknown slots reach the final return false and cause no rebind.
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelUri((MutableLiveData<Uri>) object, fieldId);
            case 1:
                return this.onChangeIncludeNav((LayoutAlbumNavBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelUri(MutableLiveData<Uri> ViewModelUri, int fieldId) {
        // Only a whole-value change marks the uri dirty.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeIncludeNav(LayoutAlbumNavBinding includeNav, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        PreviewPhotoViewModel viewModel = this.mViewModel;
        Uri viewModelUriGetValue = null;
        MutableLiveData<Uri> ViewModelUri = null;
        // 0xd is 1|4|8; bit 2 alone (a navigation change) skips the model and leaves videoView
        // untouched.
        if ((0xdL & dirtyFlags) != 0) {


            if (viewModel != null) {
                // read viewModel.uri
                ViewModelUri = viewModel.getUri();
            }
            // Registering slot 0 makes later uri changes reach onFieldChange; with no model it
            // registers null and the uri passed on stays null.
            this.updateLiveDataRegistration(0, ViewModelUri);


            if (ViewModelUri != null) {
                // read viewModel.uri.getValue()
                viewModelUriGetValue = ViewModelUri.getValue();
            }
        }
        // mCallback2 is created once, so it is installed only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {

            this.tvNextBtn.setOnClickListener(this.mCallback2);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Receives null when there is no model, no uri LiveData or no value yet.
            AlbumBindingsKt.setPreviewUri(this.videoView, viewModelUriGetValue);
        }
        // The navigation binding runs after this layout's own views are updated.
        executeBindingsOn(this.includeNav);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {

        // A click with no model set is ignored; sourceId needs no check with one callback.
        PreviewPhotoViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModel.onBtnClick();
        }
    }
}
