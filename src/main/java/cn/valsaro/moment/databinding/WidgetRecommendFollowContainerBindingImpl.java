/*
 * Concrete binding for the recommend-follow container, which declares no bindable variables. It
 * maps the layout's four views into an array and hands them to the superclass. It keeps a single
 * dirty bit that only marks the first pass as pending. setVariable, onFieldChange and
 * executeBindings do no view work, so a rebind here does nothing except clear that bit.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.R;

public class WidgetRecommendFollowContainerBindingImpl extends WidgetRecommendFollowContainerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the three item widgets are looked up by id. Their slots 1 to 3 match the casts in
        // the private constructor, and slot 0 is the root container.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.user_1, 1);
        sViewsWithIds.put(R.id.user_2, 2);
        sViewsWithIds.put(R.id.user_3, 3);
    }

    public WidgetRecommendFollowContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a 4-slot array from root, which the private constructor unpacks by
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WidgetRecommendFollowContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (cn.valsaro.moment.widget.RecommendFollowItemWidget) bindings[1]
            , (cn.valsaro.moment.widget.RecommendFollowItemWidget) bindings[2]
            , (cn.valsaro.moment.widget.RecommendFollowItemWidget) bindings[3]
            );
        // The container's tag is cleared once mapping is done. setRootTag then records this
        // binding on root so a later bind on that view can find it.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this layout has, so after this call hasPendingBindings
                // reports true until executeBindings zeroes it.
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
        // There are no variables to match, so the value is discarded and true is returned for
        // every variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
