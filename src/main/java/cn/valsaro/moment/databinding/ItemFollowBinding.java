/*
 * Exposes the avatar image, the vehicle image and the user-name text of item_follow, along with
 * one bindable FollowUserInfo variable. Callers create the binding with inflate or bind and then
 * call setData. A concrete subclass implements setData, and getData returns what it last stored in
 * mData. Every factory method passes R.layout.item_follow to the ViewDataBinding base, which
 * builds that subclass.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.FollowUserInfo;

public abstract class ItemFollowBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final ImageView ivHasVehicle;

  @NonNull
  public final TextView tvUserName;

  /**
   * The user shown by this row. It is null until setData is called.
   */
  @Bindable
  protected FollowUserInfo mData;

  /**
   * Receives the views the subclass has already located and passes the local field count to the
   * base.
   */
  protected ItemFollowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivAvatar, ImageView ivHasVehicle, TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivHasVehicle = ivHasVehicle;
    this.tvUserName = tvUserName;
  }

  /**
   * Implemented by the subclass, which stores the value in mData. Callers should use this method
   * rather than writing the field.
   */
  public abstract void setData(@Nullable FollowUserInfo data);

  @Nullable
  public FollowUserInfo getData() {
    return mData;
  }

  /**
   * Inflates under root and attaches only when attachToRoot is true. root may be null.
   */
  @NonNull
  public static ItemFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFollowBinding>inflateInternal(inflater, R.layout.item_follow, root, attachToRoot, component);
  }

  /**
   * Inflates unattached, as with a null root and attachToRoot false.
   */
  @NonNull
  public static ItemFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFollowBinding>inflateInternal(inflater, R.layout.item_follow, null, false, component);
  }

  /**
   * Wraps an existing view, which must come from item_follow for the cast to succeed.
   */
  public static ItemFollowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFollowBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFollowBinding)bind(component, view, R.layout.item_follow);
  }
}
