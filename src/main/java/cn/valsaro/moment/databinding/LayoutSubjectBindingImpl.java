/*
 * Binds a Subject onto a header layout: the title text shows the subject's name and the "more"
 * text shows its count through a format string. setSubject and invalidateAll set bits in the
 * shared mDirtyFlags mask under the object lock and then ask for a rebind. executeBindings later
 * copies and clears that mask and writes both text views whenever bit 0x1 or 0x2 is set. The
 * constructor maps five views from the root, hands four of them to the parent and invalidates at
 * once, so the first pass runs even before any subject is given.
 */
package cn.valsaro.moment.databinding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;

public class LayoutSubjectBindingImpl extends LayoutSubjectBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These two views have ids but no bound expressions, so they get fixed slots 3 and 4 in
        // the bindings array, after the root at 0 and the two bound text views at 1 and 2.
        sViewsWithIds.put(cn.valsaro.moment.R.id.iv_subject_more, 3);
        sViewsWithIds.put(cn.valsaro.moment.R.id.hrv_summary, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutSubjectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 must equal the number of slots: root, two bound text views and the two
        // id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    @SuppressLint("UnsafeOptInUsageError")
    private LayoutSubjectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked, which is why
        // onFieldChange can always return false.
        super(bindingComponent, root, 0
            , (cn.valsaro.moment.widget.HorizontalRecyclerView) bindings[4]
            , (ImageView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag is cleared because this view has already been placed in the bindings array.
        this.mboundView0.setTag(null);
        this.tvSubjectMore.setTag(null);
        this.tvSubjectTitle.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones start value is replaced by 0x2 and a
        // full first pass is queued.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough here, because every binding in
                // executeBindings is gated on 0x3 and 0x2 alone passes that test.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, whether it comes from setSubject (0x1) or from
            // invalidateAll (0x2).
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.subject belongs to this layout; any other id returns false and leaves the state
        // unchanged. A value of the wrong type fails at the cast with ClassCastException.
        if (BR.subject == variableId) {
            setSubject((cn.valsaro.moment.subject.data.Subject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubject(@Nullable cn.valsaro.moment.subject.data.Subject Subject) {
        this.mSubject = Subject;
        synchronized(this) {
            // OR keeps a 0x2 that is already pending; the field itself is assigned outside the
            // lock.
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
            // The mask is copied and cleared under the lock, so a change that arrives during this
            // pass sets new bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subjectNameAndCount = null;
        cn.valsaro.moment.subject.data.Subject subject = mSubject;
        java.lang.String subjectName = null;
        int count = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null subject, the name stays null and the count stays 0, so the title is
                // cleared and the count text is formatted with 0.
                if (subject != null) {
                    // read Subject.name
                    subjectName = subject.getName();
                    // read Subject.count
                    count = subject.getCount();
                }


                // read tvSubjectMore.getResources().getString(R.string.total_piece_format, count)
                subjectNameAndCount = tvSubjectMore.getResources().getString(cn.valsaro.moment.R.string.total_piece_format, count);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The "more" view receives the formatted count string and the title receives the raw
            // name; both are written on every pass that passes the 0x3 test.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubjectMore, subjectNameAndCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubjectTitle, subjectName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subject
        flag 1 (0x2L): null
    flag mapping end*/
}
