/*
 * Binds the fragment_login_password layout to typed fields, including two nested bindings for
 * included sub-layouts. inflate builds the tree and passes its root to bind. bind looks up six ids
 * in order. The check-privacy and other-login-ways sections are found as plain Views and then
 * handed to their own binding classes' bind methods. The outer binding stores those nested binding
 * objects, not the raw views, so callers reach their children through layoutCheckPrivacy and
 * layoutOtherLoginWays. A missing top-level id ends in a NullPointerException naming that id.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;
import cn.valsaro.commonres.widget.input.AccountInputLayout;
import cn.valsaro.commonres.widget.input.PasswordInputLayout;

public final class FragmentLoginPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AccountInputLayout accountInputLayout;

  @NonNull
  public final TextView button;

  @NonNull
  public final TextView forgetPassword;

  /**
   * Holds the binding object built from the included section's root, not the View itself; use its
   * getRoot for the view.
   */
  @NonNull
  public final LayoutCheckPrivacyBinding layoutCheckPrivacy;

  @NonNull
  public final LayoutOtherLoginWaysBinding layoutOtherLoginWays;

  @NonNull
  public final PasswordInputLayout passwordInputLayout;

  private FragmentLoginPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccountInputLayout accountInputLayout, @NonNull TextView button,
      @NonNull TextView forgetPassword, @NonNull LayoutCheckPrivacyBinding layoutCheckPrivacy,
      @NonNull LayoutOtherLoginWaysBinding layoutOtherLoginWays,
      @NonNull PasswordInputLayout passwordInputLayout) {
    this.rootView = rootView;
    this.accountInputLayout = accountInputLayout;
    this.button = button;
    this.forgetPassword = forgetPassword;
    this.layoutCheckPrivacy = layoutCheckPrivacy;
    this.layoutOtherLoginWays = layoutOtherLoginWays;
    this.passwordInputLayout = passwordInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the fragment's own root comes back; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_login_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accountInputLayout;
      AccountInputLayout accountInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountInputLayout == null) {
        break missingId;
      }

      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.forgetPassword;
      TextView forgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.layout_check_privacy;
      // Found as a plain View because it is the root of an included section; its typed children
      // come from the nested bind call below.
      View layoutCheckPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckPrivacy == null) {
        break missingId;
      }
      // Runs only after the include root was found, so a missing include is reported under
      // layout_check_privacy. Views inside it are resolved by LayoutCheckPrivacyBinding.bind.
      LayoutCheckPrivacyBinding binding_layoutCheckPrivacy = LayoutCheckPrivacyBinding.bind(layoutCheckPrivacy);

      id = R.id.layoutOtherLoginWays;
      View layoutOtherLoginWays = ViewBindings.findChildViewById(rootView, id);
      if (layoutOtherLoginWays == null) {
        break missingId;
      }
      // Same pattern for the other-login-ways include; the nested bind runs before
      // passwordInputLayout is looked up, so its work happens even if that later lookup fails.
      LayoutOtherLoginWaysBinding binding_layoutOtherLoginWays = LayoutOtherLoginWaysBinding.bind(layoutOtherLoginWays);

      id = R.id.passwordInputLayout;
      PasswordInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      // The cast requires the fragment's layout root to be a ConstraintLayout.
      return new FragmentLoginPasswordBinding((ConstraintLayout) rootView, accountInputLayout,
          button, forgetPassword, binding_layoutCheckPrivacy, binding_layoutOtherLoginWays,
          passwordInputLayout);
    }
    // Only top-level ids reach this path; id holds whichever of the six lookups returned null
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
