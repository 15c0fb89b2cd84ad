/*
 * Binds a feedback dialog layout rooted in a FrameLayout to typed fields. The fields are an
 * EditText for content, a close icon, a count text, a submit text and an NbTextView title. Both
 * inflate overloads create the views and pass the root to bind. Bind looks up the five children in
 * a fixed order and constructs the binding only when all are present, so callers can use every
 * field without null checks.
 */
package cn.valsaro.commonlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.R;
import cn.valsaro.commonres.widget.NbTextView;

public final class LayoutFeedbackDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * EditText for the feedback content. bind rejects a layout where the edtContent id is missing or
   * holds another class.
   */
  @NonNull
  public final EditText edtContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Declared as NbTextView. A plain TextView under tvTitle causes bind to throw
   * ClassCastException.
   */
  @NonNull
  public final NbTextView tvTitle;

  private LayoutFeedbackDialogBinding(@NonNull FrameLayout rootView,
      @NonNull EditText edtContent, @NonNull ImageView ivClose, @NonNull TextView tvNum,
      @NonNull TextView tvSubmit, @NonNull NbTextView tvTitle) {
    this.rootView = rootView;
    this.edtContent = edtContent;
    this.ivClose = ivClose;
    this.tvNum = tvNum;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedbackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container-derived layout parameters and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedbackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout parameters. The view is added
    // below when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_feedback_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedbackDialogBinding bind(@NonNull View rootView) {
    int id;
    // The ids are tried from edtContent to tvTitle, and a null result leaves the block with id
    // still set. For example, when edtContent, ivClose and tvNum are found but tvSubmit is not,
    // the exception names tvSubmit.
    missingId: {
      id = R.id.edtContent;
      EditText edtContent = ViewBindings.findChildViewById(rootView, id);
      if (edtContent == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvNum;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      NbTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutFeedbackDialogBinding((FrameLayout) rootView, edtContent, ivClose, tvNum,
          tvSubmit, tvTitle);
    }
    // Converts the failing id into its package:type/entry name so the NullPointerException says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
