/*
 * Binds the moments fragment's views to a FollowViewModel. Its topPadding LiveData sets the top
 * padding of the refresh header and of both recycler views, and its latestSelected LiveData sets
 * the style of the two sub-tab text views, with tvChoice always getting the opposite flag to
 * tvNew. Clicks on those two text views come back through numbered callbacks that call
 * setLatestSelected(true) or setLatestSelected(false). Setters and LiveData observers OR bits into
 * a dirty mask under the object lock and request a rebind. executeBindings then takes and clears
 * that mask and applies only the groups whose bits were set. The included empty-state binding is
 * invalidated, rebound and given the lifecycle owner together with this one.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ViewBindingAdapter;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.generated.callback.OnClickListener;

public class FragmentMomentsBindingImpl extends FragmentMomentsBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include table has 13 slots, one for each bindings-array slot. The view in slot 2
        // (mboundView2) hosts layout_moment_empty, and that include's binding is placed in slot 9.
        sIncludes = new IncludedLayouts(13);
        sIncludes.setIncludes(2, 
            new String[] {"layout_moment_empty"},
            new int[] {9},
            new int[] {R.layout.layout_moment_empty});
        // These ids are views with no expressions of their own. They still need fixed slots (7, 8,
        // 10, 11, 12) so that mapBindings can put them at the indexes the constructor reads.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_no_network, 7);
        sViewsWithIds.put(R.id.recycler_view_nearby, 8);
        sViewsWithIds.put(R.id.swipe_refresh, 10);
        sViewsWithIds.put(R.id.refresh_footer, 11);
        sViewsWithIds.put(R.id.cl_sub_tab, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final cn.valsaro.moment.widget.RefreshHeaderView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView2;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;

    public FragmentMomentsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root and returns a 13-element array of views and
        // include bindings, indexed by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentMomentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable fields, matching ids 0 to 2 in onFieldChange.
        // Slots 7 and 8 hold raw views that are wrapped with bind(...), or left null when the view
        // is absent. Slot 9 already holds the include binding.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (bindings[7] != null) ? cn.valsaro.moment.databinding.LayoutMomentNoNetworkBinding.bind((android.view.View) bindings[7]) : null
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (cn.valsaro.moment.databinding.LayoutMomentEmptyBinding) bindings[9]
            , (bindings[8] != null) ? cn.valsaro.moment.databinding.LayoutMomentLocationBinding.bind((android.view.View) bindings[8]) : null
            , (cn.valsaro.moment.widget.RefreshFooterView) bindings[11]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tag removes the marker that mapBindings used to find this view, so user
        // code can use the tag freely.
        this.mboundView0.setTag(null);
        this.mboundView1 = (cn.valsaro.moment.widget.RefreshHeaderView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[2];
        this.mboundView2.setTag(null);
        this.recyclerView.setTag(null);
        this.recyclerViewChoice.setTag(null);
        // This registers this binding as the container of the included empty-state binding before
        // any rebind runs.
        setContainedBinding(this.recyclerViewEmpty);
        this.tvChoice.setTag(null);
        this.tvNew.setTag(null);
        setRootTag(root);
        // listeners
        mCallback18 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 1);
        mCallback19 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 2);
        // This sets the full-invalidation bit, so the first executeBindings attaches the listeners
        // and reads the view model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x10 (flag 4) replaces the mask instead of ORing into it. That is
                // enough, because every group test includes that bit: 0x10 & 0x19, 0x10 & 0x1c and
                // 0x10 & 0x10 are all non-zero, so everything is re-evaluated.
                mDirtyFlags = 0x10L;
        }
        recyclerViewEmpty.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A rebind is still pending if the included binding has unapplied changes, even when this
        // mask is zero.
        if (recyclerViewEmpty.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted. Other ids return false so the caller knows this layout
        // has no such variable. A value of the wrong type fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.moment.flow.FollowViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.valsaro.moment.flow.FollowViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 3 (0x8) falls inside both 0x19 and 0x1c, so a new view model makes both
            // LiveData values be re-read and re-registered. The clicks need no rebind, because the
            // callbacks read mViewModel at click time.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        recyclerViewEmpty.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given at registration time: 0 for topPadding, 2 for
        // latestSelected and 1 for the included binding. Any other id returns false and causes no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTopPadding((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeRecyclerViewEmpty((cn.valsaro.moment.databinding.LayoutMomentEmptyBinding) object, fieldId);
            case 2 :
                return onChangeViewModelLatestSelected((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTopPadding(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelTopPadding, int fieldId) {
        // Only a whole-object change (BR._all) marks topPadding dirty. A specific property id
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRecyclerViewEmpty(cn.valsaro.moment.databinding.LayoutMomentEmptyBinding RecyclerViewEmpty, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLatestSelected(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLatestSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed under the lock, so changes that arrive while views are
        // being updated set fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelTopPaddingGetValue = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLatestSelected = null;
        cn.valsaro.moment.flow.FollowViewModel viewModel = mViewModel;
        boolean viewModelLatestSelectedInverse = false;
        boolean viewModelLatestSelectedGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelTopPadding = null;

        // 0x1d covers flags 0, 2, 3 and 4, which are every case that needs a LiveData read.
        if ((dirtyFlags & 0x1dL) != 0) {


            // 0x19 is topPadding changed, view model replaced, or full invalidation.
            if ((dirtyFlags & 0x19L) != 0) {

                    // read viewModel != null ? viewModel.topPadding : null
                    viewModelTopPadding = ((viewModel != null) ? viewModel.getTopPadding() : null);

                    // Slot 0 now observes the current topPadding LiveData, or stops observing if
                    // it is null, so its later changes reach onFieldChange case 0.
                    updateLiveDataRegistration(0, viewModelTopPadding);


                    // read ViewModel.topPadding.getValue()
                    viewModelTopPaddingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTopPadding != null ? viewModelTopPadding.getValue() : null);
            }
            // 0x1c is latestSelected changed, view model replaced, or full invalidation.
            if ((dirtyFlags & 0x1cL) != 0) {

                    // read viewModel != null ? viewModel.latestSelected : null
                    viewModelLatestSelected = ((viewModel != null) ? viewModel.isLatestSelected() : null);

                    // Slot 2 tracks latestSelected the same way that slot 0 tracks topPadding.
                    updateLiveDataRegistration(2, viewModelLatestSelected);


                    // read ViewModel.latestSelected.getValue()
                    viewModelLatestSelectedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLatestSelected != null ? viewModelLatestSelected.getValue() : null);
                // read !ViewModel.latestSelected.getValue()
                viewModelLatestSelectedInverse = androidx.databinding.ViewDataBinding.safeUnbox(!androidx.databinding.ViewDataBinding.safeUnbox(viewModelLatestSelectedGetValue));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {

            // The header and both recycler views always receive the same padding value in one
            // pass.
            ViewBindingAdapter.setPaddingTop(this.mboundView1, viewModelTopPaddingGetValue);
            ViewBindingAdapter.setPaddingTop(this.recyclerView, viewModelTopPaddingGetValue);
            ViewBindingAdapter.setPaddingTop(this.recyclerViewChoice, viewModelTopPaddingGetValue);
        }
        // Listeners are attached only on full invalidation. They do not depend on any value, so
        // later passes skip this.
        if ((dirtyFlags & 0x10L) != 0) {

            this.tvChoice.setOnClickListener(mCallback19);
            this.tvNew.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // If latestSelected is true, tvNew is styled with true and tvChoice with false. A null
            // LiveData gives false, so tvChoice gets true.
            cn.valsaro.moment.util.BindingAdaptersKt.setSubTabStyle(this.tvChoice, viewModelLatestSelectedInverse);
            cn.valsaro.moment.util.BindingAdaptersKt.setSubTabStyle(this.tvNew, viewModelLatestSelectedGetValue);
        }
        // This runs on every pass and flushes whatever the included binding has pending.
        executeBindingsOn(recyclerViewEmpty);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cn.valsaro.moment.flow.FollowViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull1 = false;



        // Id 1 (tvNew) selects latest and id 2 (tvChoice) clears it. With no view model, a click
        // does nothing.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.setLatestSelected(true);
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {

                    viewModel.setLatestSelected(false);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.topPadding
        flag 1 (0x2L): recyclerViewEmpty
        flag 2 (0x4L): viewModel.latestSelected
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
