/*
 * Declares the binding for the fragment_my_space_moment layout. It holds the moment RecyclerView,
 * title text and detail image as final fields, plus a bindable MySpaceViewModel that a concrete
 * subclass stores. Every static inflate and bind path ends in the base class's inflateInternal or
 * bind with this fixed layout id. The default binding component is used when none is given.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsaro.moment.R;
import cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel;

public abstract class FragmentMySpaceMomentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvMoment;

  @NonNull
  public final TextView tvMoment;

  @NonNull
  public final ImageView tvMomentDetail;

  @Bindable
  protected MySpaceViewModel mMySpaceViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots to allocate; the three views
   * are stored as given.
   */
  protected FragmentMySpaceMomentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvMoment, TextView tvMoment, ImageView tvMomentDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvMoment = rvMoment;
    this.tvMoment = tvMoment;
    this.tvMomentDetail = tvMomentDetail;
  }

  /**
   * Implemented by a concrete binding; the getter below only returns what that implementation
   * stored.
   */
  public abstract void setMySpaceViewModel(@Nullable MySpaceViewModel mySpaceViewModel);

  @Nullable
  public MySpaceViewModel getMySpaceViewModel() {
    return mMySpaceViewModel;
  }

  @NonNull
  public static FragmentMySpaceMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMySpaceMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so the result always belongs to fragment_my_space_moment. root
    // supplies layout params and is the parent only when attachToRoot is true.
    return ViewDataBinding.<FragmentMySpaceMomentBinding>inflateInternal(inflater, R.layout.fragment_my_space_moment, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMySpaceMomentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMySpaceMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching: the new view tree is returned detached.
    return ViewDataBinding.<FragmentMySpaceMomentBinding>inflateInternal(inflater, R.layout.fragment_my_space_moment, null, false, component);
  }

  @NonNull
  public static FragmentMySpaceMomentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMySpaceMomentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_my_space_moment, since the cast relies on
    // the base bind returning this binding type for that layout id.
    return (FragmentMySpaceMomentBinding)bind(component, view, R.layout.fragment_my_space_moment);
  }
}
