/*
 * Binds a dialog layout whose ConstraintLayout root contains a LinearLayout, an ImageView and
 * three NbTextViews, and exposes each as a final public field. Callers either inflate the layout,
 * optionally attaching it to a parent, or pass an existing tree to bind. Both paths end in bind,
 * which resolves all five children before building the instance.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class LayoutRideModeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final NbTextView tvSetBtn;

  @NonNull
  public final NbTextView tvSubTitle;

  @NonNull
  public final NbTextView tvTitle;

  private LayoutRideModeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageView ivClose, @NonNull NbTextView tvSetBtn,
      @NonNull NbTextView tvSubTitle, @NonNull NbTextView tvTitle) {
    this.rootView = rootView;
    this.container = container;
    this.ivClose = ivClose;
    this.tvSetBtn = tvSetBtn;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRideModeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRideModeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with parent used only for layout parameters, then added by
    // hand if attachToParent is true.
    View root = inflater.inflate(R.layout.layout_ride_mode_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRideModeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Children are looked up in a fixed order and id is updated before each lookup, so the first
    // missing view ends the search and its id is the one reported. For example, if tvSetBtn is
    // absent, tvSubTitle and tvTitle are never searched.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvSetBtn;
      NbTextView tvSetBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvSetBtn == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      NbTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      NbTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type fails here with a
      // ClassCastException.
      return new LayoutRideModeDialogBinding((ConstraintLayout) rootView, container, ivClose,
          tvSetBtn, tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
