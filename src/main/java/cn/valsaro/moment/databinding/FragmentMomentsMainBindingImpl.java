/*
 * Connects MomentsMainViewModel's alpha and showMsgDot LiveData to the main moments views. alpha
 * fades the search icon, the search background and the hint text, while the small search icon gets
 * the complement, 1 - alpha. showMsgDot shows or hides the view in slot 6. On full invalidation,
 * vehicleName is set fully transparent. Changes set bits in a dirty mask under the object lock,
 * and executeBindings snapshots and clears that mask, then updates only the affected views.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;

public class FragmentMomentsMainBindingImpl extends FragmentMomentsMainBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no included layouts, so no include table is needed.
        sIncludes = null;
        // Slots 7 to 17 hold views that have ids but no expressions. They are mapped so the
        // constructor can find them by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_search_bar, 7);
        sViewsWithIds.put(R.id.clMomentFragmentLayout, 8);
        sViewsWithIds.put(R.id.view_pager, 9);
        sViewsWithIds.put(R.id.abl_app_bar, 10);
        sViewsWithIds.put(R.id.tab_container, 11);
        sViewsWithIds.put(R.id.view_placeholder, 12);
        sViewsWithIds.put(R.id.tab_layout, 13);
        sViewsWithIds.put(R.id.top_right_container, 14);
        sViewsWithIds.put(R.id.cl_msg, 15);
        sViewsWithIds.put(R.id.iv_msg, 16);
        sViewsWithIds.put(R.id.svga_publish, 17);
    }
    // views
    @NonNull
    private final android.view.View mboundView6;

    public FragmentMomentsMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 18 slots, numbered 0 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentMomentsMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two local fields: alpha is 0 and showMsgDot is 1.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (com.opensource.svgaplayer.SVGAImageView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (com.google.android.material.tabs.TabLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (cn.valsaro.moment.widget.VehicleNameTextView) bindings[5]
            , (androidx.viewpager2.widget.ViewPager2) bindings[9]
            , (android.view.View) bindings[12]
            );
        this.container.setTag(null);
        this.ivSearch.setTag(null);
        this.ivSearchBg.setTag(null);
        this.ivSearchSmall.setTag(null);
        // The slot-6 view has no public field. It is held only so its visibility can be bound.
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.tvSearchHint.setTag(null);
        this.vehicleName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 3 (0x8) is inside both 0xd and 0xe, so a full invalidation re-reads both
                // LiveData values. It is also the only bit that resets vehicleName's alpha.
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
        if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.moment.MomentsMainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.valsaro.moment.MomentsMainViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 & 0xd and 0x4 & 0xe are both non-zero, so a new view model refreshes alpha and
            // the dot. vehicleName is not touched.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the ids given to updateLiveDataRegistration. Unknown ids return
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAlpha((androidx.lifecycle.LiveData<java.lang.Float>) object, fieldId);
            case 1 :
                return onChangeViewModelShowMsgDot((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) marks alpha dirty. A specific property id is ignored.
     */
    private boolean onChangeViewModelAlpha(androidx.lifecycle.LiveData<java.lang.Float> ViewModelAlpha, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowMsgDot(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowMsgDot, int fieldId) {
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
        // The mask is copied and zeroed under the lock, so a change that arrives during this pass
        // sets a bit for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Float> viewModelAlpha = null;
        java.lang.Boolean viewModelShowMsgDotGetValue = null;
        int viewModelShowMsgDotViewVISIBLEViewGONE = 0;
        float viewModelAlphaGetValue = 0f;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowMsgDot = null;
        boolean viewModelShowMsgDotGetValue1 = false;
        cn.valsaro.moment.MomentsMainViewModel viewModel = mViewModel;
        float viewModelAlpha1Minus1 = 0f;

        // 0xf covers flags 0 to 3, which are every input that needs a LiveData read.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is alpha changed, view model replaced, or full invalidation.
            if ((dirtyFlags & 0xdL) != 0) {

                    // read viewModel != null ? viewModel.alpha : null
                    viewModelAlpha = ((viewModel != null) ? viewModel.getAlpha() : null);

                    // Slot 0 now observes the current alpha LiveData, or no LiveData if it is
                    // null.
                    updateLiveDataRegistration(0, viewModelAlpha);


                    // read ViewModel.alpha.getValue()
                    viewModelAlphaGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAlpha != null ? viewModelAlpha.getValue() : null);
                // read (1) - ViewModel.alpha.getValue()
                viewModelAlpha1Minus1 = 1f - androidx.databinding.ViewDataBinding.safeUnbox(viewModelAlphaGetValue);
            }
            // 0xe is showMsgDot changed, view model replaced, or full invalidation.
            if ((dirtyFlags & 0xeL) != 0) {

                    // read viewModel != null ? viewModel.showMsgDot : null
                    viewModelShowMsgDot = ((viewModel != null) ? viewModel.getShowMsgDot() : null);

                    // Slot 1 now tracks the current showMsgDot LiveData.
                    updateLiveDataRegistration(1, viewModelShowMsgDot);


                    // read ViewModel.showMsgDot.getValue()
                    viewModelShowMsgDotGetValue = (viewModelShowMsgDot != null) ? viewModelShowMsgDot.getValue() : null;


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.showMsgDot.getValue())
                    viewModelShowMsgDotGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowMsgDotGetValue);
                // This records which branch of the visibility choice applies, as flag 5 (0x20) for
                // true or flag 4 (0x10) for false, in the local copy of the mask only.
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelShowMsgDotGetValue1) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.showMsgDot.getValue()) ? View.VISIBLE : View.GONE
                    viewModelShowMsgDotViewVISIBLEViewGONE = ((viewModelShowMsgDotGetValue1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0 && getBuildSdkInt() >= 11) {

            // The alpha writes run only when the build SDK is at least 11, the level at which
            // View.setAlpha exists.
            this.ivSearch.setAlpha(viewModelAlphaGetValue);
            this.ivSearchBg.setAlpha(viewModelAlphaGetValue);
            this.ivSearchSmall.setAlpha(viewModelAlpha1Minus1);
            this.tvSearchHint.setAlpha(viewModelAlphaGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The dot's visibility is written only when one of the 0xe inputs changed.
            this.mboundView6.setVisibility(viewModelShowMsgDotViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x8L) != 0 && getBuildSdkInt() >= 11) {

            // This runs only on full invalidation (0x8). Later alpha or view-model changes never
            // reset vehicleName's transparency.
            this.vehicleName.setAlpha(0f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.alpha
        flag 1 (0x2L): viewModel.showMsgDot
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.showMsgDot.getValue() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewModel.showMsgDot.getValue() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
