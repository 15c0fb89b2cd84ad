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
 * Typed holder for the views of item_moment_smallcard: one small card with its icon and title.
 */
public abstract class ItemMomentSmallcardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivTopicIcon;

  @NonNull
  public final TextView tvTopicTitle;

  protected ItemMomentSmallcardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivTopicIcon,
      TextView tvTopicTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTopicIcon = ivTopicIcon;
    this.tvTopicTitle = tvTopicTitle;
  }

  @NonNull
  public static ItemMomentSmallcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSmallcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSmallcardBinding>inflateInternal(inflater, R.layout.item_moment_smallcard, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentSmallcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSmallcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSmallcardBinding>inflateInternal(inflater, R.layout.item_moment_smallcard, null, false, component);
  }

  public static ItemMomentSmallcardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentSmallcardBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_moment_smallcard instead of inflating a new one.
    return (ItemMomentSmallcardBinding)bind(component, view, R.layout.item_moment_smallcard);
  }
}
