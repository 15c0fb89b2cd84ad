/*
 * Binding type for the avatar preview screen, exposing its image view and a bindable view model
 * slot. Every inflate and bind factory ends in a ViewDataBinding call that names
 * R.layout.activity_avatar_preview. The shorter overloads fill in the default binding component. A
 * subclass must supply setViewModel, which stores the model and schedules the view update.
 */
package cn.valsaro.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.me.R;
import cn.valsaro.me.myspace.AvatarPreviewViewModel;

public abstract class ActivityAvatarPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView photoView;

  /**
   * Null until setViewModel runs; getViewModel returns this field as stored.
   */
  @Bindable
  protected AvatarPreviewViewModel mViewModel;

  protected ActivityAvatarPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView photoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoView = photoView;
  }

  public abstract void setViewModel(@Nullable AvatarPreviewViewModel viewModel);

  @Nullable
  public AvatarPreviewViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityAvatarPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Hands the default component to the four-argument overload, so both build the binding the
    // same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAvatarPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAvatarPreviewBinding>inflateInternal(inflater, R.layout.activity_avatar_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAvatarPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAvatarPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the caller must attach getRoot() to a hierarchy itself.
    return ViewDataBinding.<ActivityAvatarPreviewBinding>inflateInternal(inflater, R.layout.activity_avatar_preview, null, false, component);
  }

  public static ActivityAvatarPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAvatarPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_avatar_preview; the lookup is by that
    // layout id.
    return (ActivityAvatarPreviewBinding)bind(component, view, R.layout.activity_avatar_preview);
  }
}
