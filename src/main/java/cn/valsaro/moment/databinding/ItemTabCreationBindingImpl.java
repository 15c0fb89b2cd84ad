package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.myspace.creation.CreationTab;

/**
 * Binding of item_tab_creation: the views with an id are looked up once; the variables are stored and drawn in executeBindings.
 */
public class ItemTabCreationBindingImpl extends ItemTabCreationBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_icon, 1);
    sViewsWithIds.put(R.id.tv_count, 2);
    sViewsWithIds.put(R.id.tv_title, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * One bit per variable (0x1 creationTab), and 0x2 for a full rebind.
   */
  private long mDirtyFlags = -1L;

  public ItemTabCreationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemTabCreationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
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
    if (BR.creationTab == variableId) {
      setCreationTab((cn.valsaro.moment.myspace.creation.CreationTab) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCreationTab(@Nullable CreationTab CreationTab) {
    this.mCreationTab = CreationTab;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.creationTab);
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
    CreationTab creationTab = mCreationTab;
    if ((dirtyFlags & 0x3L) != 0) {
      if (creationTab != null) {
        ivIcon.setImageResource(creationTab.getIcon());
        tvTitle.setText(creationTab.getTitle());
        tvCount.setText(creationTab.getCount());
      }
    }
  }
}
