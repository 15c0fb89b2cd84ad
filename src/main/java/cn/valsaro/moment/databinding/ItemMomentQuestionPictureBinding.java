/*
 * Wraps item_moment_question_picture, exposing its ConstraintLayout root and its single image
 * view. inflate inflates without attaching, optionally adds the root to the parent, and then calls
 * bind, which finds the image by id or throws a NullPointerException naming that id.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

public final class ItemMomentQuestionPictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivImg;

  private ItemMomentQuestionPictureBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivImg) {
    this.rootView = rootView;
    this.ivImg = ivImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentQuestionPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentQuestionPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout params here; the view is added to it explicitly
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_moment_question_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentQuestionPictureBinding bind(@NonNull View rootView) {
    // With only one required view, a single check replaces the labelled block used in the
    // multi-view bindings.
    int id = R.id.iv_img;
    AppCompatImageView ivImg = ViewBindings.findChildViewById(rootView, id);
    if (ivImg == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the inflated layout's root to be a ConstraintLayout.
    return new ItemMomentQuestionPictureBinding((ConstraintLayout) rootView, ivImg);
  }
}
