/*
 * Turns a PreviewActivityViewModel into the state of the preview screen: the text of tvNextBtn,
 * the visibility of the navigation bar, a container and rvPreview, and the click on tvNextBtn.
 * setViewModel, invalidateAll and LiveData changes routed through onFieldChange record bits in
 * mDirtyFlags. requestRebind later makes executeBindings take and clear those bits under the lock
 * and update only the views whose bits are set. The included navigation binding shares the
 * lifecycle owner and is rebound at the end of each pass.
 */
package cn.valsaro.library.album.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.library.album.BR;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.generated.callback.OnClickListener;
import cn.valsaro.library.album.viewmodel.PreviewActivityViewModel;

public class ActivityPreviewBindingImpl extends ActivityPreviewBinding implements OnClickListener.Listener {

    /**
     * Seven slots: 0 is the root, 1 to 3 are tagged views, 4 is the included navigation layout,
     * and 5 and 6 are found by id through sViewsWithIds.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[]{"layout_album_nav"}, new int[]{4}, new int[]{R.layout.layout_album_nav});
        sViewsWithIds.put(R.id.view_pager, 5);
        sViewsWithIds.put(R.id.cl_bottom, 6);
    }

    private final ConstraintLayout mboundView0;

    private final ConstraintLayout mboundView1;

    /**
     * Created once in the constructor with callback id 1 and installed on tvNextBtn only when a
     * full rebind (bit 16) runs.
     */
    private final View.OnClickListener mCallback20;

    /**
     * Bits: 1 btnText changed, 2 navigation binding changed, 4 fullScreen changed, 8 view model
     * replaced, 16 full rebind. Starts as all ones, but the constructor's invalidateAll replaces
     * it with 16; every read and write happens under the lock on this.
     */
    private long mDirtyFlags = -1L;

    public ActivityPreviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivityPreviewBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // 3 observable slots: 0 btnText, 1 the navigation binding, 2 fullScreen, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 3
                , (ConstraintLayout) bindings[6], (LayoutAlbumNavBinding) bindings[4]
                , (RecyclerView) bindings[2],
                (TextView) bindings[3]
                , (ViewPager2) bindings[5]
        );
        this.setContainedBinding(this.includeNav);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rvPreview.setTag(null);
        this.tvNextBtn.setTag(null);
        this.setRootTag(root);
        this.mCallback20 = new OnClickListener(this, 1);
        // Marks everything dirty so the first pass sets the click listener and every visibility
        // and text value.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment: pending bits can be dropped because 16 alone satisfies every mask
            // in executeBindings (0x1d, 0x18, 0x19, 0x1c, 0x10).
            this.mDirtyFlags = 16L;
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
        // Pending work in the navigation binding also counts, since it is rebound as part of this
        // binding.
        if (this.includeNav.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false and changes nothing.
        if (BR.viewModel == variableId) {
            this.setViewModel((PreviewActivityViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(PreviewActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 8 makes the next pass re-read hasSelected, btnText and fullScreen from the new
            // model and move the LiveData observers to it; the rebind is scheduled, not run here.
            this.mDirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed down so the navigation binding observes its LiveData under the same lifecycle.
        this.includeNav.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration or the contained binding;
        // true means a rebind is needed.
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelBtnText((LiveData<String>) object, fieldId);
            case 1:
                return this.onChangeIncludeNav((LayoutAlbumNavBinding) object, fieldId);
            case 2:
                return this.onChangeViewModelFullScreen((LiveData<Boolean>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelBtnText(LiveData<String> ViewModelBtnText, int fieldId) {
        // Only a whole-value change (BR._all) marks the text dirty; other field ids are ignored.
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

    private boolean onChangeViewModelFullScreen(LiveData<Boolean> ViewModelFullScreen, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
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
        PreviewActivityViewModel viewModel = this.mViewModel;
        int rvPreviewVisibility = 0;
        LiveData<String> ViewModelBtnText = null;
        String viewModelBtnTextGetValue = null;
        int includeNavRootViewVisibility = 0;
        // 0x1d is 1|4|8|16, so every bit except a bare navigation change (2) requires reading the
        // model.
        if ((0x1dL & dirtyFlags) != 0) {


            // hasSelected is a plain getter, not LiveData, so rvPreview visibility is recomputed
            // only when the model is set (8) or all is invalidated (16); a null model counts as
            // false and gives GONE.
            if ((dirtyFlags & 0x18L) != 0) {

                boolean hasSelected = false;
                if (viewModel != null) {
                    hasSelected = viewModel.getHasSelected();
                }
                if ((dirtyFlags & 0x18L) != 0) {
                    if (hasSelected) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }


                rvPreviewVisibility = hasSelected ? View.VISIBLE : View.GONE;
            }
            // 0x19 is 1|8|16. Slot 0 is re-registered against the current model's btnText; with no
            // model or no LiveData it is registered with null and the text applied is null.
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    ViewModelBtnText = viewModel.getBtnText();
                }
                this.updateLiveDataRegistration(0, ViewModelBtnText);


                if (ViewModelBtnText != null) {
                    viewModelBtnTextGetValue = ViewModelBtnText.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                LiveData<Boolean> ViewModelFullScreen = null;
                if (viewModel != null) {
                    ViewModelFullScreen = viewModel.getFullScreen();
                }
                this.updateLiveDataRegistration(2, ViewModelFullScreen);

                // A null LiveData or null value unboxes to false, leaving the navigation VISIBLE;
                // fullScreen true gives GONE for both the navigation root and mboundView1.
                Boolean viewModelFullScreenJavaLangObjectNull = ViewModelFullScreen != null ? ViewModelFullScreen.getValue() : null;
                boolean viewModelFullScreen = ViewDataBinding.safeUnbox(viewModelFullScreenJavaLangObjectNull);


                if ((dirtyFlags & 0x1cL) != 0) {
                    if (viewModelFullScreen) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }


                includeNavRootViewVisibility = viewModelFullScreen ? View.GONE : View.VISIBLE;
            }
        }
        // Same mask (4|8|16) that computed includeNavRootViewVisibility, so only a freshly
        // computed value is applied.
        if ((0x1cL & dirtyFlags) != 0) {


            this.includeNav.getRoot().setVisibility(includeNavRootViewVisibility);
            this.mboundView1.setVisibility(includeNavRootViewVisibility);
        }
        if ((0x18L & dirtyFlags) != 0) {

            this.rvPreview.setVisibility(rvPreviewVisibility);
        }
        // mCallback20 never changes, so it is installed only on a full rebind.
        if ((0x10L & dirtyFlags) != 0) {

            this.tvNextBtn.setOnClickListener(this.mCallback20);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.tvNextBtn, viewModelBtnTextGetValue);
        }
        // Runs the navigation binding's pending work in this same pass, after this layout's views
        // are updated.
        executeBindingsOn(this.includeNav);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {

        // sourceId is not checked because only callback id 1 exists; a click before a model is set
        // does nothing.
        PreviewActivityViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModel.onBtnClick();
        }
    }
}
