/*
 * Fills one search result row from a SearchSubject: the cover URL or path goes to the
 * rounded-image adapter on the thumbnail, and the name goes to the description text. setSubject
 * ORs 0x1 into mDirtyFlags and invalidateAll sets 0x2; each then requests a rebind.
 * executeBindings copies and clears the mask under the lock and updates both views whenever either
 * bit is set. All three mapped views are bound, so no id-only table is needed.
 */
package cn.valsaro.moment.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;

public class LayoutSubjectSearchItemBindingImpl extends LayoutSubjectSearchItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutSubjectSearchItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root 0, thumbnail 1 and description 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    @SuppressLint("UnsafeOptInUsageError")
    private LayoutSubjectSearchItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.ivThumbnail.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDesc.setTag(null);
        setRootTag(root);
        // Queues a full first pass, so the row is drawn even with no subject set.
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
        // Only BR.subject belongs to this layout; any other id returns false, and a value of the
        // wrong type fails at the cast.
        if (BR.subject == variableId) {
            setSubject((cn.valsaro.moment.subject.data.SearchSubject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubject(@Nullable cn.valsaro.moment.subject.data.SearchSubject Subject) {
        this.mSubject = Subject;
        synchronized(this) {
            // Bit 0x1 marks the subject as changed; OR keeps any pending 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.subject);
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
            // Copying and clearing under the lock lets a subject set during this pass trigger
            // another pass.
            mDirtyFlags = 0;
        }
        java.lang.String subjectName = null;
        java.lang.String subjectCover = null;
        cn.valsaro.moment.subject.data.SearchSubject subject = mSubject;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null subject, both the name and the cover stay null, so the text is
                // cleared and setRoundImage receives null.
                if (subject != null) {
                    // read Subject.name
                    subjectName = subject.getName();
                    // read Subject.cover
                    subjectCover = subject.getCover();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both views are written together on every pass that passes the 0x3 test, whichever
            // bit caused it.
            cn.valsaro.moment.util.BindingAdaptersKt.setRoundImage(this.ivThumbnail, subjectCover);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, subjectName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subject
        flag 1 (0x2L): null
    flag mapping end*/
}
