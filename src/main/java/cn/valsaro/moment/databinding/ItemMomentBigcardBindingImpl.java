/*
 * Locates the views of the big-card layout and records them; no data is bound. The static
 * sViewsWithIds maps three view ids to slots 1–3 of the bindings array, the root fills slot 0, and
 * the private constructor casts each slot into the matching base-class field. No variables exist,
 * so the dirty flag holds just one bit that invalidateAll sets and executeBindings clears.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;

public class ItemMomentBigcardBindingImpl extends ItemMomentBigcardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slot numbers must agree with the casts below. Slot 2 becomes ivBlurBg, slot 1
        // ivTopicIcon and slot 3 tvTopicTitle, so renumbering one means changing its cast as well.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_topic_icon, 1);
        sViewsWithIds.put(R.id.iv_blur_bg, 2);
        sViewsWithIds.put(R.id.tv_topic_title, 3);
    }

    public ItemMomentBigcardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots cover the three id-mapped views plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemMomentBigcardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[3]
            );
        // The root is also llSearchAssociateItem and is the only view whose tag is cleared here,
        // since the other views were found by id.
        this.llSearchAssociateItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single bit this binding uses. It makes hasPendingBindings true until
                // the next executeBindings.
                mDirtyFlags = 0x1L;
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
        // Returns true for every id, so a variable set on this binding is reported as accepted
        // even though it is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to write into the views. Zeroing the flags is what makes
            // hasPendingBindings return false after a pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
