/*
 * Drives the subject title bar. titleBarVisible chooses the root background and the back, forward
 * and favorite images. The view model's favorite and delete LiveData choose the favorite image and
 * whether the collect and forward icons show. Setters and LiveData callbacks only OR bits into
 * mDirtyFlags and request a rebind. executeBindings copies and clears those bits, then recomputes
 * only the groups whose mask matches. The bits mean: 0x1 favorite changed, 0x2 delete changed, 0x4
 * titleBarVisible set, 0x8 view model set, 0x10 full invalidation. Clicks return through
 * _internalCallbackOnClick with a fixed id per icon.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.subject.SubjectBindingsKt;
import cn.valsaro.moment.subject.data.DeleteMessage;
import cn.valsaro.moment.subject.detail.SubjectDetailViewModel;

public class LayoutSubjectTitleBindingImpl extends LayoutSubjectTitleBinding implements cn.valsaro.moment.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Null because every view this binding touches carries a binding tag, so none needs lookup by
    // id.
    sViewsWithIds = null;
  }

  @NonNull
  private final ConstraintLayout layoutRoot;

  /**
   * Callback id 1, put on the forward icon and dispatched to onForwardClick.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  /**
   * Callback id 2, put on the collect icon and dispatched to onFavoriteViewClick.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback2;

  private long mDirtyFlags = -1L;

  public LayoutSubjectTitleBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: root layout at 0, then the back, collect and forward icons at 1 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private LayoutSubjectTitleBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Two observed-field slots: 0 for viewModel.favorite and 1 for viewModel.delete.
    super(bindingComponent, root, 2 , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        );
    this.ivBack.setTag(null);
    this.ivCollect.setTag(null);
    this.ivForward.setTag(null);
    this.layoutRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.layoutRoot.setTag(null);
    setRootTag(root);
    // listeners
    mCallback2 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 2);
    mCallback1 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is part of every mask in executeBindings, so this bit alone recomputes and rewrites
        // all views.
        mDirtyFlags = 0x10L;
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
    // Unknown ids fall through and return false, telling the caller this layout has no such
    // variable.
    if (BR.titleBarVisible == variableId) {
      setTitleBarVisible((Boolean) variable);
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
  public void setTitleBarVisible(@Nullable Boolean TitleBarVisible) {
    this.mTitleBarVisible = TitleBarVisible;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.titleBarVisible);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable SubjectDetailViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x8 makes the next rebind read both LiveData again from the new model and re-register the
      // observers on them.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // The slot numbers match the updateLiveDataRegistration calls in executeBindings.
        return onChangeViewModelFavorite((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeViewModelDelete((androidx.lifecycle.LiveData<cn.valsaro.moment.subject.data.DeleteMessage>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelFavorite(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelFavorite, int fieldId) {
    // LiveData value changes arrive as BR._all, so only that id marks the field dirty. Returning
    // true makes the base class schedule a rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelDelete(androidx.lifecycle.LiveData<cn.valsaro.moment.subject.data.DeleteMessage> ViewModelDelete, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        // 0x2 matches the 0x1a group, which recomputes the collect and forward visibility.
        mDirtyFlags |= 0x2L;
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
      // Copies and clears under the lock, so changes during this pass set new bits and cause
      // another rebind.
      mDirtyFlags = 0;
    }
    Boolean titleBarVisible = mTitleBarVisible;
    SubjectDetailViewModel viewModel = mViewModel;
    boolean titleBarVisibleBoolean = false;
    int layoutRootBackgroundColor = 0;
    boolean viewModelFavoriteValue = false;
    int viewModelDeleteVisibility = 0;

        // 0x1d covers the title bar group (0x14) and the favorite image, which also depends on
        // bits 0x1 and 0x8 and needs the flag too.
        if ((dirtyFlags & 0x1dL) != 0) {
                // read titleBarVisible
                titleBarVisibleBoolean = ViewDataBinding.safeUnbox(titleBarVisible);
            if ((dirtyFlags & 0x14L) != 0) {
                if(titleBarVisibleBoolean) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read titleBarVisible ? @color/color_subject_title : 0
                if ((dirtyFlags & 0x14L) != 0 && titleBarVisibleBoolean) {
                    layoutRootBackgroundColor = getColorFromResource(layoutRoot, R.color.color_subject_title);
                }
        }

        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x1dL) != 0) {
                LiveData<Boolean> viewModelFavorite = null;
                if (viewModel != null) {
                    // read viewModel.favorite
                    viewModelFavorite = viewModel.getFavorite();
                }
                // Points slot 0's observer at the current favorite LiveData, replacing the earlier
                // one. With a null model nothing is observed.
                updateLiveDataRegistration(0, viewModelFavorite);
                // read viewModel.favorite.value
                viewModelFavoriteValue = ViewDataBinding.safeUnbox(viewModelFavorite != null ? viewModelFavorite.getValue() : null);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                LiveData<DeleteMessage> viewModelDelete = null;
                DeleteMessage viewModelDeleteGetValue = null;
                boolean viewModelDeleteIsDeleted = false;
                if (viewModel != null) {
                    // read viewModel.delete
                    viewModelDelete = viewModel.getDelete();
                }
                // Same pattern as slot 0, now for the delete LiveData in slot 1.
                updateLiveDataRegistration(1, viewModelDelete);
                if (viewModelDelete != null) {
                    // read viewModel.delete.value
                    viewModelDeleteGetValue = viewModelDelete.getValue();
                }
                if (viewModelDeleteGetValue != null) {
                    // read viewModel.delete.value.isDeleted()
                    viewModelDeleteIsDeleted = viewModelDeleteGetValue.isDeleted();
                }
                if(viewModelDeleteIsDeleted) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
                // read viewModel.delete.value.isDeleted() ? View.GONE : View.VISIBLE
                viewModelDeleteVisibility = ((viewModelDeleteIsDeleted) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }

        if ((dirtyFlags & 0x14L) != 0) {
                // Runs on titleBarVisible changes or full invalidation. These images and the
                // background depend only on the unboxed flag.
                SubjectBindingsKt.setBackImg(this.ivBack, titleBarVisibleBoolean);
                SubjectBindingsKt.setForwardImg(this.ivForward, titleBarVisibleBoolean);
                ViewBindingAdapter.setBackground(this.layoutRoot, Converters.convertColorToDrawable(layoutRootBackgroundColor));
        }
        if ((dirtyFlags & 0x10L) != 0) {
                // Attached only on full invalidation: the callbacks read mViewModel at click time,
                // so a new model needs no re-attachment.
                this.ivCollect.setOnClickListener(mCallback2);
                this.ivForward.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                // Both icons share one computed visibility, so a deleted subject hides collect and
                // forward together.
                this.ivCollect.setVisibility(viewModelDeleteVisibility);
                this.ivForward.setVisibility(viewModelDeleteVisibility);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
                // titleBarVisibleBoolean is valid here because the first group runs under the same
                // 0x1d mask, even when only the favorite value changed.
                SubjectBindingsKt.setFavoriteImg(this.ivCollect, titleBarVisibleBoolean, viewModelFavoriteValue);
        }
    }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // sourceId is the id given to each callback in the constructor. The model is read once into a
    // local, so it cannot change between the null check and the call. A null model makes the click
    // a no-op.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        // viewModel
        cn.valsaro.moment.subject.detail.SubjectDetailViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onForwardClick();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // viewModel
        cn.valsaro.moment.subject.detail.SubjectDetailViewModel viewModel1 = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull1 = false;

        viewModelJavaLangObjectNull1 = (viewModel1) != (null);
        if (viewModelJavaLangObjectNull1) {
            viewModel1.onFavoriteViewClick();
        }
        break;
      }
    }
  }
}
