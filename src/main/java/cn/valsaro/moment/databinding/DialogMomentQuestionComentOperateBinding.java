/*
 * Binds a dialog layout with a ConstraintLayout root, a LinearLayoutCompat container and four text
 * views. inflate builds the view tree and hands it to bind. bind resolves the five children in a
 * fixed order and either builds the binding or throws a NullPointerException naming the first
 * child it could not find.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

public final class DialogMomentQuestionComentOperateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat clTop;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvOther;

  @NonNull
  public final TextView tvReply;

  private DialogMomentQuestionComentOperateBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat clTop, @NonNull TextView tvCancel, @NonNull TextView tvCopy,
      @NonNull TextView tvOther, @NonNull TextView tvReply) {
    this.rootView = rootView;
    this.clTop = clTop;
    this.tvCancel = tvCancel;
    this.tvCopy = tvCopy;
    this.tvOther = tvOther;
    this.tvReply = tvReply;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMomentQuestionComentOperateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no attachment, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMomentQuestionComentOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_moment_question_coment_operate, parent, false);
    // addView runs only after inflate has returned the detached root, so the root is added exactly
    // once; a null parent here throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMomentQuestionComentOperateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first miss, so when several IDs are absent only
    // the earliest one is reported, starting with cl_top.
    missingId: {
      id = R.id.cl_top;
      LinearLayoutCompat clTop = ViewBindings.findChildViewById(rootView, id);
      if (clTop == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_other;
      TextView tvOther = ViewBindings.findChildViewById(rootView, id);
      if (tvOther == null) {
        break missingId;
      }

      id = R.id.tv_reply;
      TextView tvReply = ViewBindings.findChildViewById(rootView, id);
      if (tvReply == null) {
        break missingId;
      }

      return new DialogMomentQuestionComentOperateBinding((ConstraintLayout) rootView, clTop,
          tvCancel, tvCopy, tvOther, tvReply);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, and itself
    // throws Resources.NotFoundException if the resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
