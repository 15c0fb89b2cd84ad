/*
 * Binds the activity_tab_adjust layout to a TabAdjustViewModel held in mViewmodel. It exposes
 * typed references to the layout's views: two TabRecyclerView lists, the edit and hint texts, the
 * scroll container and its content. Static factories either inflate that layout or wrap a view
 * already inflated from it. The subclass supplies setViewmodel and the work of pushing view model
 * state into these views.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.tab.TabAdjustViewModel;
import cn.valsaro.moment.tab.TabRecyclerView;

public abstract class ActivityTabAdjustBinding extends ViewDataBinding {
  /**
   * Null until setViewmodel stores one; the lowercase spelling is shared by setViewmodel,
   * getViewmodel and the BR.viewmodel id the subclass checks.
   */
  @Bindable
  protected TabAdjustViewModel mViewmodel;

  public final ConstraintLayout clContent;

  public final ImageView ivHandler;

  public final LinearLayout llContent;

  /**
   * rvCategory and rvOther have the same type; the subclass fills each one from its own list in
   * the view model.
   */
  public final TabRecyclerView rvCategory;

  public final TabRecyclerView rvOther;

  public final ScrollView svContent;

  public final TextView tvAddTip;

  public final TextView tvCategory;

  public final TextView tvEdit;

  public final TextView tvLongPress;

  public final TextView tvOther;

  /**
   * The views arrive already resolved from the inflated tree, in the order the subclass takes them
   * from its slot array.
   */
  protected ActivityTabAdjustBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clContent, ImageView ivHandler, LinearLayout llContent,
      TabRecyclerView rvCategory, TabRecyclerView rvOther, ScrollView svContent,
      TextView tvAddTip, TextView tvCategory, TextView tvEdit, TextView tvLongPress,
      TextView tvOther) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clContent = clContent;
    this.ivHandler = ivHandler;
    this.llContent = llContent;
    this.rvCategory = rvCategory;
    this.rvOther = rvOther;
    this.svContent = svContent;
    this.tvAddTip = tvAddTip;
    this.tvCategory = tvCategory;
    this.tvEdit = tvEdit;
    this.tvLongPress = tvLongPress;
    this.tvOther = tvOther;
  }

  public abstract void setViewmodel(TabAdjustViewModel viewmodel);

  public TabAdjustViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityTabAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component; the deprecated component overloads are the ones
    // that name R.layout.activity_tab_adjust.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTabAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTabAdjustBinding>inflateInternal(inflater, R.layout.activity_tab_adjust, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTabAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTabAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTabAdjustBinding>inflateInternal(inflater, R.layout.activity_tab_adjust, null, false, component);
  }

  public static ActivityTabAdjustBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTabAdjustBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from activity_tab_adjust; the cast relies on that layout id
    // selecting this binding type.
    return (ActivityTabAdjustBinding)bind(component, view, R.layout.activity_tab_adjust);
  }
}
