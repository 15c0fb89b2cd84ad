/*
 * Declares typed fields for the item_moment_search_post views on top of ViewDataBinding: an image
 * container, horizontal and vertical images, a play icon, a PostDynamicWidget and a title. No
 * bindable variables are declared, so callers fill these views directly through the fields. Every
 * static inflate and bind overload passes R.layout.item_moment_search_post to ViewDataBinding,
 * using the default component when none is given, and casts the result to this type.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.PostDynamicWidget;

public abstract class ItemMomentSearchPostBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clImage;

  @NonNull
  public final AppCompatImageView ivHorizontal;

  @NonNull
  public final AppCompatImageView ivVertical;

  @NonNull
  public final AppCompatImageView ivVideoPlay;

  @NonNull
  public final PostDynamicWidget pwDynamic;

  @NonNull
  public final TextView tvTitle;

  /**
   * The views arrive already found in the inflated tree; the fields are final, so a binding stays
   * tied to that one hierarchy.
   */
  protected ItemMomentSearchPostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clImage, AppCompatImageView ivHorizontal, AppCompatImageView ivVertical,
      AppCompatImageView ivVideoPlay, PostDynamicWidget pwDynamic, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clImage = clImage;
    this.ivHorizontal = ivHorizontal;
    this.ivVertical = ivVertical;
    this.ivVideoPlay = ivVideoPlay;
    this.pwDynamic = pwDynamic;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemMomentSearchPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the inflated layout to root only when attachToRoot is true; the cast relies on the
    // layout being mapped to this type.
    return ViewDataBinding.<ItemMomentSearchPostBinding>inflateInternal(inflater, R.layout.item_moment_search_post, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentSearchPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the returned root is detached and its root layout params
    // are not resolved.
    return ViewDataBinding.<ItemMomentSearchPostBinding>inflateInternal(inflater, R.layout.item_moment_search_post, null, false, component);
  }

  public static ItemMomentSearchPostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentSearchPostBinding bind(@NonNull View view, @Nullable Object component) {
    // bind maps an existing view instead of inflating one, so the view must have come from
    // item_moment_search_post for the cast to hold.
    return (ItemMomentSearchPostBinding)bind(component, view, R.layout.item_moment_search_post);
  }
}
