/*
 * Concrete binding that shows the view model's image URL in photoView and keeps it current.
 * setViewModel and LiveData change callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings then reads and clears those bits under the same lock. It observes the image URL
 * LiveData as local field 0 and passes its current value to setImage.
 */
package cn.valsaro.me.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.me.BR;
import cn.valsaro.me.myspace.AvatarPreviewViewModel;

public class ActivityAvatarPreviewBindingImpl extends ActivityAvatarPreviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  /**
   * Bits: 1 the image url LiveData, 2 the view model, 4 full rebind.
   */
  private long mDirtyFlags = -1L;

  public ActivityAvatarPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // With no include or id tables, mapBindings finds the two tagged views: index 0 is the root
    // layout, index 1 the image view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ActivityAvatarPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, the image URL LiveData that executeBindings registers as field 0.
    super(bindingComponent, root, 1, (android.widget.ImageView) bindings[1]);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Binding tags were needed only to locate views in mapBindings, so they are cleared.
    this.mboundView0.setTag(null);
    this.photoView.setTag(null);
    setRootTag(root);
    // Sets the full-rebind bit so the first executeBindings pass runs even before a view model
    // exists.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs; the 4 bit alone already passes the 0x7 mask in executeBindings.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((AvatarPreviewViewModel) variable);
      return true;
    }
    // Any variable other than viewModel is rejected so the caller learns it was not handled.
    return false;
  }

  @Override
  public void setViewModel(@Nullable AvatarPreviewViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized (this) {
      // Bit 2 forces the URL LiveData to be looked up again from the new model on the next pass.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Field 0 is viewModel.mImageUrl; only whole-value changes mark it dirty.
    if (localFieldId == 0 && fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      // Returning true tells ViewDataBinding the change is relevant, so it requests a rebind.
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      // Clearing inside the lock means changes arriving mid-binding set fresh bits for a later
      // pass instead of being lost.
      mDirtyFlags = 0;
    }
    AvatarPreviewViewModel viewModel = mViewModel;
    // 0x7 covers all three bits, so a URL change, a new model or a full rebind each reapply the
    // image.
    if ((dirtyFlags & 0x7L) != 0) {
      androidx.lifecycle.LiveData<String> imageUrl = viewModel != null ? viewModel.getMImageUrl() : null;
      // Swaps the observed LiveData for field 0, dropping the previous model's one; null means
      // nothing is observed.
      updateLiveDataRegistration(0, imageUrl);
      String url = imageUrl != null ? imageUrl.getValue() : null;
      // url is null when there is no model, no LiveData or no value yet; setImage receives it as
      // is.
      cn.valsaro.commonlibs.util.BindingAdaptersKt.setImage(this.photoView, url);
    }
  }
}
