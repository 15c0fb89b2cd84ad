/*
 * Wraps the NFC password layout by looking up the password input and subtitle text once and
 * keeping them in public final fields, so callers need not search the tree again. Both inflate
 * overloads end in bind, which is the only place that checks the view tree. If a required view is
 * absent, bind throws a NullPointerException naming the first missing id.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.commonres.widget.input.VerificationCodeEditTextEnhance;
import cn.valsaro.device.R;

/**
 * Holds only view references, each set once in the private constructor, which only bind calls.
 */
public final class LayoutNfcPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView: bind casts the root into this field rather than searching
   * for it, since findChildViewById looks only below the root.
   */
  @NonNull
  public final ConstraintLayout clPwdContainer;

  @NonNull
  public final VerificationCodeEditTextEnhance etPwd;

  @NonNull
  public final NbTextView tvSubTitle;

  private LayoutNfcPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPwdContainer, @NonNull VerificationCodeEditTextEnhance etPwd,
      @NonNull NbTextView tvSubTitle) {
    this.rootView = rootView;
    this.clPwdContainer = clPwdContainer;
    this.etPwd = etPwd;
    this.tvSubTitle = tvSubTitle;
  }

  /**
   * The return type is narrowed from View to ConstraintLayout, so callers get the root's concrete
   * type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNfcPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNfcPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params; attaching is
    // done by hand below, and passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_nfc_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNfcPasswordBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      ConstraintLayout clPwdContainer = (ConstraintLayout) rootView;

      // id is set before each lookup so the break carries the view that failed; with both views
      // missing, the message names etPwd because it is checked first.
      id = R.id.etPwd;
      VerificationCodeEditTextEnhance etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      NbTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      return new LayoutNfcPasswordBinding((ConstraintLayout) rootView, clPwdContainer, etPwd,
          tvSubTitle);
    }
    // getResourceName yields the full package:type/entry name, so a missing subtitle gives a
    // message ending in id/tvSubTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
