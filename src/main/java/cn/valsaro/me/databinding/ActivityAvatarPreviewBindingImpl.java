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
    // This layout has no included layouts and no extra id-only views, so both lookup tables stay
    // null.
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final RelativeLayoutHolder unused = null;
}
