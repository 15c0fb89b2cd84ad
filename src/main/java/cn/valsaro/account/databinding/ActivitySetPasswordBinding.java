/*
 * Binds the activity_set_password layout to a LinearLayout root and seven typed child views. These
 * are a completion button, new and confirm PasswordInputLayouts, a title, a hint text and two
 * error TextViews. The ids and field set match ActivityOverseaSetPasswordBinding, but the layout
 * inflated here is a different one. The inflate methods create the tree and call bind, which finds
 * each child once and fails with a NullPointerException naming the first missing id.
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

public final class ActivitySetPasswordBinding implements ViewBinding {
  /**
   * The root is cast to LinearLayout in bind. A layout whose root has another type makes bind
   * throw ClassCastException.
   */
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

  private ActivitySetPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView btnComplete,
      @NonNull PasswordInputLayout inputLayoutConfirmPassword,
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
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, which bind needs. Attaching
    // is done separately with addView, so a non-null parent is required when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_set_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id and then looks up the view. A null result breaks out of this block with id
    // still naming that view. The order decides which missing view is reported: btn_complete
    // first, tv_password_mention last.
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

      // All seven lookups succeeded, so every field of the new binding is non-null.
      return new ActivitySetPasswordBinding((LinearLayout) rootView, btnComplete,
          inputLayoutConfirmPassword, inputLayoutNewPassword, title, tvConfirmPwdError,
          tvNewPwdError, tvPasswordMention);
    }
    // Builds the message from the full resource name of the missing id, for example one ending in
    // :id/tv_confirm_pwd_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
