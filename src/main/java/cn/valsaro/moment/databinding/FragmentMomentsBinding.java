/*
 * Declares the data-binding type for the fragment_moments layout: view fields, fields typed as
 * other binding classes, and a bindable FollowViewModel reference. No instance is built in this
 * class. Instead, the static methods ask ViewDataBinding's inflateInternal or the base bind to
 * produce one for R.layout.fragment_moments and return it as this type. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent() on to the deprecated overloads
 * that take one.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsaro.moment.R;
import cn.valsaro.moment.flow.FollowViewModel;
import cn.valsaro.moment.widget.RefreshFooterView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FragmentMomentsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clSubTab;

  /**
   * Typed as another binding class rather than as a View, so the views inside this part of the
   * layout are reached through that object's own fields. The same holds for recyclerViewEmpty and
   * recyclerViewNearby.
   */
  @NonNull
  public final LayoutMomentNoNetworkBinding layoutNoNetwork;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewChoice;

  @NonNull
  public final LayoutMomentEmptyBinding recyclerViewEmpty;

  @NonNull
  public final LayoutMomentLocationBinding recyclerViewNearby;

  @NonNull
  public final RefreshFooterView refreshFooter;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  @NonNull
  public final AppCompatTextView tvChoice;

  @NonNull
  public final AppCompatTextView tvNew;

  /**
   * Read directly by getViewModel, which returns null until something assigns it. setViewModel is
   * left abstract for a subclass to implement.
   */
  @Bindable
  protected FollowViewModel mViewModel;

  /**
   * Forwards the binding component, root view and local field count to ViewDataBinding, then
   * stores the view references as given.
   */
  protected FragmentMomentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clSubTab, LayoutMomentNoNetworkBinding layoutNoNetwork,
      RecyclerView recyclerView, RecyclerView recyclerViewChoice,
      LayoutMomentEmptyBinding recyclerViewEmpty, LayoutMomentLocationBinding recyclerViewNearby,
      RefreshFooterView refreshFooter, SmartRefreshLayout swipeRefresh,
      AppCompatTextView tvChoice, AppCompatTextView tvNew) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clSubTab = clSubTab;
    this.layoutNoNetwork = layoutNoNetwork;
    this.recyclerView = recyclerView;
    this.recyclerViewChoice = recyclerViewChoice;
    this.recyclerViewEmpty = recyclerViewEmpty;
    this.recyclerViewNearby = recyclerViewNearby;
    this.refreshFooter = refreshFooter;
    this.swipeRefresh = swipeRefresh;
    this.tvChoice = tvChoice;
    this.tvNew = tvNew;
  }

  public abstract void setViewModel(@Nullable FollowViewModel viewModel);

  @Nullable
  public FollowViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMomentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMomentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout ID lets the base class create the binding that matches fragment_moments, and the
    // explicit type argument gives the result this type. root and attachToRoot are passed through
    // unchanged.
    return ViewDataBinding.<FragmentMomentsBinding>inflateInternal(inflater, R.layout.fragment_moments, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMomentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMomentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form, but with no parent and no attaching, so the caller adds the
    // root itself.
    return ViewDataBinding.<FragmentMomentsBinding>inflateInternal(inflater, R.layout.fragment_moments, null, false, component);
  }

  @NonNull
  public static FragmentMomentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMomentsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID tells the base bind which layout the view came from, and its result is cast to
    // this type.
    return (FragmentMomentsBinding)bind(component, view, R.layout.fragment_moments);
  }
}
