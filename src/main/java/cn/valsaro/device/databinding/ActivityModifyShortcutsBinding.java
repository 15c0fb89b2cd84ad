/*
 * Binds the views of R.layout.activity_modify_shortcuts: a collapsing toolbar with a back icon, a
 * body section with a selection label and tip icon, a scroll view and a recycler view. Inflation
 * always goes through bind, which checks each child id under the root in a fixed order and throws
 * on the first one absent. The root FrameLayout is also exposed as containerFrameLayout, so that
 * field and getRoot() return the same object.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ActivityModifyShortcutsBinding implements ViewBinding {
  /**
   * Same object as containerFrameLayout; both come from the single cast of the view passed to
   * bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FrameLayout containerFrameLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Typed as plain View, so bind accepts any view class found under R.id.divider.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivBodySelectTips;

  @NonNull
  public final ConstraintLayout layoutBody;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvBodySelect;

  private ActivityModifyShortcutsBinding(@NonNull FrameLayout rootView,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull FrameLayout containerFrameLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull View divider, @NonNull ImageView imgBack, @NonNull ImageView ivBodySelectTips,
      @NonNull ConstraintLayout layoutBody, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull Toolbar toolbar,
      @NonNull TextView tvBodySelect) {
    this.rootView = rootView;
    this.collapsingToolbar = collapsingToolbar;
    this.containerFrameLayout = containerFrameLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.divider = divider;
    this.imgBack = imgBack;
    this.ivBodySelectTips = ivBodySelectTips;
    this.layoutBody = layoutBody;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tvBodySelect = tvBodySelect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; the caller places getRoot() itself.
   */
  @NonNull
  public static ActivityModifyShortcutsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation, and attaching happens separately with
   * addView. A null parent with attachToParent true fails with NullPointerException.
   */
  @NonNull
  public static ActivityModifyShortcutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_modify_shortcuts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyShortcutsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // Checks run in field order, except for the container, which is taken from the root. For
    // example, a layout lacking R.id.toolbar passes the first eight lookups, then reports toolbar
    // and leaves tvBodySelect unchecked.
    missingId: {
      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup and no null check. The cast throws
      // ClassCastException for a root that is not a FrameLayout, but only after collapsingToolbar
      // has been found.
      FrameLayout containerFrameLayout = (FrameLayout) rootView;

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.ivBodySelectTips;
      ImageView ivBodySelectTips = ViewBindings.findChildViewById(rootView, id);
      if (ivBodySelectTips == null) {
        break missingId;
      }

      id = R.id.layoutBody;
      ConstraintLayout layoutBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutBody == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBodySelect;
      TextView tvBodySelect = ViewBindings.findChildViewById(rootView, id);
      if (tvBodySelect == null) {
        break missingId;
      }

      return new ActivityModifyShortcutsBinding((FrameLayout) rootView, collapsingToolbar,
          containerFrameLayout, coordinatorLayout, divider, imgBack, ivBodySelectTips, layoutBody,
          recyclerView, scrollView, toolbar, tvBodySelect);
    }
    // Only reached after a break; the message names the first missing id, in the form
    // package:id/name, through getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
