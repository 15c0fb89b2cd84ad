/*
 * Collects three views of the fragment_creation_no_question layout, an image view and two text
 * views, behind typed final fields. Callers either call inflate, which builds the tree and
 * forwards its root to bind, or call bind on a root they already hold. After that the instance is
 * only a holder and does no further lookup.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

public final class FragmentCreationNoQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivEmpty;

  @NonNull
  public final AppCompatTextView tvBtn;

  @NonNull
  public final AppCompatTextView tvTips;

  /**
   * The constructor is private, so every instance passes through bind, which has already checked
   * that the three child references are non-null.
   */
  private FragmentCreationNoQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivEmpty, @NonNull AppCompatTextView tvBtn,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.tvBtn = tvBtn;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreationNoQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreationNoQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params during inflation; attachment is
    // deferred to the addView call below.
    View root = inflater.inflate(R.layout.fragment_creation_no_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreationNoQuestionBinding bind(@NonNull View rootView) {
    // Lookups run in the order iv_empty, tv_btn, tv_tips. If the first two succeed and tv_tips is
    // missing, id equals R.id.tv_tips when the block exits, and that is the name reported.
    int id;
    missingId: {
      id = R.id.iv_empty;
      AppCompatImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.tv_btn;
      AppCompatTextView tvBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new FragmentCreationNoQuestionBinding((ConstraintLayout) rootView, ivEmpty, tvBtn,
          tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
