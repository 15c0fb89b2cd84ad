/*
 * Binds the activity_verification_input layout to typed fields. inflate builds the view tree and
 * passes its root to bind, which looks up five required children by id and returns an object
 * holding them together with the root. Both inflate and a direct bind on an already inflated root
 * end in the same lookup. A layout that lacks any of the five views therefore fails the same way,
 * with a NullPointerException naming the missing id. All fields are final and set once in the
 * private constructor, so a binding always points at the tree it was built from.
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
import cn.valsaro.commonres.widget.input.VerificationCodeEditText;

public final class ActivityVerificationInputBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is private, so callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cannotReceiveCode;

  @NonNull
  public final TextView retrieveCode;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  @NonNull
  public final VerificationCodeEditText verificationCodeEditText;

  private ActivityVerificationInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cannotReceiveCode, @NonNull TextView retrieveCode, @NonNull TextView tips,
      @NonNull TextView title, @NonNull VerificationCodeEditText verificationCodeEditText) {
    this.rootView = rootView;
    this.cannotReceiveCode = cannotReceiveCode;
    this.retrieveCode = retrieveCode;
    this.tips = tips;
    this.title = title;
    this.verificationCodeEditText = verificationCodeEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerificationInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params written on the root in XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerificationInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout's own root rather than the
    // parent. Attaching is done by hand below, which means parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_verification_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerificationInputBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. On a break it therefore holds the id of the first view
    // not found, since the lookups run in a fixed order and stop at the first miss.
    missingId: {
      id = R.id.cannotReceiveCode;
      TextView cannotReceiveCode = ViewBindings.findChildViewById(rootView, id);
      if (cannotReceiveCode == null) {
        break missingId;
      }

      id = R.id.retrieveCode;
      TextView retrieveCode = ViewBindings.findChildViewById(rootView, id);
      if (retrieveCode == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.verificationCodeEditText;
      VerificationCodeEditText verificationCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeEditText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityVerificationInputBinding((ConstraintLayout) rootView, cannotReceiveCode,
          retrieveCode, tips, title, verificationCodeEditText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. If tips is the
    // first missing view, the message ends in ":id/tips".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
