package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Typed holder for the views of item_moment_search_user: a user found by search with avatar, vehicle mark, names and follow button.
 */
public abstract class ItemMomentSearchUserBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivHasVehicle;

  @NonNull
  public final TextView tvUserFollow;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserNickname;

  protected ItemMomentSearchUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAvatar,
      ImageView ivHasVehicle,
      TextView tvUserFollow,
      TextView tvUserName,
      TextView tvUserNickname) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivHasVehicle = ivHasVehicle;
    this.tvUserFollow = tvUserFollow;
    this.tvUserName = tvUserName;
    this.tvUserNickname = tvUserNickname;
  }

  @NonNull
  public static ItemMomentSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSearchUserBinding>inflateInternal(inflater, R.layout.item_moment_search_user, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSearchUserBinding>inflateInternal(inflater, R.layout.item_moment_search_user, null, false, component);
  }

  public static ItemMomentSearchUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentSearchUserBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_moment_search_user instead of inflating a new one.
    return (ItemMomentSearchUserBinding)bind(component, view, R.layout.item_moment_search_user);
  }
}
