/*
 * Declares the data-binding class for fragment_moment_list: public fields for the layout's views
 * plus one bindable MySpaceViewModel variable, whose setter is supplied by concrete subclasses.
 * Every static inflate and bind overload funnels into ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this layout's id. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent. The library picks the concrete class for the layout, and
 * the result is returned as this type.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsaro.moment.R;
import cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FragmentMomentListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clEmpty;

  @NonNull
  public final ConstraintLayout clOtherEmpty;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivOtherEmpty;

  @NonNull
  public final RecyclerView rvMoment;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvOtherEmpty;

  @NonNull
  public final TextView tvPost;

  /**
   * The current view-model variable; it is written through setMySpaceViewModel in a subclass, read
   * back by getMySpaceViewModel, and null until one is set.
   */
  @Bindable
  protected MySpaceViewModel mMySpaceViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the binding watches; the view
   * arguments are stored as given.
   */
  protected FragmentMomentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clContent, ConstraintLayout clEmpty, ConstraintLayout clOtherEmpty,
      ImageView ivEmpty, ImageView ivOtherEmpty, RecyclerView rvMoment,
      SmartRefreshLayout swipeRefresh, TextView tvEmpty, TextView tvOtherEmpty, TextView tvPost) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clContent = clContent;
    this.clEmpty = clEmpty;
    this.clOtherEmpty = clOtherEmpty;
    this.ivEmpty = ivEmpty;
    this.ivOtherEmpty = ivOtherEmpty;
    this.rvMoment = rvMoment;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
    this.tvOtherEmpty = tvOtherEmpty;
    this.tvPost = tvPost;
  }

  /**
   * Abstract, so the generated implementation decides what setting the variable does.
   */
  public abstract void setMySpaceViewModel(@Nullable MySpaceViewModel mySpaceViewModel);

  @Nullable
  public MySpaceViewModel getMySpaceViewModel() {
    return mMySpaceViewModel;
  }

  @NonNull
  public static FragmentMomentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component use whatever DataBindingUtil currently holds as the
    // default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMomentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_moment_list, attaches it to root when
    // attachToRoot is true, and returns the binding created for it.
    return ViewDataBinding.<FragmentMomentListBinding>inflateInternal(inflater, R.layout.fragment_moment_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMomentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMomentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMomentListBinding>inflateInternal(inflater, R.layout.fragment_moment_list, null, false, component);
  }

  @NonNull
  public static FragmentMomentListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMomentListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on this layout id mapping to a subclass of this type.
    return (FragmentMomentListBinding)bind(component, view, R.layout.fragment_moment_list);
  }
}
