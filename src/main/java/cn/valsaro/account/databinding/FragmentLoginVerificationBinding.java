/*
 * Binds the fragment_login_verification layout to typed fields: an account input, a button, a
 * change-phone text, and two included sections wrapped in their own binding classes. inflate
 * creates the tree and forwards the root to bind. bind resolves five ids in order, turns the two
 * include roots into nested bindings, and builds the object only when every lookup succeeds. It
 * shares the account input and include ids with the password login binding, so both layouts must
 * define them under the same names.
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

public final class FragmentLoginVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AccountInputLayout accountInputLayout;

  @NonNull
  public final TextView button;

  /**
   * A nested binding for the included privacy section; reach its views through this object and its
   * root through getRoot.
   */
  @NonNull
  public final LayoutCheckPrivacyBinding layoutCheckPrivacy;

  @NonNull
  public final LayoutOtherLoginWaysBinding layoutOtherLoginWays;

  @NonNull
  public final TextView textChangePhone;

  private FragmentLoginVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccountInputLayout accountInputLayout, @NonNull TextView button,
      @NonNull LayoutCheckPrivacyBinding layoutCheckPrivacy,
      @NonNull LayoutOtherLoginWaysBinding layoutOtherLoginWays,
      @NonNull TextView textChangePhone) {
    this.rootView = rootView;
    this.accountInputLayout = accountInputLayout;
    this.button = button;
    this.layoutCheckPrivacy = layoutCheckPrivacy;
    this.layoutOtherLoginWays = layoutOtherLoginWays;
    this.textChangePhone = textChangePhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root; addView below requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginVerificationBinding bind(@NonNull View rootView) {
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

      id = R.id.layout_check_privacy;
      // The include root is fetched as a plain View and must be present before it is passed to the
      // nested bind.
      View layoutCheckPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckPrivacy == null) {
        break missingId;
      }
      // LayoutCheckPrivacyBinding.bind resolves the include's own children; its result, not the
      // View, is what gets stored.
      LayoutCheckPrivacyBinding binding_layoutCheckPrivacy = LayoutCheckPrivacyBinding.bind(layoutCheckPrivacy);

      id = R.id.layoutOtherLoginWays;
      View layoutOtherLoginWays = ViewBindings.findChildViewById(rootView, id);
      if (layoutOtherLoginWays == null) {
        break missingId;
      }
      LayoutOtherLoginWaysBinding binding_layoutOtherLoginWays = LayoutOtherLoginWaysBinding.bind(layoutOtherLoginWays);

      // Looked up last, so if both an include and this view are missing, the include's id is the
      // one reported.
      id = R.id.text_change_phone;
      TextView textChangePhone = ViewBindings.findChildViewById(rootView, id);
      if (textChangePhone == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout for this cast; the nested bindings are passed
      // in place of the raw include views.
      return new FragmentLoginVerificationBinding((ConstraintLayout) rootView,
          accountInputLayout, button, binding_layoutCheckPrivacy, binding_layoutOtherLoginWays,
          textChangePhone);
    }
    // id still holds the failed lookup, converted here to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
