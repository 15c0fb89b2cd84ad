/*
 * Implements the empty-content binding with two dirty bits: 0x1 is set by setData and 0x2 by
 * invalidateAll. Either bit makes executeBindings read the image and description ids from the
 * current EmptyData. It then passes them to BindingAdaptersKt.setImageResource for the image view
 * and the text view. setVariable routes the BR.data id to setData, and both setters request a
 * rebind so executeBindings runs later.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.data.bean.EmptyData;
import cn.valsaro.moment.util.BindingAdaptersKt;

public class LayoutEmptyContentBindingImpl extends LayoutEmptyContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final AppCompatTextView mboundView2;

    public LayoutEmptyContentBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects three views, the root, the image and the text, into the array whose
        // indexes the private constructor reads. No id table is given, so the views are found by
        // their binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutEmptyContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            );
        this.ivEmpty.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pushes values to the views even if
        // setData is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.data == variableId) {
            setData((EmptyData) variable);
        }
        else {
            // Any other id is reported as not handled, because this layout declares only the data
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable EmptyData Data) {
        this.mData = Data;
        synchronized(this) {
            // ORs in bit 0x1 and keeps any pending 0x2, so an earlier invalidateAll still forces a
            // full pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a setData arriving during binding
            // sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataDescId = 0;
        EmptyData data = mData;
        int dataImgId = 0;

        // Mask 0x3 covers both bits. For example, after setData alone the flags are 0x1, and 0x1 &
        // 0x3 = 1, so the ids are read. With a null data both ids stay 0, and 0 is what the
        // adapters receive.
        if ((dirtyFlags & 0x3L) != 0) {
                if (data != null) {
                    // read data.descId
                    dataDescId = data.getDescId();
                    // read data.imgId
                    dataImgId = data.getImgId();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdaptersKt.setImageResource(this.ivEmpty, dataImgId);
            BindingAdaptersKt.setImageResource(this.mboundView2, dataDescId);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
