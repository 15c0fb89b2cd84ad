/*
 * Declares the data-binding holder for activity_bio_login: five view references and a bindable
 * BioLoginViewModel slot. Updating the views is left to a concrete subclass that the data-binding
 * runtime creates for this layout. Every static factory passes the layout id to ViewDataBinding's
 * inflation or binding. The overloads without a component argument supply DataBindingUtil's
 * default component.
 */
package cn.valsaro.account.databinding;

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

import cn.valsaro.account.R;
import cn.valsaro.account.bio.BioLoginViewModel;

public abstract class ActivityBioLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBio;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvFingerprint;

  @NonNull
  public final TextView tvMore;

  /**
   * Only setViewModel in the subclass writes this field, and getViewModel reads it back, so it
   * stays null until a model is set.
   */
  @Bindable
  protected BioLoginViewModel mViewModel;

  protected ActivityBioLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBio, ImageView logo, TextView tvAccount, TextView tvFingerprint, TextView tvMore) {
    // _localFieldCount is the number of observable fields the subclass watches. The base class
    // sizes its per-field listener slots from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBio = ivBio;
    this.logo = logo;
    this.tvAccount = tvAccount;
    this.tvFingerprint = tvFingerprint;
    this.tvMore = tvMore;
  }

  public abstract void setViewModel(@Nullable BioLoginViewModel viewModel);

  @Nullable
  public BioLoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityBioLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unlike the view-binding classes in this package, attachToParent is passed on to the runtime
    // instead of being handled here by addView.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBioLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The runtime inflates the layout and returns the binding it maps to it; the result is cast to
    // this type, so the layout id must map to this class.
    return ViewDataBinding.<ActivityBioLoginBinding>inflateInternal(inflater, R.layout.activity_bio_login, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityBioLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBioLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBioLoginBinding>inflateInternal(inflater, R.layout.activity_bio_login, null, false, component);
  }

  public static ActivityBioLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBioLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The base lookup is keyed by the layout id, and the cast assumes that id maps to this class.
    return (ActivityBioLoginBinding)bind(component, view, R.layout.activity_bio_login);
  }
}
