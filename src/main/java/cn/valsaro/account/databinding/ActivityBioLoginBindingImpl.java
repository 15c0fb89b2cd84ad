/*
 * Keeps tvAccount's text in step with the view model's account LiveData. Setting the view model,
 * calling invalidateAll, or a change in the observed LiveData each set a bit in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits, re-reads viewModel.account,
 * re-registers the LiveData observer and writes the current value. Flags are read and written only
 * inside synchronized(this), so a bit set while a rebind is running is not lost between the read
 * and the clear.
 */
package cn.valsaro.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.account.BR;
import cn.valsaro.account.R;

public class ActivityBioLoginBindingImpl extends ActivityBioLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slot 0 (the root) and slot 1 (tvAccount)
        // have no entry here and are found by their binding tags; the other four are found by id,
        // for six slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo, 2);
        sViewsWithIds.put(R.id.iv_bio, 3);
        sViewsWithIds.put(R.id.tv_fingerprint, 4);
        sViewsWithIds.put(R.id.tv_more, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityBioLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-element array, one element per slot, before the private
        // constructor casts each entry to its field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityBioLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields and matches the single LiveData at local field 0.
        // Note the slot order: ivBio comes from slot 3 and logo from slot 2.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the mapping tags on the root and on tvAccount; setRootTag then links the root
        // back to this binding.
        this.mboundView0.setTag(null);
        this.tvAccount.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings sets tvAccount even if no view
        // model is ever set. It also replaces the all-ones starting value of mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x4 alone is enough to make executeBindings take its
                // only branch, so other pending bits add nothing.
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
        // Returns true only for BR.viewModel; any other id leaves state unchanged and returns
        // false.
        if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.account.bio.BioLoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.valsaro.account.bio.BioLoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 marks the model as replaced, which makes account be re-read from the new
            // model on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the account LiveData registered in executeBindings; any other
                // id is ignored.
                return onChangeViewModelAccount((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAccount(androidx.lifecycle.LiveData<java.lang.String> ViewModelAccount, int fieldId) {
        // Only BR._all sets bit 0x1 and returns true, which asks the base class to rebind; any
        // other fieldId is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags in one locked step means a bit set after this point starts
        // a fresh pass instead of being cleared unseen.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.valsaro.account.bio.BioLoginViewModel viewModel = mViewModel;
        java.lang.String viewModelAccountGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelAccount = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.account
                    viewModelAccount = viewModel.getAccount();
                }
                // Runs even when the model or its account is null, so an earlier LiveData is
                // replaced in slot 0 and stops driving this view.
                updateLiveDataRegistration(0, viewModelAccount);


                if (viewModelAccount != null) {
                    // read viewModel.account.getValue()
                    viewModelAccountGetValue = viewModelAccount.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // When the model, its LiveData or the value is null, null is passed here as the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAccount, viewModelAccountGetValue);
        }
    }
    /**
     * The bit meanings are listed below. The constructor's invalidateAll overwrites this starting
     * value before any binding runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.account
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
