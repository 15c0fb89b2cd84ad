/*
 * Binds a view model's two LiveData values to the top-guide device detail screen. A Boolean shows
 * or hides the Group at slot 4, and a Float alpha is applied to the camera icon, the tire-pressure
 * icon and the device-name text. Setting the view model or calling invalidateAll sets bits in
 * mDirtyFlags and requests a rebind. Changes to the observed LiveData arrive through
 * onFieldChange, which sets a bit for that field. executeBindings later takes and clears the bits
 * under the lock and writes only the views whose inputs changed.
 */
package cn.valsaro.device.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.device.BR;
import cn.valsaro.device.R;

public class FragmentTopGuideDeviceDetailBindingImpl extends FragmentTopGuideDeviceDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.viewPager, 5);
        sViewsWithIds.put(R.id.appBar, 6);
        sViewsWithIds.put(R.id.titleBar, 7);
        sViewsWithIds.put(R.id.leftTitleLayout, 8);
        sViewsWithIds.put(R.id.flDeviceNameContainer, 9);
        sViewsWithIds.put(R.id.imgMessage, 10);
        sViewsWithIds.put(R.id.tabBar, 11);
        sViewsWithIds.put(R.id.flTipConatiner, 12);
        sViewsWithIds.put(R.id.tipsCardView, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView4;

    public FragmentTopGuideDeviceDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 14 entries, indices 0 to 13, so every index used by the
        // private constructor must stay below 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentTopGuideDeviceDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields, matching localFieldId 0 and 1 in
        // onFieldChange and the two updateLiveDataRegistration slots.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[12]
            , (cn.valsaro.device.widget.IconImageView) bindings[2]
            , (cn.valsaro.device.widget.IconImageView) bindings[10]
            , (cn.valsaro.device.widget.IconImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.tabs.TabLayout) bindings[11]
            , (cn.valsaro.commonres.widget.TipsCardView) bindings[13]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            );
        // Clears the tags that were used to locate these bound views during mapBindings.
        this.imgCamera.setTag(null);
        this.imgTirePressure.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.Group) bindings[4];
        this.mboundView4.setTag(null);
        this.rootContainer.setTag(null);
        this.tvDeviceName.setTag(null);
        setRootTag(root);
        // Starts the first pass with every expression marked dirty, so each bound view is written
        // once before any LiveData changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is flag 3. It is contained in both 0xd and 0xe, so the next executeBindings
                // recomputes both the visibility and the alpha branches.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including flags raised by LiveData changes not yet applied, means a
            // rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted. Any other id returns false and leaves the
        // binding unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.device.topguide.TopGuideDeviceDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.valsaro.device.topguide.TopGuideDeviceDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is the viewModel flag, present in both masks 0xd and 0xe. Swapping the view
            // model therefore re-reads both LiveData objects and re-registers their observers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 for the visibility
        // LiveData and 1 for alpha. Returning true tells the caller something was marked dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsDeviceIconVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelAlpha((androidx.lifecycle.LiveData<java.lang.Float>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsDeviceIconVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsDeviceIconVisible, int fieldId) {
        // Only the whole-value change id marks the field dirty; any other fieldId is ignored and
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAlpha(androidx.lifecycle.LiveData<java.lang.Float> ViewModelAlpha, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking a snapshot and zeroing it inside the lock means changes that arrive during
            // this pass set fresh bits and trigger another pass.
            mDirtyFlags = 0;
        }
        cn.valsaro.device.topguide.TopGuideDeviceDetailViewModel viewModel = mViewModel;
        int viewModelIsDeviceIconVisibleViewVISIBLEViewINVISIBLE = 0;
        float viewModelAlphaSafeUnbox = 0f;
        androidx.lifecycle.LiveData<java.lang.Float> viewModelAlpha = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsDeviceIconVisible = null;
        boolean viewModelIsDeviceIconVisibleSafeUnbox = false;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd covers flags 0, 2 and 3. For example, an alpha-only change (0x2) skips this
                // branch and leaves the Group's visibility untouched.
                if((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isDeviceIconVisible
                        viewModelIsDeviceIconVisible = viewModel.isDeviceIconVisible();
                    }
                    // Moves observer slot 0 onto the current LiveData. When viewModel is null it
                    // passes null, so the slot observes nothing.
                    updateLiveDataRegistration(0, viewModelIsDeviceIconVisible);


                    // A missing LiveData or a null value unboxes to false, which leads to
                    // View.INVISIBLE rather than GONE, so the Group keeps its space.
                    viewModelIsDeviceIconVisibleSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsDeviceIconVisible != null ? viewModelIsDeviceIconVisible.getValue() : null);
                    if(viewModelIsDeviceIconVisibleSafeUnbox) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }

                    // read viewModel.isDeviceIconVisible.getValue() ? View.VISIBLE : View.INVISIBLE
                    viewModelIsDeviceIconVisibleViewVISIBLEViewINVISIBLE = ((viewModelIsDeviceIconVisibleSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
                // 0xe covers flags 1, 2 and 3, meaning alpha, viewModel and full invalidation.
                if((dirtyFlags & 0xeL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.alpha
                            viewModelAlpha = viewModel.getAlpha();
                        }
                        updateLiveDataRegistration(1, viewModelAlpha);


                        // read safeUnbox(viewModel.alpha.getValue())
                        viewModelAlphaSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAlpha != null ? viewModelAlpha.getValue() : null);
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // setAlpha is only called when the build SDK reported by getBuildSdkInt is at least
            // 11.
            if (getBuildSdkInt() >= 11) {

                this.imgCamera.setAlpha(viewModelAlphaSafeUnbox);
                this.imgTirePressure.setAlpha(viewModelAlphaSafeUnbox);
                this.tvDeviceName.setAlpha(viewModelAlphaSafeUnbox);
            }
        }
        // Uses the same 0xd mask as the branch that computed the visibility value, so the value is
        // always freshly computed when it is applied.
        if ((dirtyFlags & 0xdL) != 0) {

            this.mboundView4.setVisibility(viewModelIsDeviceIconVisibleViewVISIBLEViewINVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isDeviceIconVisible
        flag 1 (0x2L): viewModel.alpha
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.isDeviceIconVisible ? View.VISIBLE : View.INVISIBLE
        flag 5 (0x20L): viewModel.isDeviceIconVisible ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
