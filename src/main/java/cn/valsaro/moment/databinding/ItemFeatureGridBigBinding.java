/*
 * Holds typed handles to the three views with ids in item_feature_grid_big: its ConstraintLayout,
 * the post image and the "more" text. It also supplies the factory methods that create the
 * binding. The layout declares no binding variables, so callers fill these views directly through
 * the public fields. Every inflate and bind overload passes R.layout.item_feature_grid_big to the
 * ViewDataBinding base, which creates the concrete subclass.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;

public abstract class ItemFeatureGridBigBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ImageView ivPostImg;

  @NonNull
  public final AppCompatTextView tvPostMore;

  /**
   * The subclass calls this with the views it has already looked up. The local field count goes
   * straight to the base.
   */
  protected ItemFeatureGridBigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraint, ImageView ivPostImg, AppCompatTextView tvPostMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraint = constraint;
    this.ivPostImg = ivPostImg;
    this.tvPostMore = tvPostMore;
  }

  /**
   * Inflates under root and attaches only when attachToRoot is true. root may be null.
   */
  @NonNull
  public static ItemFeatureGridBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFeatureGridBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFeatureGridBigBinding>inflateInternal(inflater, R.layout.item_feature_grid_big, root, attachToRoot, component);
  }

  /**
   * Same as a null root with attachToRoot false.
   */
  @NonNull
  public static ItemFeatureGridBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFeatureGridBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFeatureGridBigBinding>inflateInternal(inflater, R.layout.item_feature_grid_big, null, false, component);
  }

  /**
   * Wraps an existing view, which must come from item_feature_grid_big for the cast to hold.
   */
  public static ItemFeatureGridBigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFeatureGridBigBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFeatureGridBigBinding)bind(component, view, R.layout.item_feature_grid_big);
  }
}
