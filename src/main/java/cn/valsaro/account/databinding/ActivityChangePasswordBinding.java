/*
 * Gives typed access to the views of the activity_change_password layout: three
 * PasswordInputLayout fields, a completion TextView and two text labels under a LinearLayout root.
 * inflate builds the tree, attaches it to the parent only on request, and hands the root to bind.
 * bind looks up all six views by id in a fixed order. The first one missing aborts with a
 * NullPointerException that names its resource id, so a returned binding always has every field
 * set.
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

public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnComplete;

  @NonNull
  public final PasswordInputLayout inputLayoutConfirmPassword;

  @NonNull
  public final PasswordInputLayout inputLayoutNewPassword;

  @NonNull
  public final PasswordInputLayout inputLayoutOldPassword;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvPasswordMention;

  /**
   * Only bind calls this, after every lookup has returned non-null, so callers can use every field
   * without null checks.
   */
  private ActivityChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnComplete, @NonNull PasswordInputLayout inputLayoutConfirmPassword,
      @NonNull PasswordInputLayout inputLayoutNewPassword,
      @NonNull PasswordInputLayout inputLayoutOldPassword, @NonNull TextView title,
      @NonNull TextView tvPasswordMention) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.inputLayoutConfirmPassword = inputLayoutConfirmPassword;
    this.inputLayoutNewPassword = inputLayoutNewPassword;
    this.inputLayoutOldPassword = inputLayoutOldPassword;
    this.title = title;
    this.tvPasswordMention = tvPasswordMention;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach the view, so parent only shapes the layout params;
    // when attachToParent is true the view is added here, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    // The labelled block ends either by returning a complete binding or by breaking out with id
    // set to the failed lookup; there is no other exit.
    missingId: {
      id = R.id.btn_complete;
      TextView btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.input_layout_confirm_password;
      // The three PasswordInputLayout fields differ only by id, so if the ids were swapped in the
      // layout, the fields would swap with no error here.
      PasswordInputLayout inputLayoutConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutConfirmPassword == null) {
        break missingId;
      }

      id = R.id.input_layout_new_password;
      PasswordInputLayout inputLayoutNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutNewPassword == null) {
        break missingId;
      }

      id = R.id.input_layout_old_password;
      PasswordInputLayout inputLayoutOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutOldPassword == null) {
        break missingId;
      }

      id = R.id.title;
      // A view found under this id but of a class other than TextView gives a ClassCastException
      // on assignment, not the missing-view message.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_password_mention;
      TextView tvPasswordMention = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordMention == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException even after
      // all six children were found.
      return new ActivityChangePasswordBinding((LinearLayout) rootView, btnComplete,
          inputLayoutConfirmPassword, inputLayoutNewPassword, inputLayoutOldPassword, title,
          tvPasswordMention);
    }
    // Example: if btn_complete is present but input_layout_confirm_password is not, the message
    // names that id and the remaining lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
