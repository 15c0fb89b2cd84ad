/*
 * Gives typed access to the task card item's five child views under a CardView root. The inflate
 * overloads build the view tree and hand it to bind, which looks up each child by id and either
 * returns a complete binding or throws naming the first id it could not find. Order matters only
 * for the error: views are checked as imgIcon, imgStatus, taskView, tvInsureStatus, tvTitle, so
 * with two missing views the earlier one is reported.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDetailTaskCardItemBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts to CardView, so the layout must keep a CardView as its
   * outermost element.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgStatus;

  @NonNull
  public final ConstraintLayout taskView;

  @NonNull
  public final TextView tvInsureStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after confirming each argument is non-null.
   */
  private LayoutDetailTaskCardItemBinding(@NonNull CardView rootView, @NonNull ImageView imgIcon,
      @NonNull ImageView imgStatus, @NonNull ConstraintLayout taskView,
      @NonNull TextView tvInsureStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.imgStatus = imgStatus;
    this.taskView = taskView;
    this.tvInsureStatus = tvInsureStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailTaskCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params from the XML are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailTaskCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the root is added by hand below, and a
    // true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_detail_task_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailTaskCardItemBinding bind(@NonNull View rootView) {
    int id;
    // Every break out of this block leads to the exception below, with id holding the id of the
    // view that failed.
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.imgStatus;
      ImageView imgStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgStatus == null) {
        break missingId;
      }

      id = R.id.taskView;
      ConstraintLayout taskView = ViewBindings.findChildViewById(rootView, id);
      if (taskView == null) {
        break missingId;
      }

      id = R.id.tvInsureStatus;
      TextView tvInsureStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvInsureStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All five lookups passed; a root that is not a CardView makes this cast throw
      // ClassCastException.
      return new LayoutDetailTaskCardItemBinding((CardView) rootView, imgIcon, imgStatus, taskView,
          tvInsureStatus, tvTitle);
    }
    // getResourceName turns the numeric id into a package:id/name string, so a missing tvTitle
    // yields a message ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
