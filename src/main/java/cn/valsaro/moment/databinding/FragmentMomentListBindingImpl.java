/*
 * Concrete binding for fragment_moment_list. The constructor maps the inflated views into an array
 * by index, hands them to the base constructor, tags the root and schedules a first binding pass.
 * A set of dirty-flag bits, read and written under the instance lock, records whether a pass is
 * pending. invalidateAll sets it and requests a rebind, and executeBindings clears it without
 * writing any values into the views. The view-model variable can be set directly or through
 * setVariable.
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
import androidx.recyclerview.widget.RecyclerView;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FragmentMomentListBindingImpl extends FragmentMomentListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is the root. Example:
        // R.id.rvMoment maps to 2, so bindings[2] becomes the rvMoment field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh, 1);
        sViewsWithIds.put(R.id.rvMoment, 2);
        sViewsWithIds.put(R.id.clEmpty, 3);
        sViewsWithIds.put(R.id.ivEmpty, 4);
        sViewsWithIds.put(R.id.tvEmpty, 5);
        sViewsWithIds.put(R.id.tvPost, 6);
        sViewsWithIds.put(R.id.clOtherEmpty, 7);
        sViewsWithIds.put(R.id.ivOtherEmpty, 8);
        sViewsWithIds.put(R.id.tvOtherEmpty, 9);
    }

    /**
     * Starts with all bits set until the constructor's invalidateAll replaces them, so
     * hasPendingBindings reports true from construction on.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentMomentListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array size: the root in slot 0 plus the nine ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentMomentListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[7]
            , (ImageView) bindings[4]
            , (ImageView) bindings[8]
            , (RecyclerView) bindings[2]
            , (SmartRefreshLayout) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            );
        // Clears the tag the root carried in the layout; setRootTag then records this binding on
        // the root so it can be retrieved from the view later.
        this.clContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set; requestRebind then schedules executeBindings.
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
        // Only BR.mySpaceViewModel is recognised; any other id returns false and changes nothing.
        // A non-null value that is not a MySpaceViewModel throws ClassCastException at the cast.
        if (BR.mySpaceViewModel == variableId) {
            setMySpaceViewModel((MySpaceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMySpaceViewModel(@Nullable MySpaceViewModel MySpaceViewModel) {
        // Stores the reference that getMySpaceViewModel returns.
        this.mMySpaceViewModel = MySpaceViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, since the base constructor was given zero observed local
        // fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every flag, so hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
