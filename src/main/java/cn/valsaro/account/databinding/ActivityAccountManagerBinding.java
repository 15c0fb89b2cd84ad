/*
 * Declares the data-binding type for the account manager screen: it holds a reference to each view
 * of the activity_account_manager layout that has an id, plus two bound variables, an activity and
 * a view model. The static inflate and bind methods all pass that layout into the library's
 * inflation or binding path. The overloads without a component fill in the default one from
 * DataBindingUtil. The setters are abstract; ActivityAccountManagerBindingImpl stores the values,
 * marks them dirty and schedules a rebind that pushes view-model data into these views.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.account.R;
import cn.valsaro.account.accountmanager.AccountManagerActivity;
import cn.valsaro.account.accountmanager.AccountManagerViewModel;
import cn.valsaro.commonres.widget.SubSettingItem;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class ActivityAccountManagerBinding extends ViewDataBinding {
  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final SubSettingItem loginBio;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SubSettingItem siEmail;

  @NonNull
  public final SubSettingItem siFacebook;

  @NonNull
  public final SubSettingItem siGoogle;

  @NonNull
  public final SubSettingItem siMi;

  @NonNull
  public final SubSettingItem siPhone;

  @NonNull
  public final SubSettingItem siQq;

  @NonNull
  public final SubSettingItem siWechat;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Assigned only through setActivity; the implementing class reads it when a click arrives and
   * ignores the click while it is null.
   */
  @Bindable
  protected AccountManagerActivity mActivity;

  /**
   * Assigned only through setViewModel; its userInfo, isDomestic and bioLoginVisible LiveData
   * supply what the views show.
   */
  @Bindable
  protected AccountManagerViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the implementation registers;
   * ActivityAccountManagerBindingImpl passes 3, one for each LiveData it watches.
   */
  protected ActivityAccountManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout coordinator, ImageView imgBack,
      SubSettingItem loginBio, NestedScrollView scrollView, SubSettingItem siEmail,
      SubSettingItem siFacebook, SubSettingItem siGoogle, SubSettingItem siMi, SubSettingItem siPhone,
      SubSettingItem siQq, SubSettingItem siWechat, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.imgBack = imgBack;
    this.loginBio = loginBio;
    this.scrollView = scrollView;
    this.siEmail = siEmail;
    this.siFacebook = siFacebook;
    this.siGoogle = siGoogle;
    this.siMi = siMi;
    this.siPhone = siPhone;
    this.siQq = siQq;
    this.siWechat = siWechat;
    this.toolbar = toolbar;
  }

  public abstract void setActivity(@Nullable AccountManagerActivity activity);

  @Nullable
  public AccountManagerViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable AccountManagerViewModel viewModel);

  @Nullable
  public AccountManagerActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivityAccountManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates activity_account_manager and, when attachToRoot is true, adds it to root; component
   * is the DataBindingComponent given to binding adapters.
   */
  @NonNull
  @Deprecated
  public static ActivityAccountManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAccountManagerBinding>inflateInternal(
        inflater, R.layout.activity_account_manager, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root is not attached to anything and the caller must add it,
   * for instance with setContentView.
   */
  @NonNull
  public static ActivityAccountManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAccountManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAccountManagerBinding>inflateInternal(inflater, R.layout.activity_account_manager, null, false, component);
  }

  /**
   * Binds a view already inflated from activity_account_manager instead of inflating a new one.
   */
  @NonNull
  public static ActivityAccountManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAccountManagerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityAccountManagerBinding)bind(component, view, R.layout.activity_account_manager);
  }
}
