/*
 * Binds the small navigation item layout, a ConstraintLayout root with one icon image and one
 * title text, into a holder of final fields. inflate forwards to bind, which finds both children
 * and builds the instance, or throws naming the first one it could not find.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDetailNavigationItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView tvCardTitle;

  private LayoutDetailNavigationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgIcon, @NonNull TextView tvCardTitle) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.tvCardTitle = tvCardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailNavigationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false yield a detached root, and the three-argument overload then does not
    // reach addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailNavigationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_detail_navigation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailNavigationItemBinding bind(@NonNull View rootView) {
    int id;
    // The order is imgIcon then tvCardTitle; if both are missing, only imgIcon is reported because
    // the break fires on the first null.
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      // A root other than a ConstraintLayout raises ClassCastException here, after both lookups
      // succeed.
      return new LayoutDetailNavigationItemBinding((ConstraintLayout) rootView, imgIcon,
          tvCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
