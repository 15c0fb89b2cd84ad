/*
 * Concrete binding for the medal layout that only maps views: three ids go to slots 1–3 and the
 * root to slot 0. It keeps the usual dirty-flag cycle of invalidate, pending check and execute.
 * executeBindings writes nothing to any view, and the view model passed in is only stored for the
 * getter.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;

public class FragmentMySpaceMedalBindingImpl extends FragmentMySpaceMedalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no includes, so mapBindings is given none.
        sIncludes = null;
        // Slots 1–3 feed the superclass constructor; the array size of 4 adds the root at slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvMedal, 1);
        sViewsWithIds.put(R.id.tvMedalDetail, 2);
        sViewsWithIds.put(R.id.rvMedal, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentMySpaceMedalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentMySpaceMedalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, so no registration exists and onFieldChange has nothing to
        // answer but false.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root tag that mapBindings used to find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; it keeps hasPendingBindings true until
                // executeBindings clears it.
                mDirtyFlags = 0x2L;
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
        // Only BR.mySpaceViewModel is accepted; any other id returns false and changes nothing.
        if (BR.mySpaceViewModel == variableId) {
            setMySpaceViewModel((cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMySpaceViewModel(@Nullable cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel MySpaceViewModel) {
        // The setter only stores the model. No dirty bit, notification or rebind follows, so the
        // value is just readable through getMySpaceViewModel.
        this.mMySpaceViewModel = MySpaceViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, since no view takes a value from the view
            // model.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mySpaceViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
