package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Binding of layout_post: the views with an id are looked up once; there are no variables.
 */
public class LayoutPostBindingImpl extends LayoutPostBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.footer_container, 1);
    sViewsWithIds.put(R.id.pw_activity, 2);
    sViewsWithIds.put(R.id.pw_dynamic, 3);
    sViewsWithIds.put(R.id.pw_grid, 4);
    sViewsWithIds.put(R.id.pw_roadbook, 5);
    sViewsWithIds.put(R.id.pw_text, 6);
    sViewsWithIds.put(R.id.pw_topic_container, 7);
    sViewsWithIds.put(R.id.pw_user_info, 8);
    sViewsWithIds.put(R.id.trans_container, 9);
    sViewsWithIds.put(R.id.vw_video, 10);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * One bit per variable, and 0x1 for a full rebind.
   */
  private long mDirtyFlags = -1L;

  public LayoutPostBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private LayoutPostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
        , (cn.valsaro.moment.widget.PostActivityView) bindings[2]
        , (cn.valsaro.moment.widget.PostDynamicWidget) bindings[3]
        , (cn.valsaro.moment.widget.PostGridWidget) bindings[4]
        , (cn.valsaro.moment.widget.PostRoadBookView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (cn.valsaro.moment.widget.PostTopicContainerWidget) bindings[7]
        , (cn.valsaro.moment.widget.PostUserInfoWidget) bindings[8]
        , (android.widget.FrameLayout) bindings[9]
        , (cn.valsaro.moment.widget.VideoWidget) bindings[10]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    boolean variableSet = true;
    variableSet = false;
    return variableSet;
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
  }
}
