/*
 * Binds the oversea variant of the find-password layout in the same way. inflate builds the tree
 * from R.layout.activity_find_password_oversea and passes the root to bind, which resolves seven
 * required children and keeps them in public final fields. The ids searched are the same as those
 * in ActivityFindPasswordBinding, so this layout must declare every one of them too. getRoot hands
 * back the top ConstraintLayout.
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

public final class ActivityFindPasswordOverseaBinding implements ViewBinding {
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

  private ActivityFindPasswordOverseaBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityFindPasswordOverseaBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the no-parent, no-attach case.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindPasswordOverseaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, because the inflater would then return the parent; the view
    // is added below only when asked. A null parent with attachToParent true ends in a
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.activity_find_password_oversea, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindPasswordOverseaBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    // A lookup that returns null jumps past the constructor call to the throw, and id still holds
    // the id that failed. The checks run in field order, so if both title and tv_code are missing,
    // only title is reported.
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

      // Only reached once every lookup has succeeded; rootView must itself be a ConstraintLayout
      // for the cast to pass.
      return new ActivityFindPasswordOverseaBinding((ConstraintLayout) rootView, accountInputLayout,
          button, cannotReceiveCode, title, tvCode, tvSwitchType, verificationCodeInputLayout);
    }
    // Resolves the numeric id to its resource name so the NullPointerException says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
