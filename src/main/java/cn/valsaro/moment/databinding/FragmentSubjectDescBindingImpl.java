package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.subject.data.Subject;
import cn.valsaro.moment.subject.detail.SubjectDetailViewModel;

/**
 * Binding of fragment_subject_desc: the views with an id are looked up once; the variables are stored and drawn in executeBindings.
 */
public class FragmentSubjectDescBindingImpl extends FragmentSubjectDescBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_subject_img, 1);
    sViewsWithIds.put(R.id.tv_subject_desc, 2);
    sViewsWithIds.put(R.id.tv_subject_name, 3);
  }

  @NonNull
  private final NestedScrollView mboundView0;

  /**
   * One bit per variable (0x1 subject, 0x2 viewModel), and 0x4 for a full rebind.
   */
  private long mDirtyFlags = -1L;

  public FragmentSubjectDescBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentSubjectDescBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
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
    if (BR.subject == variableId) {
      setSubject((cn.valsaro.moment.subject.data.Subject) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((cn.valsaro.moment.subject.detail.SubjectDetailViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSubject(@Nullable Subject Subject) {
    this.mSubject = Subject;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.subject);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable SubjectDetailViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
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
      mDirtyFlags = 0;
    }
    Subject subject = mSubject;
    SubjectDetailViewModel viewModel = mViewModel;
    if ((dirtyFlags & 0x5L) != 0) {
      if (subject != null) {
        tvSubjectName.setText(subject.getName());
        tvSubjectDesc.setText(subject.getDescription());
        cn.valsaro.moment.util.BindingAdaptersKt.bindRoundedImage(ivSubjectImg, subject.getImg());
      }
    }
  }
}
