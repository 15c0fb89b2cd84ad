/*
 * Connects one SubjectContent to the summary layout. setSummary records the value and sets a dirty
 * bit. executeBindings, run later by the base class, reads the title and the subject flag and
 * writes them to the title text and to the subject icon's visibility. mDirtyFlags is only touched
 * under synchronized(this), so the setters and the rebind that reads and clears it never
 * interleave. Bit 0x1 marks a new summary and bit 0x2 marks a full invalidation.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.subject.data.SubjectContent;

public class LayoutSubjectSummaryBindingImpl extends LayoutSubjectSummaryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // iv_summary has an id but no binding expression, so it is looked up by id into slot 3. Slots
    // 0 to 2 are found through the binding tags on bound views.
    sViewsWithIds.put(R.id.iv_summary, 3);
  }

  @NonNull
  private final ConstraintLayout layoutRoot;

  /**
   * Starts with every bit set, so a rebind before invalidateAll still refreshes everything.
   */
  private long mDirtyFlags = -1L;

  public LayoutSubjectSummaryBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills a four-slot array: root layout, subject icon, title, and the image found
    // by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private LayoutSubjectSummaryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observed fields: SubjectContent is read once per rebind and is not watched for changes.
    super(bindingComponent, root, 0 , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the binding markers now that mapping has consumed them.
    this.icSubject.setTag(null);
    this.layoutRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.layoutRoot.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so earlier bits are dropped. 0x2 alone still matches the 0x3
        // mask in executeBindings.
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
    if (BR.summary == variableId) {
      setSummary((SubjectContent) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSummary(@Nullable SubjectContent Summary) {
    this.mSummary = Summary;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.summary);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No LiveData or observable is registered here, so no field change ever needs handling.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Copies and clears under the lock. A setSummary arriving during the update then sets a
      // fresh bit and triggers another pass instead of being lost.
      mDirtyFlags = 0;
    }
    int icSubjectVisibleVFalseVGone = 0;
    cn.valsaro.moment.subject.data.SubjectContent summary = mSummary;
    boolean isSubject = false;
    java.lang.String summaryTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null summary leaves the title null and isSubject false, which blanks the title and
            // hides the icon.
            if (summary != null) {
                // read summary.title
                summaryTitle = summary.getTitle();
                // read summary.isSubject()
                isSubject = summary.isSubject();
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isSubject) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read summary.isSubject() ? android.view.View.VISIBLE : android.view.View.GONE
                icSubjectVisibleVFalseVGone = ((isSubject) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.icSubject.setVisibility(icSubjectVisibleVFalseVGone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, summaryTitle);
        }
    }
}
