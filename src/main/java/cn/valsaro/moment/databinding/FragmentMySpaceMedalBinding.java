/*
 * Declares the binding for the fragment_my_space_medal layout. It holds the medal RecyclerView,
 * title text and detail image as final fields, plus a bindable MySpaceViewModel that the concrete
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

public abstract class FragmentMySpaceMedalBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvMedal;

  @NonNull
  public final TextView tvMedal;

  @NonNull
  public final ImageView tvMedalDetail;

  @Bindable
  protected MySpaceViewModel mMySpaceViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots to allocate; the view
   * arguments are stored as given.
   */
  protected FragmentMySpaceMedalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvMedal, TextView tvMedal, ImageView tvMedalDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvMedal = rvMedal;
    this.tvMedal = tvMedal;
    this.tvMedalDetail = tvMedalDetail;
  }

  /**
   * Implemented by the concrete binding; the getter below only returns what that implementation
   * stored.
   */
  public abstract void setMySpaceViewModel(@Nullable MySpaceViewModel mySpaceViewModel);

  @Nullable
  public MySpaceViewModel getMySpaceViewModel() {
    return mMySpaceViewModel;
  }

  @NonNull
  public static FragmentMySpaceMedalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMySpaceMedalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so the result always belongs to fragment_my_space_medal. root
    // supplies layout params and is the parent only when attachToRoot is true.
    return ViewDataBinding.<FragmentMySpaceMedalBinding>inflateInternal(inflater, R.layout.fragment_my_space_medal, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMySpaceMedalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMySpaceMedalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching: the new view tree is returned detached.
    return ViewDataBinding.<FragmentMySpaceMedalBinding>inflateInternal(inflater, R.layout.fragment_my_space_medal, null, false, component);
  }

  @NonNull
  public static FragmentMySpaceMedalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMySpaceMedalBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_my_space_medal, since the cast relies on
    // the base bind returning this binding type for that layout id.
    return (FragmentMySpaceMedalBinding)bind(component, view, R.layout.fragment_my_space_medal);
  }
}
