/*
 * Wraps the find-password layout in a ViewBinding. inflate builds the view tree from
 * R.layout.activity_find_password and hands its root to bind. bind finds seven required child
 * views by id and stores them in public final fields, so callers reach the account input,
 * verification-code input, button and text views without repeated lookups. getRoot returns the top
 * ConstraintLayout to pass to setContentView or a parent. A missing view fails at bind time rather
 * than later, when a field is read.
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
import cn.valsaro.commonres.widget.input.VerificationCodeInputLayout;

public final class ActivityFindPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AccountInputLayout accountInputLayout;

  @NonNull
  public final TextView button;

  @NonNull
  public final TextView cannotReceiveCode;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvSwitchType;

  @NonNull
  public final VerificationCodeInputLayout verificationCodeInputLayout;

  private ActivityFindPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccountInputLayout accountInputLayout, @NonNull TextView button,
      @NonNull TextView cannotReceiveCode, @NonNull TextView title, @NonNull TextView tvCode,
      @NonNull TextView tvSwitchType,
      @NonNull VerificationCodeInputLayout verificationCodeInputLayout) {
    this.rootView = rootView;
    this.accountInputLayout = accountInputLayout;
    this.button = button;
    this.cannotReceiveCode = cannotReceiveCode;
    this.title = title;
    this.tvCode = tvCode;
    this.tvSwitchType = tvSwitchType;
    this.verificationCodeInputLayout = verificationCodeInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated view rather than the
    // parent; attaching is done by hand below. With attachToParent true, parent must be non-null
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_find_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindPasswordBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    // Any lookup that returns null breaks out of this labeled block while id still holds the
    // failing id. For example, if tv_code is absent, the first four views are found and the
    // exception names tv_code. The checks stop at the first gap, so only one missing id is
    // reported.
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

      id = R.id.cannotReceiveCode;
      TextView cannotReceiveCode = ViewBindings.findChildViewById(rootView, id);
      if (cannotReceiveCode == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_switch_type;
      TextView tvSwitchType = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchType == null) {
        break missingId;
      }

      id = R.id.verificationCodeInputLayout;
      VerificationCodeInputLayout verificationCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeInputLayout == null) {
        break missingId;
      }

      // Reached only when all seven views exist; the cast assumes the layout's top element is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityFindPasswordBinding((ConstraintLayout) rootView, accountInputLayout,
          button, cannotReceiveCode, title, tvCode, tvSwitchType, verificationCodeInputLayout);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
