/*
 * Copies the title and subtitle of one TitleBar into two text views using a two-bit dirty mask.
 * Bit 0x1 is set when setTitleBar runs, and 0x2 when invalidateAll asks for a full refresh. The
 * setter records its bit under the lock and requests a rebind. executeBindings takes and clears
 * the mask, reads both strings from the bar and writes them, treating a null bar as two null
 * strings.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.TitleBar;

public class WidgetTitleBarBindingImpl extends WidgetTitleBarBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the icon is located by id, into slot 3. Slots 0 to 2 are filled from the layout's
        // tagged views.
        sViewsWithIds.put(R.id.iv_subject_more, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public WidgetTitleBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WidgetTitleBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views are passed in reverse slot order. Slot 3 is the icon, 2 the "more" text and 1
        // the title, matching the superclass parameters.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The icon's tag is left alone because it was found by id rather than by a mapping tag.
        this.tvSubjectMore.setTag(null);
        this.tvSubjectTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 falls inside the 0x3 mask that executeBindings tests, so both texts
                // are rewritten on the next pass.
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
        // Only BR.titleBar is accepted. A non-TitleBar value throws ClassCastException at the
        // cast, and any other id returns false.
        if (BR.titleBar == variableId) {
            setTitleBar((TitleBar) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x1 under the lock, notifies BR.titleBar observers, then requests a rebind instead
     * of setting the texts directly.
     */
    public void setTitleBar(@Nullable TitleBar TitleBar) {
        this.mTitleBar = TitleBar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.titleBar);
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
            dirtyFlags = mDirtyFlags;
            // Zeroing inside the lock keeps a concurrent setTitleBar from being lost. Its bit
            // lands in the fresh mask and triggers another pass.
            mDirtyFlags = 0;
        }
        cn.valsaro.moment.data.bean.TitleBar titleBar = mTitleBar;
        java.lang.String titleBarSubTitle = null;
        java.lang.String titleBarTitle = null;

        // 0x3 covers both a new TitleBar and a full refresh, so either one leads to reading and
        // writing both strings.
        if ((dirtyFlags & 0x3L) != 0) {



                if (titleBar != null) {
                    // read titleBar.subTitle
                    titleBarSubTitle = titleBar.getSubTitle();
                    // read titleBar.title
                    titleBarTitle = titleBar.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // subTitle goes to the "more" text and title to the title view. For example, a bar
            // with a null subTitle blanks the "more" label but keeps the title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubjectMore, titleBarSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubjectTitle, titleBarTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): null
    flag mapping end*/
}
