package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.collection.subject.SubjectViewModel;

/**
 * Binding of activity_my_collection: the views with an id are looked up once; the subject switch of
 * subjectViewModel shows the subject favourites (fl_subject_container) in place of the second-level
 * tabs and the pager.
 */
public class ActivityMyCollectionBindingImpl extends ActivityMyCollectionBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.first_level_tab, 1);
    sViewsWithIds.put(R.id.tab_layout, 2);
    sViewsWithIds.put(R.id.view_pager, 3);
    sViewsWithIds.put(R.id.fl_subject_container, 4);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final FrameLayout mboundView4;

  /**
   * 0x1 subjectViewModel.switch, 0x2 subjectViewModel, and 0x4 for a full rebind.
   */
  private long mDirtyFlags = -1L;

  public ActivityMyCollectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityMyCollectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (com.google.android.material.tabs.TabLayout) bindings[1]
        , (com.google.android.material.tabs.TabLayout) bindings[2]
        , (androidx.viewpager2.widget.ViewPager2) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView4 = (android.widget.FrameLayout) bindings[4];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    if (BR.subjectViewModel == variableId) {
      setSubjectViewModel((cn.valsaro.moment.collection.subject.SubjectViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSubjectViewModel(@Nullable SubjectViewModel SubjectViewModel) {
    this.mSubjectViewModel = SubjectViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.subjectViewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onChangeSubjectViewModelSwitch((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeSubjectViewModelSwitch(LiveData<Boolean> SubjectViewModelSwitch, int fieldId) {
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
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SubjectViewModel subjectViewModel = mSubjectViewModel;
    LiveData<Boolean> subjectViewModelSwitch = null;
    boolean subjectViewModelSwitchValue = false;
    if ((dirtyFlags & 0x7L) != 0) {
      if (subjectViewModel != null) {
        subjectViewModelSwitch = subjectViewModel.getSwitch();
      }
      updateLiveDataRegistration(0, subjectViewModelSwitch);
      if (subjectViewModelSwitch != null) {
        subjectViewModelSwitchValue = ViewDataBinding.safeUnbox(subjectViewModelSwitch.getValue());
      }
      this.tabLayout.setVisibility(subjectViewModelSwitchValue ? View.GONE : View.VISIBLE);
      this.viewPager.setVisibility(subjectViewModelSwitchValue ? View.GONE : View.VISIBLE);
      this.mboundView4.setVisibility(subjectViewModelSwitchValue ? View.VISIBLE : View.GONE);
    }
  }
}
