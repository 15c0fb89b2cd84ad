/*
 * Keeps the subject detail screen's two alternate areas in step with the view model's switch
 * LiveData. When the switch holds true the full-page container shows and the scroll view hides;
 * otherwise the reverse. Setters and LiveData callbacks only set bits in mDirtyFlags and request a
 * rebind, and executeBindings later takes those bits and writes the visibilities. The included
 * title binding is registered as a contained binding, so invalidation, pending checks, the
 * lifecycle owner and binding execution are passed on to it.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;

public class ActivitySubjectDetailBindingImpl extends ActivitySubjectDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six binding slots in all; slot 0, the root, includes layout_subject_title, whose binding
        // lands in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"layout_subject_title"},
            new int[] {3},
            new int[] {R.layout.layout_subject_title});
        // These views have ids but no bound expressions; mapBindings puts them in slots 4 and 5 so
        // the base class fields can still be filled.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_title_container, 4);
        sViewsWithIds.put(R.id.fl_content_container, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySubjectDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivitySubjectDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: 0 is the included binding and 1 is the view model's switch LiveData,
        // matching the cases in onFieldChange. Slots 1 and 2 of the array hold the full-page
        // container and the scroll view.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (cn.valsaro.moment.databinding.LayoutSubjectTitleBinding) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            );
        // Tags used to find bound views during mapBindings are cleared once the views are
        // captured.
        this.flFullPageContainer.setTag(null);
        // Makes the include report its changes to this binding through local field 0.
        setContainedBinding(this.include);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nestScroll.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, so the initial visibilities reflect the view model or
        // its absence.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x8 stands for a full rebind, and both masks tested in executeBindings
                // contain it. The included layout keeps its own flags, so it is invalidated
                // separately.
                mDirtyFlags = 0x8L;
        }
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for this one too.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is recognised; any other id returns false and changes nothing, and
        // a value of the wrong type fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.moment.subject.detail.SubjectDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable cn.valsaro.moment.subject.detail.SubjectDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        // Bit 0x4 makes the next executeBindings read the switch LiveData again from the new view
        // model.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down lets LiveData in the included layout observe under the same
        // lifecycle.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInclude((cn.valsaro.moment.databinding.LayoutSubjectTitleBinding) object, fieldId);
            case 1 :
                return onChangeViewModelSwitch((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(cn.valsaro.moment.databinding.LayoutSubjectTitleBinding Include, int fieldId) {
        // Only a whole-object change (BR._all) marks the include dirty; other field ids are
        // ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSwitch(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelSwitch, int fieldId) {
        // A LiveData emission arrives as BR._all and sets 0x2, so the visibilities are recomputed.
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
        // Flags are copied and cleared together under the lock, so a change during this pass
        // leaves fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local keeps its default when the block below is skipped, and it is then read only
        // under the same mask.
        int viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt0 = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSwitch = null;
        java.lang.Boolean viewModelSwitchGetValue = null;
        cn.valsaro.moment.subject.detail.SubjectDetailViewModel viewModel = mViewModel;
        int viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt8 = 0;

        // 0xe covers the switch LiveData, the view model and a full rebind. A change of the
        // include alone (0x1) skips straight to executeBindingsOn.
        if ((dirtyFlags & 0xeL) != 0) {



                    // read viewModel != null ? viewModel.getSwitch() : null
                    viewModelSwitch = ((viewModel) != null) ? viewModel.getSwitch() : null;
                    // Moves observation to the current LiveData, or drops it when the view model
                    // is null, so later emissions reach onChangeViewModelSwitch.
                    updateLiveDataRegistration(1, viewModelSwitch);
                    boolean viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt4 = false;
                    if (viewModelSwitch != null) {
                        // read viewModel.switch.getValue()
                        viewModelSwitchGetValue = viewModelSwitch.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModelSwitchGetValue)
                    viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt4 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSwitchGetValue);
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt4) {
                            dirtyFlags |= 0xa0L;
                    }
                    else {
                            dirtyFlags |= 0x50L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModelSwitchGetValue) ? View.GONE : View.VISIBLE
                    viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt8 = ((viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt4) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModelSwitchGetValue) ? View.VISIBLE : View.GONE
                    viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt0 = ((viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt4) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: a switch holding true gives the full-page container VISIBLE and the scroll view
        // GONE. A false or unset value, or a null view model, unboxes to false and gives the
        // reverse.
        if ((dirtyFlags & 0xeL) != 0) {

            this.flFullPageContainer.setVisibility(viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt0);
            this.nestScroll.setVisibility(viewModelSwitchGetValueAndroidxDatabindingViewDataBindingSafeUnboxViewModelSwitchGetValueInt8);
        }
        // The included binding runs its own pending bindings after this layout's, even when none
        // of this binding's flags were set.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include
        flag 1 (0x2L): viewModel.switch
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
