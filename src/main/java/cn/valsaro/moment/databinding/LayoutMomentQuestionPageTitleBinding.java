/*
 * Holds the views of the layout_moment_question_page_title layout: the ConstraintLayout root, the
 * imgBack and imgSearch ImageViews, the AppCompatImageView iv_publish and the tvTitle TextView.
 * bind looks the four children up in a fixed order and builds the holder only when all four are
 * present. The inflate overloads inflate the layout detached, optionally add it to the parent,
 * then call bind.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

public final class LayoutMomentQuestionPageTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final AppCompatImageView ivPublish;

  @NonNull
  public final TextView tvTitle;

  private LayoutMomentQuestionPageTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgBack, @NonNull ImageView imgSearch, @NonNull AppCompatImageView ivPublish,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.imgSearch = imgSearch;
    this.ivPublish = ivPublish;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentQuestionPageTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentQuestionPageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent but not attached, so the root gets the parent's layout params
    // while addView below decides attachment; a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.layout_moment_question_page_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentQuestionPageTitleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order imgBack, imgSearch, iv_publish, tvTitle; the first missing one
    // stops the chain, so the exception names only that ID even if later ones are absent too.
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.iv_publish;
      AppCompatImageView ivPublish = ViewBindings.findChildViewById(rootView, id);
      if (ivPublish == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other root type fails this cast.
      return new LayoutMomentQuestionPageTitleBinding((ConstraintLayout) rootView, imgBack,
          imgSearch, ivPublish, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
