/*
 * Gives typed access to the three image views of item_moment_question_input_media, whose root must
 * be a ConstraintLayout. inflate always inflates without attaching, adds the root to the parent
 * itself when asked, and then hands the tree to bind. bind looks up each child id in turn and
 * throws a NullPointerException that names the first id it cannot find.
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

public final class ItemMomentQuestionInputMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivImg;

  @NonNull
  public final AppCompatImageView ivMediaClose;

  @NonNull
  public final AppCompatImageView ivVideoPlay;

  private ItemMomentQuestionInputMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivImg, @NonNull AppCompatImageView ivMediaClose,
      @NonNull AppCompatImageView ivVideoPlay) {
    this.rootView = rootView;
    this.ivImg = ivImg;
    this.ivMediaClose = ivMediaClose;
    this.ivVideoPlay = ivVideoPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentQuestionInputMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params declared on the layout's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentQuestionInputMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the root take layout params suited to that parent while
    // still being returned on its own; attaching happens just below.
    View root = inflater.inflate(R.layout.item_moment_question_input_media, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentQuestionInputMediaBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.iv_img;
      AppCompatImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_media_close;
      AppCompatImageView ivMediaClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaClose == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      AppCompatImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      // Reached only when all three children were found; a root that is not a ConstraintLayout
      // fails this cast with ClassCastException.
      return new ItemMomentQuestionInputMediaBinding((ConstraintLayout) rootView, ivImg,
          ivMediaClose, ivVideoPlay);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
