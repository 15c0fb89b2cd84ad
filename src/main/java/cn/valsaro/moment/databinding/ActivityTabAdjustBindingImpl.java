/*
 * Drives the tab adjustment screen from a TabAdjustViewModel by observing four LiveData values.
 * Two tab lists feed the category and other TabRecyclerViews, an edit-mode flag switches the texts
 * of the edit button and the hint, and a transparency flag picks the root background colour.
 * Setters and LiveData callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears those bits under the lock and updates just the views whose
 * masks match. Clicks on tvEdit go through mCallback2 into _internalCallbackOnClick, which
 * forwards them to the view model's onEditClick.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;

/**
 * Implementing the click listener interface lets mCallback2 be created with this instance as its
 * target.
 */
public class ActivityTabAdjustBindingImpl extends ActivityTabAdjustBinding implements cn.valsaro.moment.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No layout is included here. Seven views have ids but no bound expressions and take slots
        // 5 to 11, while slots 0 to 4 hold the root and the views that do have expressions.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_content, 5);
        sViewsWithIds.put(R.id.iv_handler, 6);
        sViewsWithIds.put(R.id.sv_content, 7);
        sViewsWithIds.put(R.id.cl_content, 8);
        sViewsWithIds.put(R.id.tv_category, 9);
        sViewsWithIds.put(R.id.tv_other, 10);
        sViewsWithIds.put(R.id.tv_add_tip, 11);
    }
    // views
    @NonNull
    private final cn.valsaro.moment.tab.DragFrameLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ActivityTabAdjustBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots in all, one more than the highest index used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityTabAdjustBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed slots, one per LiveData: 0 categoryTabs, 1 isEditMode, 2 isRootTransparent
        // and 3 otherTabs, matching onFieldChange. The bound views come from slots 0 to 4: the
        // root, tvLongPress, tvEdit, rvCategory and rvOther.
        super(bindingComponent, root, 4
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (cn.valsaro.moment.tab.TabRecyclerView) bindings[3]
            , (cn.valsaro.moment.tab.TabRecyclerView) bindings[4]
            , (android.widget.ScrollView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (cn.valsaro.moment.tab.DragFrameLayout) bindings[0];
        // Lookup tags are cleared from the five views with bound expressions once they are
        // captured.
        this.mboundView0.setTag(null);
        this.rvCategory.setTag(null);
        this.rvOther.setTag(null);
        this.tvEdit.setTag(null);
        this.tvLongPress.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 1);
        // Schedules the first pass, which attaches mCallback2 to tvEdit, because only flag 0x20
        // does that.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-rebind flag, and every mask in executeBindings (0x31, 0x32,
                // 0x34, 0x38 and 0x20 itself) includes it, so every view is refreshed.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending means any dirty bit is set; no included binding needs to be consulted here.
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
        // Only BR.viewmodel is accepted; other ids return false, and a value of another type fails
        // the cast.
        if (BR.viewmodel == variableId) {
            setViewmodel((cn.valsaro.moment.tab.TabAdjustViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable cn.valsaro.moment.tab.TabAdjustViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x10 is in every LiveData mask, so a new view model makes all four LiveData values
            // be read and registered again.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case casts to the type observed in the matching slot; ids other than 0 to 3 report
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelCategoryTabs((androidx.lifecycle.LiveData<java.util.List<cn.valsaro.moment.data.bean.Tab>>) object, fieldId);
            case 1 :
                return onChangeViewmodelIsEditMode((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewmodelIsRootTransparent((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewmodelOtherTabs((androidx.lifecycle.LiveData<java.util.List<cn.valsaro.moment.data.bean.Tab>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelCategoryTabs(androidx.lifecycle.LiveData<java.util.List<cn.valsaro.moment.data.bean.Tab>> ViewmodelCategoryTabs, int fieldId) {
        // A LiveData emission arrives as BR._all, which marks only this list's bit, 0x1, so only
        // rvCategory is refilled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsEditMode(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelIsEditMode, int fieldId) {
        // Setting 0x2 re-runs only the edit-mode texts, not the lists or the background.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsRootTransparent(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelIsRootTransparent, int fieldId) {
        // Setting 0x4 re-runs only the background colour.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelOtherTabs(androidx.lifecycle.LiveData<java.util.List<cn.valsaro.moment.data.bean.Tab>> ViewmodelOtherTabs, int fieldId) {
        // Setting 0x8 re-runs only rvOther's items.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags together under the lock means a change during this pass
        // leaves fresh bits for the next one instead of being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local keeps its default when its block is skipped, and it is then read only under
        // that same mask, so no view receives a default by mistake.
        java.lang.String viewmodelIsEditModeTvEditResourcesGetStringViewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_complete1RIdsTabAdjust_edit = null;
        int viewmodelIsRootTransparentAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsRootTransparentInt0RColorTransparentRColorColor_black_30 = 0;
        androidx.lifecycle.LiveData<java.util.List<cn.valsaro.moment.data.bean.Tab>> viewmodelOtherTabs = null;
        java.lang.String viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeTvLongPressResourcesGetStringViewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_drag_reorderRIdsTabAdjust_long_press = null;
        androidx.lifecycle.LiveData<java.util.List<cn.valsaro.moment.data.bean.Tab>> viewmodelCategoryTabs = null;
        boolean viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0 = false;
        java.util.List<cn.valsaro.moment.data.bean.Tab> viewmodelOtherTabsGetValue = null;
        cn.valsaro.moment.tab.TabAdjustViewModel viewmodel = mViewmodel;
        java.util.List<cn.valsaro.moment.data.bean.Tab> viewmodelCategoryTabsGetValue = null;
        boolean viewmodelIsRootTransparentAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsRootTransparentInt0 = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelIsEditMode = null;
        java.lang.Boolean viewmodelIsEditModeGetValue = null;
        int viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_complete1RIdsTabAdjust_edit = 0;
        int viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_drag_reorderRIdsTabAdjust_long_press = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelIsRootTransparent = null;
        java.lang.Boolean viewmodelIsRootTransparentGetValue = null;

        // 0x3f is the union of the four LiveData bits, the view model bit and the full-rebind bit,
        // so all reads below are skipped when none of them is set.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: an isEditMode emission sets only 0x2, so of these blocks only the 0x32 one
            // runs, and the lists and background keep their values.
            if ((dirtyFlags & 0x31L) != 0) {
                    // read viewmodel != null ? viewmodel.getCategoryTabs() : null
                    viewmodelCategoryTabs = ((viewmodel) != null) ? viewmodel.getCategoryTabs() : null;
                    // Re-registers slot 0 on the current LiveData, or stops observing when the
                    // view model is null. The value read stays null when either is null or nothing
                    // was posted.
                    updateLiveDataRegistration(0, viewmodelCategoryTabs);
                    if (viewmodelCategoryTabs != null) {
                        // read viewmodel.categoryTabs.getValue()
                        viewmodelCategoryTabsGetValue = viewmodelCategoryTabs.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    // read viewmodel != null ? viewmodel.isEditMode() : null
                    viewmodelIsEditMode = ((viewmodel) != null) ? viewmodel.isEditMode() : null;
                    // Registration keeps later edit-mode emissions flowing into
                    // onChangeViewmodelIsEditMode.
                    updateLiveDataRegistration(1, viewmodelIsEditMode);
                    if (viewmodelIsEditMode != null) {
                        // read viewmodel.isEditMode.getValue()
                        viewmodelIsEditModeGetValue = viewmodelIsEditMode.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsEditModeGetValue)
                    viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0 = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsEditModeGetValue);
                // Example: true gives tvEdit the moment_tab_adjust_complete text and tvLongPress
                // moment_tab_adjust_drag_reorder. False, null or a missing view model unbox to
                // false and give moment_tab_adjust_edit and moment_tab_adjust_long_press. Each
                // string is resolved through its own TextView's resources.
                if((dirtyFlags & 0x32L) != 0) {
                    if(viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0) {
                            dirtyFlags |= 0xa00L;
                    }
                    else {
                            dirtyFlags |= 0x500L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsEditModeGetValue) ? R.string.moment_tab_adjust_complete : R.string.moment_tab_adjust_edit
                    viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_complete1RIdsTabAdjust_edit = ((viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0) ? (cn.valsaro.moment.R.string.moment_tab_adjust_complete) : (cn.valsaro.moment.R.string.moment_tab_adjust_edit));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsEditModeGetValue) ? R.string.moment_tab_adjust_drag_reorder : R.string.moment_tab_adjust_long_press
                    viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_drag_reorderRIdsTabAdjust_long_press = ((viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0) ? (cn.valsaro.moment.R.string.moment_tab_adjust_drag_reorder) : (cn.valsaro.moment.R.string.moment_tab_adjust_long_press));
                // read tvEdit.getResources().getString(viewmodelIsEditModeGetValue ? R.string.moment_tab_adjust_complete : R.string.moment_tab_adjust_edit)
                viewmodelIsEditModeTvEditResourcesGetStringViewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_complete1RIdsTabAdjust_edit = tvEdit.getResources().getString(viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_complete1RIdsTabAdjust_edit);
                // read tvLongPress.getResources().getString(viewmodelIsEditModeGetValue ? R.string.moment_tab_adjust_drag_reorder : R.string.moment_tab_adjust_long_press)
                viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeTvLongPressResourcesGetStringViewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_drag_reorderRIdsTabAdjust_long_press = tvLongPress.getResources().getString(viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_drag_reorderRIdsTabAdjust_long_press);
            }
            // Example: true resolves R.color.transparent, while false or null resolves
            // R.color.color_black_30; both are resolved against the root view, giving the colour
            // int set as the background below.
            if ((dirtyFlags & 0x34L) != 0) {
                    // read viewmodel != null ? viewmodel.isRootTransparent() : null
                    viewmodelIsRootTransparent = ((viewmodel) != null) ? viewmodel.isRootTransparent() : null;
                    updateLiveDataRegistration(2, viewmodelIsRootTransparent);
                    if (viewmodelIsRootTransparent != null) {
                        // read viewmodel.isRootTransparent.getValue()
                        viewmodelIsRootTransparentGetValue = viewmodelIsRootTransparent.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsRootTransparentGetValue)
                    viewmodelIsRootTransparentAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsRootTransparentInt0 = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsRootTransparentGetValue);
                if((dirtyFlags & 0x34L) != 0) {
                    if(viewmodelIsRootTransparentAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsRootTransparentInt0) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsRootTransparentGetValue) ? @color/transparent : @color/color_black_30
                    viewmodelIsRootTransparentAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsRootTransparentInt0RColorTransparentRColorColor_black_30 = ((viewmodelIsRootTransparentAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsRootTransparentInt0) ? (getColorFromResource(mboundView0, R.color.transparent)) : (getColorFromResource(mboundView0, R.color.color_black_30)));
            }
            // otherTabs follows the same steps as categoryTabs, in slot 3, and feeds rvOther.
            if ((dirtyFlags & 0x38L) != 0) {
                    // read viewmodel != null ? viewmodel.getOtherTabs() : null
                    viewmodelOtherTabs = ((viewmodel) != null) ? viewmodel.getOtherTabs() : null;
                    updateLiveDataRegistration(3, viewmodelOtherTabs);
                    if (viewmodelOtherTabs != null) {
                        // read viewmodel.otherTabs.getValue()
                        viewmodelOtherTabsGetValue = viewmodelOtherTabs.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // The colour int is wrapped as a drawable and set as the root DragFrameLayout's
            // background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(viewmodelIsRootTransparentAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsRootTransparentInt0RColorTransparentRColorColor_black_30));
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Passes the list value as read, possibly null, to TabAdjustBindingsKt.setItems.
            cn.valsaro.moment.tab.TabAdjustBindingsKt.setItems(this.rvCategory, viewmodelCategoryTabsGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            cn.valsaro.moment.tab.TabAdjustBindingsKt.setItems(this.rvOther, viewmodelOtherTabsGetValue);
        }
        // Only a full rebind sets 0x20, so the listener is attached on the first pass and after
        // invalidateAll, not on each view model change. That suffices because the callback reads
        // mViewmodel at click time.
        if ((dirtyFlags & 0x20L) != 0) {

            this.tvEdit.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // Both texts are refreshed together because they depend on the same edit-mode value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEdit, viewmodelIsEditModeTvEditResourcesGetStringViewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_complete1RIdsTabAdjust_edit);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLongPress, viewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeTvLongPressResourcesGetStringViewmodelIsEditModeAndroidxDatabindingViewDataBindingSafeUnboxViewmodelIsEditModeInt0RIdsTabAdjust_drag_reorderRIdsTabAdjust_long_press);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        cn.valsaro.moment.tab.TabAdjustViewModel viewmodel = mViewmodel;



        // mViewmodel is read into a local once per click, so a click with no view model set does
        // nothing. sourceId is not checked, and mCallback2 is the only callback created here.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {




            viewmodel.onEditClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.categoryTabs
        flag 1 (0x2L): viewmodel.isEditMode
        flag 2 (0x4L): viewmodel.isRootTransparent
        flag 3 (0x8L): viewmodel.otherTabs
        flag 4 (0x10L): viewmodel
        flag 5 (0x20L): null
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsRootTransparentGetValue) ? @color/transparent : @color/color_black_30
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsRootTransparentGetValue) ? @color/transparent : @color/color_black_30
        flag 8 (0x100L): androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsEditModeGetValue) ? R.string.moment_tab_adjust_complete : R.string.moment_tab_adjust_edit
        flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsEditModeGetValue) ? R.string.moment_tab_adjust_complete : R.string.moment_tab_adjust_edit
        flag 10 (0x400L): androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsEditModeGetValue) ? R.string.moment_tab_adjust_drag_reorder : R.string.moment_tab_adjust_long_press
        flag 11 (0x800L): androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsEditModeGetValue) ? R.string.moment_tab_adjust_drag_reorder : R.string.moment_tab_adjust_long_press
    flag mapping end*/
}
