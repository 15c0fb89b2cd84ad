/*
 * Declares the data-binding class for the login layout. It holds the layout's views as public
 * fields plus a LoginViewModel variable, and leaves setViewModel abstract for a concrete subclass
 * such as ActivityLoginBindingImpl. That subclass watches the view model and pushes its state into
 * the views. The static inflate and bind methods create the binding through ViewDataBinding for
 * R.layout.activity_login and cast the result to this type.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import cn.valsaro.account.R;
import cn.valsaro.account.login.LoginViewModel;
import cn.valsaro.account.widget.TextureVideoPlayer;
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView container;

  @NonNull
  public final LinearLayout llBtnSwitch;

  /**
   * Binding of an included title layout, not a plain view.
   */
  @NonNull
  public final CommonTitleLayoutBinding llCommonTitle;

  @NonNull
  public final TextView tvBioLogin;

  @NonNull
  public final TextView tvCodeLogin;

  @NonNull
  public final TextView tvPasswordLogin;

  @NonNull
  public final TextView tvWelcome;

  @NonNull
  public final TextureVideoPlayer videoView;

  /**
   * Current view model; getViewModel and the subclass read it when rebinding, and it may be null.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks; the views arrive
   * already resolved from the layout.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView container, LinearLayout llBtnSwitch,
      CommonTitleLayoutBinding llCommonTitle, TextView tvBioLogin, TextView tvCodeLogin,
      TextView tvPasswordLogin, TextView tvWelcome, TextureVideoPlayer videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.llBtnSwitch = llBtnSwitch;
    this.llCommonTitle = llCommonTitle;
    this.tvBioLogin = tvBioLogin;
    this.tvCodeLogin = tvCodeLogin;
    this.tvPasswordLogin = tvPasswordLogin;
    this.tvWelcome = tvWelcome;
    this.videoView = videoView;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; when attachToRoot is true, the
    // view is added to root.
    return (ActivityLoginBinding)ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form, with no parent and no attaching.
    return (ActivityLoginBinding)ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Gets the binding for a view that already holds the login layout; the cast assumes that
    // layout id maps to this class.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
