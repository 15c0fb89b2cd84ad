/*
 * Binds the navigation card layout: a ConstraintLayout root holding a barrier, five image views, a
 * history row, a navigation container, a View named point, a title container and three text views.
 * inflate builds the tree and hands it to bind. bind looks up thirteen children in a fixed order,
 * then reuses the root itself as vMainContainer, so that field and the private root refer to one
 * object. A missing child stops binding with an exception that names it.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDetailNavigationCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout helper and a View subclass, so it is found and bound like any
   * other child.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView ivCompany;

  @NonNull
  public final ImageView ivCruise;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final LinearLayout layoutHistory;

  @NonNull
  public final ConstraintLayout layoutNavigation;

  /**
   * Typed as plain View, so callers need a cast to use any widget-specific method.
   */
  @NonNull
  public final View point;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView tvCardDesc;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvNaviDesc;

  /**
   * Same object as rootView; this field and getRoot are two routes to one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout vMainContainer;

  private LayoutDetailNavigationCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ImageView imgIcon, @NonNull ImageView ivCompany,
      @NonNull ImageView ivCruise, @NonNull ImageView ivHome, @NonNull ImageView ivSetting,
      @NonNull LinearLayout layoutHistory, @NonNull ConstraintLayout layoutNavigation,
      @NonNull View point, @NonNull ConstraintLayout title, @NonNull TextView tvCardDesc,
      @NonNull TextView tvCardTitle, @NonNull TextView tvNaviDesc,
      @NonNull ConstraintLayout vMainContainer) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.imgIcon = imgIcon;
    this.ivCompany = ivCompany;
    this.ivCruise = ivCruise;
    this.ivHome = ivHome;
    this.ivSetting = ivSetting;
    this.layoutHistory = layoutHistory;
    this.layoutNavigation = layoutNavigation;
    this.point = point;
    this.title = title;
    this.tvCardDesc = tvCardDesc;
    this.tvCardTitle = tvCardTitle;
    this.tvNaviDesc = tvNaviDesc;
    this.vMainContainer = vMainContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailNavigationCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailNavigationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params but not attached. The manual
    // addView below appends it as the last child and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_detail_navigation_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailNavigationCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order from barrier to tvNaviDesc. The first null breaks out, so later
    // children are not searched and only that first missing one is named.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.ivCompany;
      ImageView ivCompany = ViewBindings.findChildViewById(rootView, id);
      if (ivCompany == null) {
        break missingId;
      }

      id = R.id.ivCruise;
      ImageView ivCruise = ViewBindings.findChildViewById(rootView, id);
      if (ivCruise == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.layoutHistory;
      LinearLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistory == null) {
        break missingId;
      }

      id = R.id.layoutNavigation;
      ConstraintLayout layoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigation == null) {
        break missingId;
      }

      id = R.id.point;
      View point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvCardDesc;
      TextView tvCardDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDesc == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tvNaviDesc;
      TextView tvNaviDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviDesc == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only beneath rootView, not rootView itself, so the
      // root's own id could not be found that way. The root is cast and reused here instead.
      ConstraintLayout vMainContainer = (ConstraintLayout) rootView;

      // The first and last arguments are the same cast root.
      return new LayoutDetailNavigationCardBinding((ConstraintLayout) rootView, barrier, imgIcon,
          ivCompany, ivCruise, ivHome, ivSetting, layoutHistory, layoutNavigation, point, title,
          tvCardDesc, tvCardTitle, tvNaviDesc, vMainContainer);
    }
    // Reached only through a break, with id on the failed lookup. For example, id is R.id.point
    // when the eight children before it were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
