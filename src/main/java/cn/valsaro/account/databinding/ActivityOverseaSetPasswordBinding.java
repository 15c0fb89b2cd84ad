/*
 * Wraps the activity_oversea_set_password layout in an object that holds direct references to its
 * root LinearLayout and seven required child views. Both inflate methods end in bind, and callers
 * may also call bind on a view tree they already have. bind looks up each child once by id and
 * stores it in a final field. If a child is missing it throws a NullPointerException that names
 * the first missing id. After binding, the fields and getRoot always return the same view
 * instances, with no further lookups.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;
import cn.valsaro.commonres.widget.input.PasswordInputLayout;

public final class ActivityOverseaSetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnComplete;

  @NonNull
  public final PasswordInputLayout inputLayoutConfirmPassword;

  @NonNull
  public final PasswordInputLayout inputLayoutNewPassword;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvConfirmPwdError;

  @NonNull
  public final TextView tvNewPwdError;

  @NonNull
  public final TextView tvPasswordMention;

  /**
   * Private, so instances come only from bind, which reaches this constructor only after every
   * lookup returned a non-null view.
   */
  private ActivityOverseaSetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnComplete, @NonNull PasswordInputLayout inputLayoutConfirmPassword,
      @NonNull PasswordInputLayout inputLayoutNewPassword, @NonNull TextView title,
      @NonNull TextView tvConfirmPwdError, @NonNull TextView tvNewPwdError,
      @NonNull TextView tvPasswordMention) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.inputLayoutConfirmPassword = inputLayoutConfirmPassword;
    this.inputLayoutNewPassword = inputLayoutNewPassword;
    this.title = title;
    this.tvConfirmPwdError = tvConfirmPwdError;
    this.tvNewPwdError = tvNewPwdError;
    this.tvPasswordMention = tvPasswordMention;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOverseaSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is not attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOverseaSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because passing true would make inflate return
    // the parent instead of the layout root, and bind needs the root. The parent still lets the
    // root get layout parameters. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_oversea_set_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOverseaSetPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every lookup. When a lookup fails and breaks out of this block, id
    // still holds that view's id, so the code after the block can name it.
    missingId: {
      id = R.id.btn_complete;
      TextView btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.input_layout_confirm_password;
      PasswordInputLayout inputLayoutConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutConfirmPassword == null) {
        break missingId;
      }

      id = R.id.input_layout_new_password;
      PasswordInputLayout inputLayoutNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutNewPassword == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_confirm_pwd_error;
      TextView tvConfirmPwdError = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmPwdError == null) {
        break missingId;
      }

      id = R.id.tv_new_pwd_error;
      TextView tvNewPwdError = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPwdError == null) {
        break missingId;
      }

      id = R.id.tv_password_mention;
      TextView tvPasswordMention = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordMention == null) {
        break missingId;
      }

      return new ActivityOverseaSetPasswordBinding((LinearLayout) rootView, btnComplete,
          inputLayoutConfirmPassword, inputLayoutNewPassword, title, tvConfirmPwdError,
          tvNewPwdError, tvPasswordMention);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry. If
    // tv_new_pwd_error is absent, the message ends in :id/tv_new_pwd_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
