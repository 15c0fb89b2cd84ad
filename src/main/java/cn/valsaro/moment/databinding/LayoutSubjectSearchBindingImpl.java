/*
 * Binds a SearchSubjectData to a search section: the RecyclerView receives the data list through
 * setSubjectList, and the title shows the subject_count_format string built from the
 * special_subject label and the count. setSubjectData ORs 0x1 into mDirtyFlags and invalidateAll
 * sets 0x2; each requests a rebind. executeBindings then copies and clears the mask under the lock
 * and updates both views when either bit is set. The constructor maps four views, keeps the root
 * privately and invalidates at once so the first pass always runs.
 */
package cn.valsaro.moment.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;

public class LayoutSubjectSearchBindingImpl extends LayoutSubjectSearchBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The title container has an id but no binding, so it takes fixed slot 3, after the root,
        // the title and the list.
        sViewsWithIds.put(cn.valsaro.moment.R.id.cl_title, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutSubjectSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, title 1, list 2 and the id-only container 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    @SuppressLint("UnsafeOptInUsageError")
    private LayoutSubjectSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order (container, list, title), which is the
        // reverse of their slot numbers.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvSubject.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2, so the first pass runs before any data is
        // set.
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
        // Only BR.subjectData is accepted; other ids return false, and a value of the wrong type
        // fails at the cast.
        if (BR.subjectData == variableId) {
            setSubjectData((cn.valsaro.moment.subject.data.SearchSubjectData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubjectData(@Nullable cn.valsaro.moment.subject.data.SearchSubjectData SubjectData) {
        this.mSubjectData = SubjectData;
        synchronized(this) {
            // Bit 0x1 marks the data as changed; OR keeps any pending full refresh.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.subjectData);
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
            // The mask is copied and cleared under the lock, so data set during this pass causes
            // another pass instead of being dropped.
            mDirtyFlags = 0;
        }
        java.util.List<cn.valsaro.moment.subject.data.SearchSubject> subjectDataData = null;
        int subjectDataCount = 0;
        java.lang.String titleResourcesGetStringRStringSubjectCountFormatTitleResourcesGetStringRStringSpecialSubjectSubjectDataCount = null;
        cn.valsaro.moment.subject.data.SearchSubjectData subjectData = mSubjectData;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null data, the list stays null and the count stays 0, so setSubjectList
                // receives null and the title shows a count of 0.
                if (subjectData != null) {
                    // read SubjectData.count
                    subjectDataCount = subjectData.getCount();
                    // read SubjectData.data
                    subjectDataData = subjectData.getData();
                }


                // read title.getResources().getString(R.string.subject_count_format, title.getResources().getString(R.string.special_subject)
                // read subjectData.count
                titleResourcesGetStringRStringSubjectCountFormatTitleResourcesGetStringRStringSpecialSubjectSubjectDataCount = title.getResources().getString(cn.valsaro.moment.R.string.subject_count_format, title.getResources().getString(cn.valsaro.moment.R.string.special_subject), subjectDataCount);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The list reference is handed over as it is on every pass that passes the 0x3 test,
            // including when only a full refresh was asked for.
            cn.valsaro.moment.subject.search.SearchBindingsKt.setSubjectList(this.rvSubject, subjectDataData);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleResourcesGetStringRStringSubjectCountFormatTitleResourcesGetStringRStringSpecialSubjectSubjectDataCount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subjectData
        flag 1 (0x2L): null
    flag mapping end*/
}
