/*
 * Wraps an inflated title-bar layout and exposes its views as typed final fields, so callers reach
 * each child without searching the tree. Both inflate overloads create the view tree and pass its
 * root to bind. bind looks up every required child by ID, then either builds the binding or throws
 * a NullPointerException naming the first child it did not find. titleLayout is not looked up: it
 * is the root view itself.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;

public final class CommonTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clNavLayout;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final ImageView imgRight2;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleRight;

  private CommonTitleLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clNavLayout, @NonNull ImageView imgBack,
      @NonNull ImageView imgRight, @NonNull ImageView imgRight2,
      @NonNull LinearLayout titleLayout, @NonNull TextView tvTitle, @NonNull TextView tvTitleRight) {
    this.rootView = rootView;
    this.clNavLayout = clNavLayout;
    this.imgBack = imgBack;
    this.imgRight = imgRight;
    this.imgRight2 = imgRight2;
    this.titleLayout = titleLayout;
    this.tvTitle = tvTitle;
    this.tvTitleRight = tvTitleRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root and parent only
    // supplies layout params. With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.common_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonTitleLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    // id is set before each lookup, so after a break it still holds the ID that failed. For
    // example, if imgRight is found but imgRight2 is not, the message names imgRight2's resource.
    missingId: {
      id = R.id.cl_nav_layout;
      // A null result means no child has this ID. A child of another class fails the cast with
      // ClassCastException instead.
      ConstraintLayout clNavLayout = ViewBindings.findChildViewById(rootView, id);
      if (clNavLayout == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgRight;
      ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.imgRight2;
      ImageView imgRight2 = ViewBindings.findChildViewById(rootView, id);
      if (imgRight2 == null) {
        break missingId;
      }

      // This cast runs before tvTitle and tvTitleRight are checked. A root that is not a
      // LinearLayout therefore throws ClassCastException even if one of them is missing.
      LinearLayout titleLayout = (LinearLayout) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleRight;
      TextView tvTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleRight == null) {
        break missingId;
      }

      return new CommonTitleLayoutBinding((LinearLayout) rootView, clNavLayout, imgBack, imgRight,
          imgRight2, titleLayout, tvTitle, tvTitleRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
