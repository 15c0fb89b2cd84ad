/*
 * Binds the activity_device_unbind layout: a ConstraintLayout root holding two AccountInputLayout
 * fields, two TextView fields and a VerificationCodeInputLayout. inflate creates the tree, and
 * bind fetches the five views by ID in field order. The binding is constructed only when all five
 * are present; otherwise the first absent ID becomes a NullPointerException message.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.input.AccountInputLayout;
import cn.valsaro.commonres.widget.input.VerificationCodeInputLayout;
import cn.valsaro.device.R;

public final class ActivityDeviceUnbindBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * deviceNameInputLayout and phoneInputLayout share a type and are told apart only by their
   * resource IDs. Swapping those IDs in the layout would swap which field each input lands in,
   * with no error from bind.
   */
  public final AccountInputLayout deviceNameInputLayout;

  public final AccountInputLayout phoneInputLayout;

  public final TextView title;

  public final TextView title1;

  public final VerificationCodeInputLayout verificationCodeInputLayout;

  private ActivityDeviceUnbindBinding(ConstraintLayout rootView,
      AccountInputLayout deviceNameInputLayout, AccountInputLayout phoneInputLayout, TextView title,
      TextView title1, VerificationCodeInputLayout verificationCodeInputLayout) {
    this.rootView = rootView;
    this.deviceNameInputLayout = deviceNameInputLayout;
    this.phoneInputLayout = phoneInputLayout;
    this.title = title;
    this.title1 = title1;
    this.verificationCodeInputLayout = verificationCodeInputLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout parameters are left to
   * whatever container the caller later adds it to.
   */
  public static ActivityDeviceUnbindBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDeviceUnbindBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_unbind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDeviceUnbindBinding bind(View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // id is rewritten before every lookup, so if title and title1 were both missing, the message
    // would name title, the earlier check.
    missingId: {
      id = R.id.deviceNameInputLayout;
      AccountInputLayout deviceNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameInputLayout == null) {
        break missingId;
      }

      id = R.id.phoneInputLayout;
      AccountInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.verificationCodeInputLayout;
      VerificationCodeInputLayout verificationCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeInputLayout == null) {
        break missingId;
      }

      return new ActivityDeviceUnbindBinding((ConstraintLayout) rootView, deviceNameInputLayout,
          phoneInputLayout, title, title1, verificationCodeInputLayout);
    }
    // getResourceName itself throws Resources.NotFoundException if the ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
